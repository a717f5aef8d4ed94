// Stand-in for the channel SDK's ContainerActivity (a plain stand-in, not the real thing): the
// screen the channel SDK shows its login, pay and exit pages in. Here a plain empty Activity.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}

// Stand-in for the channel SDK's CPCallBackMgr (a plain stand-in, not the real thing): only the
// callback type that Matrix.setActivity takes.
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {

    public interface MatrixCallBack {
        void execute(Context context, int type, String msg);
    }
}

// Stand-in for an ad platform's pay reporting (a plain stand-in, not the real thing): it logs the
// event and keeps the last one for tests to read.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    /** The amount of the last pay reported; 0 if none. */
    public static int lastPay;

    public static void onPay(int amount) {
        lastPay = amount;
        Log.i("TurboAgent", "pay " + amount);
    }
}

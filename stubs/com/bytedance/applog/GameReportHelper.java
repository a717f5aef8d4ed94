// Stand-in for an ad platform's purchase reporting (a plain stand-in, not the real thing): it logs
// the event and keeps the last one for tests to read.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    /** The amount of the last purchase reported; 0 if none. */
    public static int lastAmount;

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        lastAmount = amount;
        Log.i("GameReportHelper", "purchase " + currency + amount + " success=" + success);
    }
}

// Stand-in for an ad platform's purchase reporting (a plain stand-in, not the real thing): it logs
// the event and keeps the last one for tests to read.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    /** The last purchase reported, e.g. "purchase currency=¥ success=true amount=12"; null if none. */
    public static String lastEvent;
    /** The amount of the last purchase reported. */
    public static int lastAmount;

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        lastAmount = amount;
        lastEvent = "purchase currency=" + currency + " success=" + success + " amount=" + amount;
        Log.i("GameReportHelper", lastEvent);
    }
}

// Stand-in for an ad platform's action reporting (a plain stand-in, not the real thing): it logs
// the action and keeps the last one for tests to read.
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    /** The type and the parameters of the last action reported; null if none. */
    public static String lastActionType;
    public static JSONObject lastActionParams;

    public static void logAction(String actionType, JSONObject params) {
        lastActionType = actionType;
        lastActionParams = params;
        Log.i("GDTAction", actionType + " " + params);
    }
}

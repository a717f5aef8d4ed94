// Stand-in for the channel SDK's Matrix entry point (a plain stand-in, not the real thing). It shows
// no screen: execute/invokeActivity are answered later on the main looper with the answer a test
// set for the intent's function_code, else as cancelled (so pay stays unpaid unless a test sets it).
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Matrix {
    public static final String CANCELLED = "{\"errno\":-1,\"error_code\":-1}";

    private static final Map<Integer, String> sAnswers = new HashMap<Integer, String>();
    private static final List<String> sLifecycleCalls = new ArrayList<String>();
    private static CPCallBackMgr.MatrixCallBack sCallBack;
    private static Intent sLastIntent;
    private static HashMap<String, String> sLastStatEvent;

    public static void setActivity(final Activity activity, final CPCallBackMgr.MatrixCallBack callBack, boolean debug) {
        sCallBack = callBack;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.execute(activity, 2092, "初始化成功");
            }
        });
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        answer(intent, callback);
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        answer(intent, callback);
    }

    public static void statEventInfo(Context context, HashMap<String, String> event) {
        sLastStatEvent = new HashMap<String, String>(event);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sLifecycleCalls.add("onActivityResult");
    }

    public static void onStart(Activity activity) {
        sLifecycleCalls.add("onStart");
    }

    public static void onResume(Activity activity) {
        sLifecycleCalls.add("onResume");
    }

    public static void onPause(Activity activity) {
        sLifecycleCalls.add("onPause");
    }

    public static void onStop(Activity activity) {
        sLifecycleCalls.add("onStop");
    }

    public static void onRestart(Activity activity) {
        sLifecycleCalls.add("onRestart");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sLifecycleCalls.add("onNewIntent");
    }

    public static void destroy(Activity activity) {
        sLifecycleCalls.add("destroy");
    }

    // ---- for tests and the example ----

    /** The answer for a function code (257 login, 1025 pay, 2050 exit...); it stays until changed. */
    public static void setAnswer(int functionCode, String json) {
        sAnswers.put(functionCode, json);
    }

    public static Intent getLastIntent() {
        return sLastIntent;
    }

    public static HashMap<String, String> getLastStatEvent() {
        return sLastStatEvent;
    }

    public static List<String> getLifecycleCalls() {
        return sLifecycleCalls;
    }

    /** Calls the kept MatrixCallBack as the channel would (type 258: account switched). */
    public static void fireCallback(Context context, int type, String msg) {
        if (sCallBack != null) {
            sCallBack.execute(context, type, msg);
        }
    }

    public static void reset() {
        sAnswers.clear();
        sLifecycleCalls.clear();
        sCallBack = null;
        sLastIntent = null;
        sLastStatEvent = null;
    }

    private static void answer(Intent intent, final IDispatcherCallback callback) {
        sLastIntent = intent;
        String answer = sAnswers.get(intent.getIntExtra("function_code", 0));
        final String data = answer != null ? answer : CANCELLED;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(data);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

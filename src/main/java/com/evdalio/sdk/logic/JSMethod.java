/*
 * Exposes two @JavascriptInterface methods to page script. Each call becomes a broadcast on ACTION
 * whose "type" extra names the event.
 */
package com.evdalio.sdk.logic;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * SDK 网页调用的 JS 接口, 以广播通知所在的 SPWebviewActivity
 */
public class JSMethod {
    public static final String ACTION = "com.evdalio.sdk.webview";
    private Activity mActivity;

    public JSMethod(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void cancelPlay() {
        // Script calls arrive on the WebView's bridge thread, not the UI thread. Only
        // sendBroadcast is used, so no view is touched.
        Intent intent = new Intent(ACTION);
        intent.putExtra("type", "cancel_play");
        mActivity.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void registerResult(String methodName, String resultStr, String username) {
        Intent intent = new Intent(ACTION);
        // methodName, resultStr and username are passed through unchanged, and nulls from script
        // stay null.
        intent.putExtra("type", "h5_result_register");
        intent.putExtra("methodName", methodName);
        intent.putExtra("resultStr", resultStr);
        intent.putExtra("username", username);
        mActivity.sendBroadcast(intent);
    }
}

/*
 * Sends an SDK message broadcast and starts web view activities, packing page details into Intent
 * extras for the given Activity class.
 */
package com.evdalio.sdk.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 通用操作: SDK 消息广播与打开网页界面
 */
public class XCommUtil {
    public static final String ACTION_MESSAGE = "com.evdalio.sdk.message";

    public static void sendBroadcast(Context context, String msg) {
        Intent intent = new Intent(ACTION_MESSAGE);
        // Receivers of ACTION_MESSAGE find the text under "msg".
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

    public static void startWebViewActivity(Context context, String title, String url, String jsInterfaceName, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("Javascript_Interface", jsInterfaceName);
        // Pass an Activity context: no new-task flag is set, and starting from other contexts
        // needs one.
        context.startActivity(intent);
    }

    /**
     * @param type 1: 以表单提交 postData (JSON 对象的各字段)
     */
    public static void startWebViewActivity(Context context, String url, String postData, String jsInterfaceName, int type, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("url", url);
        intent.putExtra("postData", postData);
        intent.putExtra("Javascript_Interface", jsInterfaceName);
        // Both overloads use the key "Javascript_Interface". Only this one sets "type" and
        // "postData", and only the other sets "title".
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}

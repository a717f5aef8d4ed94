/*
 * Singleton that supplies the device id, plus static helpers for the app's version name and label.
 */
package com.evdalio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 设备与应用信息
 */
public class XDeviceManager {
    private static XDeviceManager sInstance;

    public static synchronized XDeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new XDeviceManager();
        }
        return sInstance;
    }

    /**
     * 设备 id: 没有读取手机状态的权限就读不到 IMEI, 用 ANDROID_ID
     */
    public String getImei(Context context) {
        // Returns ANDROID_ID, not an IMEI. On newer Android the value is scoped per app signing
        // key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives empty text instead of throwing.
            return "";
        }
    }

    public static String getAppName(Context context) {
        // Uses the application label, so a label held in a string resource is resolved to its
        // text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

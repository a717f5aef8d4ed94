/*
 * Each helper fixes a resource type and passes the name to getIdentifier with the app's own
 * package.
 */
package com.evdalio.sdk.utils;

import android.content.Context;

/**
 * 按名字查找应用包内的资源 id, 找不到时为 0
 */
public class XResourceUtil {

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }

    public static int getMipmapId(Context context, String name) {
        return getResId(context, name, "mipmap");
    }

    private static int getResId(Context context, String name, String type) {
        // For example, getLayoutId(ctx, "main") looks up layout "main". A name with no matching
        // resource in the package gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

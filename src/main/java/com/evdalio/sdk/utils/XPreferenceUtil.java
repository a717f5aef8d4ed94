/*
 * Reads and writes one private preference file, choosing the typed getter or setter from the
 * runtime class of the default or value.
 */
package com.evdalio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences, 按默认值的类型读取
 */
public class XPreferenceUtil {
    private static final String NAME = "yx_sdk_preference";

    @SuppressWarnings("unchecked")
    public static <T> T getPreference(Context context, String key, T def) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Object value;
        // def chooses the getter: 0 reads an int and 0L reads a long. A null or string default
        // reads a string. If the stored type differs, SharedPreferences throws ClassCastException.
        if (def instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = sp.getFloat(key, (Float) def);
        } else {
            value = sp.getString(key, (String) def);
        }
        // The cast to T is unchecked, so a mismatch shows up where the caller uses the value.
        return (T) value;
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text. A null value goes through putString,
            // which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes asynchronously, but the in-memory value is visible at once.
        editor.apply();
    }
}

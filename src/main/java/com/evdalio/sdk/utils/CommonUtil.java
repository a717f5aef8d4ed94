/*
 * Reads and writes the local account store, a JSON object mapping username to password in one file
 * under BASE_FILE_PATH, and exposes the app name. saveAccount reads the whole file, adds or
 * replaces one entry, and rewrites it. getLoginAccount reads the file fresh on each call.
 */
package com.evdalio.sdk.utils;

import android.content.Context;

import com.evdalio.sdk.entity.Account;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 通用方法. 注册的账号以 {用户名: 密码} 存在 BASE_FILE_PATH 下的文件里
 */
public class CommonUtil {
    private static final String ACCOUNT_FILE = "/yx_accounts.json";

    public static String getAppName(Context context) {
        return XDeviceManager.getAppName(context);
    }

    public static Account getLoginAccount(String username) {
        // A null default means unknown users give null, so the method returns no Account for them.
        String password = readAccounts().optString(username, null);
        return password == null ? null : new Account(username, password);
    }

    public static void saveAccount(String username, String password) {
        JSONObject accounts = readAccounts();
        try {
            // A username that is already stored has its password replaced.
            accounts.put(username, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FileManagerUtils.writeFile(FileManagerUtils.BASE_FILE_PATH + ACCOUNT_FILE, accounts.toString());
    }

    private static JSONObject readAccounts() {
        File file = new File(FileManagerUtils.BASE_FILE_PATH + ACCOUNT_FILE);
        // A missing, unreadable or malformed file gives an empty object, so the next save starts a
        // new store.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                // One read may return fewer bytes than the file holds. Only what was read is
                // decoded, and -1 becomes 0.
                int read = in.read(bytes);
                return new JSONObject(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}

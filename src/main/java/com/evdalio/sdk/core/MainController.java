/*
 * Account-page logout: clears the username in MasterAPI, then has the channel object log out,
 * which needs UnicornSDK.init to have run.
 */
package com.evdalio.sdk.core;

import com.evdalio.sdk.UnicornSDK;

/**
 * 账号页的 "退出": 清掉 SDK 用户, 交给渠道层注销
 */
public class MainController {
    private static MainController sInstance;

    public static synchronized MainController getInstance() {
        if (sInstance == null) {
            sInstance = new MainController();
        }
        return sInstance;
    }

    public void logout() {
        MasterAPI.getInstance().setUsername(null);
        UnicornSDK.getInstance().getChannelAPI().logout();
    }
}

/*
 * Contract each channel adapter fulfils: onCreate with config and an init callback; login, pay and
 * logout with their callbacks; role data and certification queries; and forwarding of the host
 * Activity's lifecycle, activity-result and permission events.
 */
package com.evdalio.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdalio.sdk.core.callback.ExitListener;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.LogoutCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.ConfigParams;
import com.evdalio.sdk.entity.GameData;

/**
 * 渠道接入层需实现的接口
 */
public interface IChannelAPI {
    /**
     * Receives the ConfigParams read from the game config and reports the init outcome through
     * chInitCallback.
     */
    void onCreate(Activity activity, Bundle bundle, ConfigParams configParams, InitCallback chInitCallback);

    void login(LoginCallback chLoginCallback);

    void logout();

    /**
     * Order number and extra text are plain strings, and the outcome comes back through
     * chPayCallback.
     */
    void pay(String order_sn, String orderExtends, String productId, String productName, PayCallback chPayCallback);

    /**
     * Registers a listener for logouts. logout itself takes no callback.
     */
    void setLogoutListener(LogoutCallback chLogoutCallback);

    void CertificationInfo(CertificationInfoCallback callback);

    void setGameData(GameData gameData);

    void exit(ExitListener chExitListener);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);
}

/*
 * Single entry point the game calls. init loads the game config once, gives ConfigParams built
 * from it to MasterAPI, creates the channel object and lets it report to the InitCallback, then
 * has MainModel activate and request the server config. Every other call forwards to that channel
 * object, so init must run first. setGameData also stores the data in MasterAPI before the channel
 * sees it, and the lifecycle methods are called from the matching Activity callbacks, as
 * ExampleGameActivity does.
 */
package com.evdalio.sdk;

import android.app.Activity;
import android.content.Intent;

import com.evdalio.sdk.HBView.view.Main_idcard_Dialog;
import com.evdalio.sdk.core.MainSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.CertificationCallback;
import com.evdalio.sdk.core.callback.ExitListener;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.LogoutCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.ConfigParams;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.logic.MainModel;
import com.evdalio.sdk.master.CertificationInfoCallback;
import com.evdalio.sdk.master.IChannelAPI;

/**
 * 游戏调用 SDK 的入口
 */
public class UnicornSDK {
    /**
     * Created lazily under the class lock; one per process.
     */
    private static UnicornSDK sInstance;
    /**
     * The activity passed to init; showCertification shows its dialog on it.
     */
    private Activity mActivity;
    private IChannelAPI mChannelAPI;

    public static synchronized UnicornSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnicornSDK();
        }
        return sInstance;
    }

    public void init(Activity activity, InitCallback initCallback) {
        mActivity = activity;
        // Must precede the ConfigParams below, which reads the loaded Properties; a second init
        // reuses the first load.
        MainSDK.loadGameConfig(activity);
        ConfigParams configParams = new ConfigParams(MainSDK.getGameConfig());
        MasterAPI.getInstance().init(activity, configParams);
        // Each init makes a new channel object, and later calls use the latest one.
        mChannelAPI = new UnicornChannelAPI();
        mChannelAPI.onCreate(activity, null, configParams, initCallback);
        MainModel model = new MainModel();
        model.active(activity);
        model.requestConfig(activity);
    }

    public IChannelAPI getChannelAPI() {
        return mChannelAPI;
    }

    public void login(LoginCallback callback) {
        mChannelAPI.login(callback);
    }

    public void pay(String price, String extrainfo, String productId, String productName, PayCallback callback) {
        mChannelAPI.pay(price, extrainfo, productId, productName, callback);
    }

    public void setGameData(GameData data, int dataType) {
        // dataType is set on the object before it is shared, so MasterAPI and the channel see the
        // same value.
        data.setDataType(dataType);
        MasterAPI.getInstance().setGameData(data);
        mChannelAPI.setGameData(data);
    }

    public void exit(ExitListener listener) {
        mChannelAPI.exit(listener);
    }

    public void setLogoutListener(LogoutCallback callback) {
        mChannelAPI.setLogoutListener(callback);
    }

    public void getCertificationInfo(CertificationInfoCallback callback) {
        // Goes to the channel object, while showCertification uses the SDK's own dialog instead.
        mChannelAPI.CertificationInfo(callback);
    }

    /**
     * SDK 自己的实名认证对话框: 认证成功回调 1 与服务器的 msg, 否则 404
     */
    public void showCertification(CertificationCallback callback) {
        // Needs init first, because mActivity stays null until then.
        Main_idcard_Dialog dialog = new Main_idcard_Dialog(mActivity);
        dialog.setCertificationCallback(callback);
        dialog.show();
    }

    public void onStart(Activity activity) {
        mChannelAPI.onStart(activity);
    }

    public void onResume(Activity activity) {
        mChannelAPI.onResume(activity);
    }

    public void onPause(Activity activity) {
        mChannelAPI.onPause(activity);
    }

    public void onStop(Activity activity) {
        mChannelAPI.onStop(activity);
    }

    public void onRestart(Activity activity) {
        mChannelAPI.onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mChannelAPI.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mChannelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mChannelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onBackPressed(Activity activity) {
        mChannelAPI.onBackPressed(activity);
    }

    public void onDestroy(Activity activity) {
        mChannelAPI.onDestroy(activity);
    }
}

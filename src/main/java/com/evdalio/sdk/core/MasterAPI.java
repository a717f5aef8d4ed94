/*
 * Process-wide holder of SDK runtime state: game params from init, the signed-in username, the
 * role's GameData, the server ConfigInfo, the current PayOrder and the game's SPCallback. Other
 * classes read and write it through getters and setters, and MainController clears the username on
 * logout. verificationLogin and reqPayOrder hand the stored activity and state to a new MainModel,
 * so init must run first. reqPayOrder also needs setGameData first, since it reads the role's
 * server id.
 */
package com.evdalio.sdk.core;

import android.app.Activity;

import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.core.callback.SPCallback;
import com.evdalio.sdk.entity.CPParams;
import com.evdalio.sdk.entity.ConfigInfo;
import com.evdalio.sdk.entity.ConfigParams;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.PayOrder;
import com.evdalio.sdk.logic.MainModel;

/**
 * SDK 的运行状态: 游戏参数, 登录用户, 角色数据, 服务器配置与订单
 */
public class MasterAPI {
    private static MasterAPI sInstance;

    private Activity mActivity;
    private ConfigParams mGameParams;
    private String mUsername;
    private GameData mGameData;
    private ConfigInfo mConfigInfo;
    private PayOrder mPayOrder;
    /**
     * Set by the game, as ExampleGameActivity does with its SPCallback; this class only stores and
     * returns it.
     */
    private SPCallback mLoginCallback;

    /** 服务器配置: 成年认证开关, 浮标, 原生登录, 下架状态, 登录方式 */
    public int mIsIdcardVerify;
    public int buoy;
    public int nativeStatus;
    public int obtainedStatus;
    public int mLoginSys;
    public String gameurl;

    public interface PaySysResult {
        void onResult(int status);
    }

    public static synchronized MasterAPI getInstance() {
        if (sInstance == null) {
            sInstance = new MasterAPI();
        }
        return sInstance;
    }

    public void init(Activity activity, ConfigParams gameParams) {
        mActivity = activity;
        mGameParams = gameParams;
    }

    public void verificationLogin(CPParams cpParams, LoginCallback callback) {
        new MainModel().verificationLogin(mActivity, cpParams, cpParams.getCpName(), callback);
    }

    public void reqPayOrder(String amount, String orderExtends, String productId, String productName,
                            CPParams cpParams, PayCallback callback) {
        // The username is passed as stored and may be null before login.
        new MainModel().channelPay(mActivity, amount, orderExtends, productId, productName, cpParams,
                cpParams.getCpName(), cpParams.getCPData(), getUsername(), getGameData().getServerid(), callback);
    }

    public boolean isSupportH5() {
        // Needs MainSDK.loadGameConfig first; true only when is_h5 is exactly "1".
        return "1".equals(MainSDK.getGameConfig().getProperty("is_h5"));
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public ConfigParams getGameParams() {
        return mGameParams;
    }

    public GameData getGameData() {
        return mGameData;
    }

    public void setGameData(GameData gameData) {
        mGameData = gameData;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        mConfigInfo = configInfo;
    }

    public PayOrder getPayOrder() {
        return mPayOrder;
    }

    public void setPayOrder(PayOrder payOrder) {
        mPayOrder = payOrder;
    }

    public SPCallback getLoginCallback() {
        return mLoginCallback;
    }

    public void setLoginCallback(SPCallback loginCallback) {
        mLoginCallback = loginCallback;
    }
}

/*
 * Connects the game to the Matrix game-center SDK through the IChannelAPI interface:
 * initialisation, login with a server-side check of the token, logout, payment, real-name checks,
 * role reporting, exit and the activity lifecycle. onCreate must run first, because it sets the
 * activity, the init callback and the shared login dispatcher that login() hands to Matrix. Login
 * fills mAccessToken, cpUsername and qihooUserId. pay() and CertificationInfo() later read these
 * fields, and pay() also reads the GameData stored by setGameData. Each Matrix request is an
 * Intent carrying a numeric function code, and its answer comes back as a JSON string in an
 * IDispatcherCallback.
 */
package com.evdalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.evdalio.sdk.core.MainSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.ExitListener;
import com.evdalio.sdk.core.callback.InitCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.LogoutCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.CPParams;
import com.evdalio.sdk.entity.ConfigParams;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.entity.PayOrder;
import com.evdalio.sdk.master.CertificationInfoCallback;
import com.evdalio.sdk.master.IChannelAPI;
import com.evdalio.sdk.utils.XDeviceManager;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.evdalio.sdk.utils.XResourceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 渠道SDK介入层
 * </p>
 */

public class UnicornChannelAPI implements IChannelAPI {
    /**
     * Current game activity, used to build every Intent and for every Matrix call. Each lifecycle
     * callback overwrites it, so requests always target the latest activity passed in.
     */
    private Activity mGameActivity;
    private ConfigParams mConfigParams;
    /**
     * Payment callback of the most recent pay() call. The payment-screen result is delivered
     * through this field, so a newer pay() call takes over results from an older one.
     */
    private PayCallback mChPayCallback;
    /**
     * Set by login() and used by both the login dispatcher and the delayed login check that
     * follows a logout.
     */
    private LoginCallback mChLoginCallback;
    private LogoutCallback mChLogoutCallback;
    private InitCallback mChInitCallback;
    /**
     * Role and server data from setGameData. pay() reads it once the order has status 7, so
     * setGameData must have run before that point.
     */
    private GameData mXGameData;
    /**
     * Shared dispatcher built once in onCreate and passed to Matrix.execute on every login() call.
     */
    private IDispatcherCallback mLoginCallback;
    String yw_order_sn;
    String yw_productId;
    private String yw_userid;
    String yw_roleid;
    String yw_servername;
    String yw_serverid;
    String yw_rolename;
    /**
     * Username from a successful login check. pay() sends it as app_uname, app_user_name and
     * app_user_id; it stays null until a login succeeds.
     */
    private String cpUsername;
    /**
     * The "id" field of the login check's result string. Payment and the real-name checks need it;
     * it stays null until a login check succeeds.
     */
    private String qihooUserId;

    /**
     * Stores the activity, config and init callback, registers the Matrix callback, then builds
     * the login dispatcher. The dispatcher is only created here, so login() relies on onCreate
     * having run first.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle, ConfigParams configParams, InitCallback chInitCallback) {
        mGameActivity = activity;
        mConfigParams = configParams;
        mChInitCallback = chInitCallback;

        //调用360SDK初始化接口
        Matrix.setActivity(mGameActivity, new CPCallBackMgr.MatrixCallBack() {

            // Matrix reports events here by type. Type 2092 reports init success to the game with
            // code 1, and type 258 runs logout(). Every other type is only logged.
            @Override
            public void execute(Context mContext, int type, String error_msg) {
                Log.e("SPSDk", "Error code: " + type + "---- msg: " + error_msg);
                // status is only logged, so it shows whether a logout listener was registered when
                // this event arrived.
                boolean status = true;
                // 258 is the same function code logout() sends. This path runs logout(), whose
                // answer notifies the logout listener.
                if (type == 258) {
                    logout();
                    if (mChLogoutCallback == null) {
                        status = false;
                    }
                    Log.e("360SDK null", String.valueOf(status));
                    // 初始化回调
                } else if (type == 2092) {
                    // mChInitCallback comes straight from onCreate's argument and is not
                    // null-checked, so the caller must pass one.
                    mChInitCallback.onResult(1, "初始化成功");

                }
            }

        }, false);

        // Turns the login answer from Matrix into a server-side token check and reports the
        // outcome to the game's login callback.
        mLoginCallback = new IDispatcherCallback() {
            LoginResult response;

            @Override
            public void onFinished(String data) {

                // Gson maps the JSON onto LoginInfo by field name, so the keys errno and
                // data.access_token fill the getters used below.
                LoginInfo info = new Gson().fromJson(data, LoginInfo.class);
                LoginInfo.DataBean loginData = info.getData();
                // Missing data leaves the token null, which makes the check below take the failure
                // branch.
                mAccessToken = loginData != null ? loginData.getAccess_token() : null;

                // Both conditions are needed. For example, errno 0 with an empty token still
                // counts as a failure and is reported as 404.
                if (info.getErrno() == 0 && !TextUtils.isEmpty(mAccessToken)) {
                    // CPParams is keyed by the CP_NAME entry of the game config and carries the
                    // token to MasterAPI for verification.
                    CPParams cpParams = new CPParams((String) MainSDK.getGameConfig().get("CP_NAME"));
                    cpParams.put("access_token", mAccessToken);


                    /**
                     * 请求登录态验证
                     */
                    MasterAPI.getInstance().verificationLogin(cpParams, new LoginCallback() {
                        @Override
                        public void onResult(LoginResult loginResult) {
                            // Only status 1 updates the user fields and calls the game back. Any
                            // other verification status produces no callback at all.
                            if (loginResult.getStatus() == 1){
                                cpUsername = loginResult.getUsername();    //获取用户名
                                try {
                                    JSONObject jb = new JSONObject(loginResult.getResultStr());
                                    // optString yields an empty string when there is no "id", and
                                    // a malformed result string leaves qihooUserId unchanged.
                                    qihooUserId = jb.optString("id");   //获取qihooUserid  对接支付时使用
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //回调渠道登录接口
                                if (mChLoginCallback != null) {
                                    mChLoginCallback.onResult(loginResult);
                                }
                            }
                        }
                    });

                } else {
                    if (mChLoginCallback != null) {
                        // A failed login is reported with status 404 and a message that contains
                        // the errno from Matrix.
                        LoginResult loginResult = new LoginResult();
                        loginResult.setMsg("登录失败 错误码:" + info.getErrno());
                        loginResult.setStatus(404);
                        mChLoginCallback.onResult(loginResult);
                    }
                }

            }

        };


    }

    /**
     * Saves the login callback, then asks Matrix for its login screen. The answer goes to
     * mLoginCallback, which was built in onCreate.
     */
    @Override
    /**
     * 请求登录必须调用此接口，具体登录成功与否由游戏CP渠道回调为准。
     */
    public void login(LoginCallback chLoginCallback) {
        //回调渠道登录接口
        mChLoginCallback = chLoginCallback;

        /**
         * 请求360 SDK登录
         */
        Intent i = new Intent(mGameActivity, ContainerActivity.class);
        // Request code for the Matrix login flow; 258, used by logout(), is the code the onCreate
        // callback reacts to.
        i.putExtra("function_code", 257);
        // The flag is true for any orientation value other than 1.
        i.putExtra("screen_orientation",
                MasterAPI.getInstance().getGameParams().getScreenOrientation() != 1);
        // Looks up a view id by resource name in the game's current layout. When no such CheckBox
        // is found, autologin_noui stays false.
        int isAutoLoginHideUiId = XResourceUtil.getId(mGameActivity, "isAutoLoginHideUI");
        CheckBox bAuto = mGameActivity.findViewById(isAutoLoginHideUiId);
        boolean noUi = false;
        if (bAuto != null) {
            noUi = bAuto.isChecked();
        }
        int isSupportOfflineId = XResourceUtil.getId(mGameActivity, "isSupportOffline");
        i.putExtra("autologin_noui", noUi);
        CheckBox bOffline = mGameActivity
                .findViewById(isSupportOfflineId);
        if (bOffline != null) {
            bOffline.isChecked();
        }
        Matrix.execute(mGameActivity, i, mLoginCallback);
    }

    /**
     * Asks Matrix to log out. The logout listener is notified in both outcomes; only errno 0 also
     * starts a delayed login check.
     */
    @Override
    public void logout() {
        Intent intent = new Intent();
        intent.putExtra("screen_orientation", true);
        intent.putExtra("function_code", 258);

        Matrix.invokeActivity(mGameActivity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                // Starts at -1, so a response that cannot be parsed takes the else branch. optInt
                // returns 0 when the key is missing, which counts as success.
                int errno = -1;
                try {
                    JSONObject jb = new JSONObject(data);
                    errno = jb.optInt("errno");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (errno == 0) {
                    if (mChLogoutCallback != null) {
                        mChLogoutCallback.onResult();
                    }

                    // Runs once after 3000 ms. Ticks fire every 1000 ms but do nothing, so only
                    // onFinish matters.
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            // Reads an access token from the same logout response
                            // (data.access_token), stores it, and sends it for verification like
                            // the login dispatcher does.
                            LoginInfo info = new Gson().fromJson(data, LoginInfo.class);
                            mAccessToken = info.getData().getAccess_token();
                            CPParams cpParams = new CPParams((String) MainSDK.getGameConfig().get("CP_NAME"));
                            cpParams.put("access_token", mAccessToken);

                            /**
                             * 请求登录态验证
                             */
                            MasterAPI.getInstance().verificationLogin(cpParams, new LoginCallback() {
                                @Override
                                public void onResult(LoginResult loginResult) {
                                    // Unlike the login dispatcher, this path does not check the
                                    // verification status: it copies the user fields and calls the
                                    // login callback for any result.
                                    cpUsername = loginResult.getUsername();    //获取用户名
                                    try {
                                        JSONObject jb = new JSONObject(loginResult.getResultStr());
                                        qihooUserId = jb.optString("id");   //获取qihooUserid  对接支付时使用
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //回调渠道登录接口
                                    if (mChLoginCallback != null) {
                                        mChLoginCallback.onResult(loginResult);
                                    }
                                }
                            });

                        }
                    }.start();
                } else {
                    if (mChLogoutCallback != null) {
                        mChLogoutCallback.onResult();
                    }
                }
            }
        });
    }

    /**
     * Creates an order through MasterAPI, then opens the Matrix payment screen when the order
     * comes back with status 7. The game can be called back twice: once with the status-7 order
     * right after the screen opens, and later with the screen's outcome through mChPayCallback.
     */
    @Override
    public void pay(String order_sn, String orderExtends, String productId, String productName, final PayCallback chPayCallback) {
        //回调渠道支付接口
        mChPayCallback = chPayCallback;

        // The app key is read from the game config and sent with the order request.
        final String appKey = (String) MainSDK.getGameConfig().get("appkey");
        //实例化CPParams
        CPParams cpParams = new CPParams((String) MainSDK.getGameConfig().get("CP_NAME"));
        //设置支付参数
        cpParams.put("app_key", appKey);    //约定key
        cpParams.put("product_id", productId);  //商品ID
        cpParams.put("product_name", productName);  //商品名称
        // cpUsername and qihooUserId are null here unless a login check has already succeeded.
        cpParams.put("app_uname", cpUsername); //玩家用户名
        cpParams.put("app_ext1", "sp");  //透传参数
        cpParams.put("app_ext2", "sp");  //透传参数
        cpParams.put("user_id", qihooUserId); //用户ID

        String params = orderExtends.substring(0, orderExtends.length() - 1);
        params.substring(0, params.indexOf("|"));
        params.substring(params.lastIndexOf("|") + 1, params.length());


        // MasterAPI receives the order number, extension string, product fields and the channel
        // parameters, and returns a PayOrder whose status decides what happens next.
        MasterAPI.getInstance().reqPayOrder(order_sn, orderExtends, productId, productName, cpParams, new PayCallback() {
            @Override
            public void onResult(PayOrder payOrder) {
                // Only status 7 goes on to open the payment screen. Any other status goes back to
                // the game as it is.
                if (payOrder.getStatus() == 7) {
                    payOrder.toString();
                    try {
                        JSONObject tmpJsonObject = new JSONObject(payOrder.getResult());
                        tmpJsonObject.optString("token_id");
                        tmpJsonObject.optString("order_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mGameActivity, ContainerActivity.class);

                    // Payment screen orientation follows the same rule as login: true unless the
                    // orientation is 1.
                    bundle.putBoolean("screen_orientation",
                            MasterAPI.getInstance().getGameParams().getScreenOrientation() != 1);
                    bundle.putString("qihoo_user_id", qihooUserId);

                    // 金额换算为分
                    String integerAmount;
                    // Converts yuan to fen. For example "6.5" gives 650 and "6" gives 600. It
                    // rounds to the nearest fen, so "19.99" gives 1999.
                    if (payOrder.getMoney().contains(".")) {
                        // A value such as "abc" makes parseDouble or parseInt throw
                        // NumberFormatException, which nothing in this method catches.
                        integerAmount = String.valueOf(Math.round(Double.parseDouble(payOrder.getMoney()) * 100));
                    } else {
                        // An integer string is multiplied in int arithmetic, so "12" gives 1200.
                        integerAmount = String.valueOf((Integer.parseInt(payOrder.getMoney())) * 100);
                    }

                    bundle.putString("amount", integerAmount);
                    bundle.putString("product_name", payOrder.getProductname());
                    bundle.putString("product_id", payOrder.getProductid());
                    bundle.putString("notify_uri", "http://app.sdk-host.example/game/combine_sdk/pay_callback/cp/360/game_id/172");
                    bundle.putString("app_name", XDeviceManager.getAppName(mGameActivity));
                    bundle.putString("app_user_name", cpUsername);
                    bundle.putString("app_user_id", cpUsername);
                    bundle.putString("app_ext_1", "djs");
                    bundle.putString("app_ext_2", "djs");

                    bundle.putString("app_order_id", payOrder.getOrderid());
                    // Request code for the Matrix payment screen; the role fields below come from
                    // mXGameData.
                    bundle.putInt("function_code", 1025);
                    bundle.putInt("PRODUCT_COUNT", 1);
                    bundle.putString("SERVER_ID", mXGameData.getServerid());    //大区ID
                    bundle.putString("SERVER_NAME", mXGameData.getServerName());
                    bundle.putInt("EXCHANGE_RATE", 1);
                    bundle.putString("GAMEMONEY_NAME", payOrder.getProductname());
                    bundle.putString("ROLE_ID", mXGameData.getRoleId());  //角色ID
                    bundle.putString("ROLE_NAME", mXGameData.getRoleName());
                    // Integer.valueOf needs a numeric level string, for example "35"; any other
                    // text throws NumberFormatException.
                    bundle.putInt("ROLE_GRADE", Integer.valueOf(mXGameData.getLevel()));
                    bundle.putInt("ROLE_BALANCE", 0);
                    bundle.putString("ROLE_VIP", mXGameData.getVip());
                    bundle.putString("ROLE_USERPARTY", mXGameData.getPartyName());  //公会名

                    intent.putExtras(bundle);

                    // Handles the payment screen's outcome. An empty answer returns without any
                    // callback.
                    Matrix.invokeActivity(mGameActivity, intent, new IDispatcherCallback() {
                        @Override
                        public void onFinished(String data) {
                            if (TextUtils.isEmpty(data)) {
                                return;
                            }
                            try {
                                JSONObject jsonRes = new JSONObject(data);
                                int error_code = jsonRes.optInt("error_code"); //0代表成功，-1取消充值
                                // Code 0 is reported as status 1 with a success message. Codes 1,
                                // -1, -2, 4009911 and 4010201 are reported as status 404. Any
                                // other code produces no callback.
                                switch (error_code) {
                                    case 0:
                                        if (mChPayCallback != null) {
                                            // The game receives the order that
                                            // MasterAPI.getPayOrder returns, with its status and
                                            // message overwritten.
                                            PayOrder obj = MasterAPI.getInstance().getPayOrder();
                                            obj.setStatus(1);
                                            obj.setMsg("支付成功");
                                            mChPayCallback.onResult(obj);
                                        }
                                        break;

                                    case 1:
                                        if (mChPayCallback != null) {
                                            PayOrder obj = MasterAPI.getInstance().getPayOrder();
                                            obj.setStatus(404);
                                            obj.setMsg("支付失败");
                                            mChPayCallback.onResult(obj);
                                        }
                                        break;

                                    case -1:
                                        if (mChPayCallback != null) {
                                            PayOrder obj = MasterAPI.getInstance().getPayOrder();
                                            obj.setStatus(404);
                                            obj.setMsg("支付取消");
                                            mChPayCallback.onResult(obj);
                                        }
                                        break;

                                    case -2: {
                                        // For -2 and the two large codes, the message comes from
                                        // error_msg in the answer, or is empty when that key is
                                        // missing.
                                        String error_msg = jsonRes.optString("error_msg");
                                        if (mChPayCallback != null) {
                                            PayOrder obj = MasterAPI.getInstance().getPayOrder();
                                            obj.setStatus(404);
                                            obj.setMsg(error_msg);
                                            mChPayCallback.onResult(obj);
                                        }
                                    }
                                    break;

                                    case 4009911: {
                                        String error_msg = jsonRes.optString("error_msg");
                                        if (mChPayCallback != null) {
                                            PayOrder obj = MasterAPI.getInstance().getPayOrder();
                                            obj.setStatus(404);
                                            obj.setMsg(error_msg);
                                            mChPayCallback.onResult(obj);
                                        }
                                        break;
                                    }
                                    case 4010201: {
                                        String error_msg = jsonRes.optString("error_msg");
                                        if (mChPayCallback != null) {
                                            PayOrder obj = MasterAPI.getInstance().getPayOrder();
                                            obj.setStatus(404);
                                            obj.setMsg(error_msg);
                                            mChPayCallback.onResult(obj);
                                        }
                                        break;
                                    }
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

                    //回调渠道支付接口
                    if (chPayCallback != null) {
                        chPayCallback.onResult(payOrder);
                    }

                } else if (chPayCallback != null) {
                    chPayCallback.onResult(payOrder);
                }
            }
        });

    }

    /**
     * The listener registered here receives both logout() outcomes; the onCreate event of type 258
     * reaches it through logout().
     */
    @Override
    public void setLogoutListener(LogoutCallback chLogoutCallback) {
        mChLogoutCallback = chLogoutCallback;
    }

    /**
     * Access token from the last login answer, or from the delayed check after logout;
     * CertificationInfo sends it to the anti-addiction query.
     */
    protected String mAccessToken = null;

    /**
     * Uses the token and user id left by login, so before any login both values are null.
     */
    @Override
    public void CertificationInfo(final CertificationInfoCallback callback) {
        doSdkAntiAddictionQuery(mAccessToken, qihooUserId, callback);
    }

    /**
     * Asks Matrix for the user's real-name status and turns the first entry of content.ret into
     * callback codes: 10 not registered, 12 verified minor, 11 verified.
     */
    protected void doSdkAntiAddictionQuery(String access_token, final String qihooUserId,
                                           final CertificationInfoCallback callBack) {

        Bundle bundle = new Bundle();
        bundle.putString("access_token", access_token);
        bundle.putString("qihoo_user_id", qihooUserId);
        bundle.putInt("function_code", 2052);
        Intent intent = new Intent(mGameActivity, ContainerActivity.class);
        intent.putExtras(bundle);

        Matrix.execute(mGameActivity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject jsonRes = new JSONObject(data);
                    final int error_code = jsonRes.optInt("error_code");

                    // A non-zero error_code only shows a toast with error_msg; the caller's
                    // callback is not invoked.
                    if (error_code != 0) {
                        String error_msg = jsonRes.optString("error_msg");
                        Toast.makeText(mGameActivity, error_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    JSONObject content = jsonRes.getJSONObject("content");
                    if (content == null) {
                        return;
                    }

                    JSONArray array = content.getJSONArray("ret");
                    if (array == null || array.length() == 0) {
                        return;
                    }

                    // Only the first element of ret is read; other elements are ignored.
                    JSONObject firstObj = array.getJSONObject(0);
                    switch (firstObj.optInt("status")) {
                        case 0:
                            // The once_start preference defaults to true. For example, the first
                            // status-0 answer turns it off and returns 10, and every later
                            // status-0 answer opens the real-name screen instead.
                            if (XPreferenceUtil.getPreference(mGameActivity, "once_start", true)) {
                                XPreferenceUtil.savePreference(mGameActivity, "once_start", false);
                                callBack.onResult(10, "", "未加入实名认证");
                            } else {
                                // Passes false for orientation here, unlike login and pay, which
                                // derive it from the game params.
                                doOpenSdkRealName(qihooUserId, false, callBack);
                            }
                            break;
                        case 1:
                            callBack.onResult(12, "", "已认证,未成年");
                            break;
                        case 2:
                            callBack.onResult(11, "", "已认证");
                            break;
                        // Unknown status values produce no callback.
                        default:
                            break;
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the Matrix real-name screen and maps its answer with the same status-to-code table as
     * the query.
     */
    protected void doOpenSdkRealName(String qihooUserId, boolean showBgIsHor, final CertificationInfoCallback callBack) {
        // With no user id nothing is shown and the callback is never called.
        if (qihooUserId == null) {
            return;
        }

        Intent intent = getRealNameRegisterIntent(showBgIsHor, qihooUserId);

        Matrix.invokeActivity(mGameActivity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject jsonRes = new JSONObject(data);
                    final int error_code = jsonRes.optInt("error_code");
                    // As in the query, a non-zero error_code only produces a toast and no
                    // callback.
                    if (error_code != 0) {
                        String error_msg = jsonRes.optString("error_msg");
                        Toast.makeText(mGameActivity, error_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject content = jsonRes.getJSONObject("content");
                    if (content == null) {
                        return;
                    }
                    JSONArray array = content.getJSONArray("ret");
                    if (array == null || array.length() == 0) {
                        return;
                    }
                    JSONObject firstObj = array.getJSONObject(0);
                    switch (firstObj.optInt("status")) {
                        case 0:
                            //未认证
                            callBack.onResult(10, "", "未加入实名认证");
                            break;
                        case 1:
                            //已认证，未成年
                            callBack.onResult(12, "", "已认证,未成年");
                            break;
                        case 2:
                            //已认证
                            callBack.onResult(11, "", "已认证");
                            break;
                        default:
                            break;
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求参数
     *
     * @return Intent
     */
    private Intent getRealNameRegisterIntent(boolean showBgIsLand, String user_id) {
        // Builds the real-name request with function code 260, an empty background picture name,
        // the orientation flag and the user id.
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", showBgIsLand);
        bundle.putString("qihoo_user_id", user_id);
        bundle.putString("ui_background_pictrue", "");
        bundle.putInt("function_code", 260);
        Intent intent = new Intent(mGameActivity, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Stores the role data for later payments, then reports the role event to Matrix statistics.
     */
    @Override
    public void setGameData(GameData gameData) {
        mXGameData = gameData;

        yw_roleid = mXGameData.getRoleId();            //角色id
        yw_servername = mXGameData.getServerName();       //服务器名
        yw_serverid = mXGameData.getServerid();               //服务器id
        yw_rolename = mXGameData.getRoleName();          //用户角色名

        HashMap<String, String> exData = new HashMap<String, String>();
        //角色事件类型：enterServer-角色进入游戏；levelUp-角色升级；createRole-创建角色；exitServer-角色退出游戏
        switch (mXGameData.getDataType()) {
            case 1:
                exData.put("type", "createRole");
                break;
            case 2:
                exData.put("type", "enterServer");
                break;
            case 3:
                exData.put("type", "levelUp");
                break;
            case 4:
                exData.put("type", "exitServer");
                break;
            default:
                break;
        }

        exData.put("zoneid", mXGameData.getServerid());    //小区ID
        exData.put("zonename", mXGameData.getServerName());    //小区名称
        exData.put("roleid", mXGameData.getRoleId());    //角色ID
        exData.put("rolename", mXGameData.getRoleName());    //角色名称
        // The fields the game data does not supply are sent as fixed placeholders such as "0" or a
        // fixed member title.
        exData.put("professionid", "0");   //职业ID
        exData.put("profession", mXGameData.getRoleType());   //职业名称
        exData.put("gender", "0");    //性别
        exData.put("professionroleid", "0");    //次角色ID
        // The sub-role name and the profession both use getRoleType.
        exData.put("professionrolename", mXGameData.getRoleType());   //次角色名称
        exData.put("rolelevel", mXGameData.getLevel());    //角色等级
        exData.put("power", "0");    //角色战力
        exData.put("vip", mXGameData.getVip());    //游戏VIP等级
        exData.put("balance", "0");   //游戏虚拟币剩余额
        exData.put("partyid", "0");    //帮派（工会）ID
        exData.put("partyname", mXGameData.getPartyName());    //帮派（工会)名称
        exData.put("partyroleid", "0");    //帮派（工会）角色ID
        exData.put("partyrolename", "会员");    //帮派（工会)角色名称
        exData.put("friendlist", "0");    //好友关系列表
        exData.put("ranking", "0");   //角色等级排名

        Matrix.statEventInfo(mGameActivity, exData);
    }

    /**
     * Opens the Matrix exit dialog. A "which" value of "2" reports exit with code 1, and "0"
     * reports continue with code 404.
     */
    @Override
    public void exit(ExitListener chExitListener) {

        // True for any orientation value other than 1, as in login and pay.
        boolean showBgIsLand =
                MasterAPI.getInstance().getGameParams().getScreenOrientation() != 1;
        Bundle bundle  = new Bundle();
        bundle.putBoolean("screen_orientation", showBgIsLand);
        bundle.putString("ui_background_pictrue", "");
        bundle.putInt("function_code", 2050);

        Intent intent = new Intent(mGameActivity, ContainerActivity.class);
        intent.putExtras(bundle);

        Matrix.invokeActivity(mGameActivity, intent, new IDispatcherCallback(){
            @Override
            public void onFinished(String data) {
                // Stays empty when the answer cannot be parsed, so neither branch runs and the
                // listener is not called.
                String which = "";
                try {
                    JSONObject jsonobj = new JSONObject(data);
                    which = jsonobj.optString("which");  //“退出”按钮值
                    jsonobj.optString("label");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //退出游戏
                if(which.equals("2")){
                    chExitListener.onExit(1, "退出游戏");

                    //继续游戏
                }else if(which.equals("0")){
                    chExitListener.onExit(404, "");
                }
            }
        });
    }


    /**
     * Updates the activity first so that Matrix handles the result against the activity that
     * received it.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mGameActivity = activity;
        Matrix.onActivityResult(mGameActivity, requestCode, resultCode, data);
    }

    /**
     * Only records the activity; permission results are not forwarded to Matrix.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mGameActivity = activity;
    }

    /**
     * 重写Activity的生命周期方法，SDK对一些特殊渠道需要监听Activity的生命周期。
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        // Each lifecycle hook records the activity before forwarding to the matching Matrix hook,
        // keeping mGameActivity current.
        mGameActivity = activity;
        Matrix.onStart(mGameActivity);
    }

    @Override
    public void onResume(Activity activity) {
        mGameActivity = activity;
        Matrix.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mGameActivity = activity;
        Matrix.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mGameActivity = activity;
        Matrix.onStop(mGameActivity);
    }

    @Override
    public void onRestart(Activity activity) {
        mGameActivity = activity;
        Matrix.onRestart(mGameActivity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mGameActivity = activity;
        Matrix.onNewIntent(mGameActivity, intent);
    }

    /**
     * Only records the activity; back presses are not forwarded to Matrix.
     */
    @Override
    public void onBackPressed(Activity activity) {
        mGameActivity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Matrix.destroy receives the activity that is being destroyed.
        mGameActivity = activity;
        Matrix.destroy(mGameActivity);
    }


    /**
     * Gson model of the Matrix login answer. Field names must match the JSON keys exactly, because
     * Gson maps fields by name here.
     */
    public static class LoginInfo {

        private int errno;
        /**
         * Holds the token data; null when the answer has no data object, which the login
         * dispatcher checks for.
         */
        private DataBean data;
        private String server_code;

        public int getErrno() {
            return errno;
        }

        public void setErrno(int errno) {
            this.errno = errno;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getServer_code() {
            return server_code;
        }

        public void setServer_code(String server_code) {
            this.server_code = server_code;
        }

        /**
         * Token section of the login answer. Only access_token is read elsewhere in this class.
         */
        public static class DataBean {

            private String access_token;
            private String state;
            private String expires_in;
            private String scope;
            private String refresh_token;
            private String server_code;

            public String getAccess_token() {
                return access_token;
            }

            public void setAccess_token(String access_token) {
                this.access_token = access_token;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getExpires_in() {
                return expires_in;
            }

            public void setExpires_in(String expires_in) {
                this.expires_in = expires_in;
            }

            public String getScope() {
                return scope;
            }

            public void setScope(String scope) {
                this.scope = scope;
            }

            public String getRefresh_token() {
                return refresh_token;
            }

            public void setRefresh_token(String refresh_token) {
                this.refresh_token = refresh_token;
            }

            public String getServer_code() {
                return server_code;
            }

            public void setServer_code(String server_code) {
                this.server_code = server_code;
            }
        }

        /**
         * DataBean has no toString of its own, so data is printed with Object's default form.
         */
        @Override
        public String toString() {
            return "LoginInfo{" +
                    "errno=" + errno +
                    ", data=" + data +
                    ", server_code='" + server_code + '\'' +
                    '}';
        }
    }


}

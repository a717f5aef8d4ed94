/*
 * Sends the SDK's business requests to the backend and acts on the replies: one-time device
 * activation, fetching the remote config, channel login checks, pay-mode and payment order
 * requests, and reports for entering the game, valid users and confirmed payments. Every request
 * follows one pattern. A ParamsGenerate collects fields, getHttpParams turns them and an action
 * constant into one string, that string is posted as the "data" form field to the URL built from
 * Constant.BASE_URL, and an OKHttpCallback handles the reply. Results leave either through shared
 * MasterAPI singleton state and saved preferences or through the caller's callback. requestConfig
 * installs the ConfigInfo that requestVersionInfo and the download handler read, and the APK
 * download reports through mHandler, which drives a loading dialog and ends in installApk.
 */
package com.evdalio.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.evdalio.sdk.activity.MainDialog;
import com.evdalio.sdk.activity.SPWebviewActivity;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.CPParams;
import com.evdalio.sdk.entity.ConfigInfo;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.entity.ParamsGenerate;
import com.evdalio.sdk.entity.PayOrder;
import com.evdalio.sdk.http.DownloadListener;
import com.evdalio.sdk.http.OKHttpCallback;
import com.evdalio.sdk.http.OkHttp;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.utils.CommonUtil;
import com.evdalio.sdk.utils.FileManagerUtils;
import com.evdalio.sdk.utils.LogUtil;
import com.evdalio.sdk.utils.ToastUtils;
import com.evdalio.sdk.utils.XCommUtil;
import com.evdalio.sdk.utils.XDeviceManager;
import com.evdalio.sdk.utils.XNetworkUtil;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.evdalio.sdk.utils.XResourceUtil;
import com.evdalio.sdk.view.MainLoadingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK业务请求逻辑
 * */
public class MainModel {
    /**
     * Activity used by the download handler for its dialog, toasts and the install intent. In the
     * code shown only active() assigns it, so active must have run before any download message
     * reaches mHandler.
     */
    private Activity mActivity;

    /**
     * Created once and reused by later requestVersionInfo calls, so each call replaces the
     * listeners and texts on the same dialog instead of stacking a second one.
     */
    private MainDialog mUpdateDialog; //版本更新对话框

    /**
     * Guards downApk against parallel downloads. The downloadStart message sets it true and the
     * success or failure message clears it, so a downApk call in between returns at once.
     */
    private boolean isDownloading=false; //是否下载中
    /**
     * Message "what" codes for mHandler. They only need to differ from one another, because the
     * switch below matches each one to a download stage.
     */
    private final int downloadStart=2;
    private final int downloading=7;
    private final int downloadSuccess = 0; //下载成功
    private final int downloadFail = -1; //下载失败
    /**
     * The no-argument Handler binds to the looper of the thread that builds this MainModel.
     * Listener calls coming from OkHttp's worker thread are therefore replayed there, and the
     * dialog and toast work below needs that thread to be the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case downloadStart:
                    // The loading dialog appears only when update_switch is 1. With any other
                    // value the download runs without a visible dialog, which matches the
                    // background-download toast shown in requestVersionInfo when the switch is 0.
                    int updateSwitch = MasterAPI.getInstance().getConfigInfo().getUpdate_switch();
                    // Built lazily on the first download and kept for later ones. Its text is only
                    // refreshed by downloading messages, so a reused dialog still shows the last
                    // progress until a new one arrives.
                    if (loadingDialog==null){
                        loadingDialog = new MainLoadingDialog(mActivity, "下载中 0m/0m");
                    }
                    if (updateSwitch==1){
                        loadingDialog.show();
                    }
                    isDownloading=true;
                    break;
                case downloadSuccess: //下载成功
                    // msg.obj is the bare file name that complete() received. installApk resolves
                    // it inside the external Download folder, where downApk wrote it.
                    installApk(mActivity, (String) msg.obj);
                    if (loadingDialog!=null) {
                        loadingDialog.hide();
                    }
                    isDownloading=false;
                    break;
                case downloadFail: //下载失败
                    if (loadingDialog!=null) {
                        loadingDialog.hide();
                    }
                    // An APN type of -1 gets the localized string looked up by the resource name
                    // "yx_no_network". Any other type shows the failure text passed to fail or
                    // loadfail.
                    if (XNetworkUtil.getAPNType(mActivity) == -1) {
                        ToastUtils.toastShort(mActivity, mActivity.getString(XResourceUtil.getStringId(mActivity, "yx_no_network")));
                    }else{
                        ToastUtils.toastShort(mActivity,"下载失败["+msg.obj+"]");
                    }
                    isDownloading=false;
                    break;
                case downloading:
                    if (loadingDialog!=null) {
                        // msg.obj is the "progress/total" text built in loading(), for example
                        // "3m/50m".
                        loadingDialog.setLoadingText("下载中 " + msg.obj);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Created on the first downloadStart message and only hidden afterwards, never released, so
     * later downloads show the same instance again.
     */
    private MainLoadingDialog loadingDialog;

    /**
     * sdk激活
     * */
    public void active(Context context) {
        // The cast requires the context to be an Activity and throws ClassCastException otherwise.
        // The stored Activity is then used by the download handler.
        this.mActivity=(Activity) context;
        // The "data_active" preference makes activation one-time. It is saved only after the
        // server answers successfully, so a failed request leaves it false and the next call
        // retries.
        boolean active = XPreferenceUtil.getPreference(mActivity, "data_active", false);
        if (!active){
            ParamsGenerate params = new ParamsGenerate(mActivity);
            String httpParams = params.getHttpParams(Constant.DEVICE_ACTIVE, 1);
            OkHttpParams okParams = new OkHttpParams();
            okParams.put("data", httpParams);
            String httpUrl = params.getPrefixURL(Constant.BASE_URL);
            OkHttp.getInstance(mActivity).post(httpUrl,okParams,true,new OKHttpCallback() {
                @Override
                public void onSuccess(String jsonString, Object resultObj) {
                    try {
                        XPreferenceUtil.savePreference(mActivity, "data_active", true);
                        Log.i("YXSDK","SDK激活： ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();

                }
            });
        }
    }
    /**
     * 初始化函数
     * */
    public void requestConfig(final Context context) {
        ParamsGenerate params = new ParamsGenerate(context);
         params.put("ver", XDeviceManager.getVersionName(context));
        String httpParams = params.getHttpParams(Constant.SDK_CONFIG, 0);
        OkHttpParams okParams = new OkHttpParams();
        okParams.put("data", httpParams);
        String httpUrl = params.getPrefixURL(Constant.BASE_URL);
        // The reply drives most shared SDK state: login system, game URL, ID verification,
        // floating button, native mode, offline status and ConfigInfo. It also starts the update
        // check.
        OkHttp.getInstance(context).post(httpUrl, okParams, true,
                new OKHttpCallback() {
                    @Override
                    public void onSuccess(String jsonString, Object resultObj) {
                        try {
                            // The reply must hold a "config" object. Without it getJSONObject
                            // throws JSONException, which is caught below, so none of the
                            // MasterAPI fields or the ConfigInfo change.
                            JSONObject configObject = new JSONObject(jsonString).getJSONObject("config");
                            Log.e("YXSDK", "SDK配置： " + configObject.toString());
                            String loginSwift = configObject.optString("login_swift");
                            MasterAPI.getInstance().gameurl = configObject.optString("enter_url");
                            try {
                                // "adult_verify" arrives as text. A missing key yields "" from
                                // optString, and that or any non-numeric value falls back to 0.
                                MasterAPI.getInstance().mIsIdcardVerify = Integer.parseInt(configObject.optString("adult_verify"));
                            } catch (Exception e) {
                                MasterAPI.getInstance().mIsIdcardVerify = 0;
                            }
                            // Defaults to 0 when "login_swift" is missing or not a number, because
                            // the NumberFormatException below is ignored.
                            int loginSwiftInt = 0;
                            try {
                                loginSwiftInt = Integer.parseInt(loginSwift);
                            } catch (NumberFormatException e) {
                            }
                            // 先判断浮标配置
                            if (!TextUtils.isEmpty(configObject.optString("buoy"))) {
                                // Only a non-empty value overwrites buoy, so a reply without the
                                // key keeps the earlier value.
                                MasterAPI.getInstance().buoy = Integer.parseInt(configObject.optString("buoy"));
                            }
                            // When H5 is supported, a non-empty "native" value sets nativeStatus
                            // and an empty one leaves it alone. Without H5 support, nativeStatus
                            // is forced to 1 whatever the config says.
                            if (MasterAPI.getInstance().isSupportH5()) {
                                if (!TextUtils.isEmpty(configObject.optString("native"))) {
                                    MasterAPI.getInstance().nativeStatus = Integer.parseInt(configObject.optString("native"));
                                }
                            } else {
                                MasterAPI.getInstance().nativeStatus = 1;
                            }
                            // 下架切换
                            MasterAPI.getInstance().obtainedStatus = configObject.optInt("channel_offline");
                            String packageName = context.getPackageName();
                            // key is the last segment of the package name. For "com.example.game"
                            // it is "game", giving a file named yx_<gameId>_game_login_sys.json
                            // under BASE_FILE_PATH.
                            String key = packageName.substring(packageName.lastIndexOf(".") + 1);
                            String path = FileManagerUtils.BASE_FILE_PATH + "/yx_" + MasterAPI.getInstance().getGameParams().getGameId() + "_" + key + "_login_sys.json";
                            // The file records the login system status together with the game id,
                            // and the same status goes into mLoginSys, so the file and memory hold
                            // one value.
                            JSONObject loginSysObj = new JSONObject();
                            loginSysObj.put("status", loginSwiftInt);
                            loginSysObj.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
                            MasterAPI.getInstance().mLoginSys=loginSwiftInt;
                            FileManagerUtils.writeFile(path, loginSysObj.toString());
                            // Gson maps the whole config object onto ConfigInfo. This must happen
                            // before the next call, because requestVersionInfo reads
                            // getUpdate_switch from it.
                            MasterAPI.getInstance().setConfigInfo(new Gson().fromJson(configObject.toString(), ConfigInfo.class));
                            String downloadUrl = configObject.optString("download_url");
                            // The update check runs on every successful config fetch.
                            // "last_download_url" is saved only after this call, so
                            // requestVersionInfo compares the new URL with the one from the
                            // previous run.
                            requestVersionInfo((Activity) context, configObject.optInt("version_code"), downloadUrl);
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                XPreferenceUtil.savePreference(context,"last_download_url",downloadUrl);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // After a Gson failure, a default ConfigInfo is set only when
                            // getConfigInfo returns null, so an earlier config stays in place.
                            if (MasterAPI.getInstance().getConfigInfo()==null) {
                                MasterAPI.getInstance().setConfigInfo(new ConfigInfo());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();

                    }
                });
    }

    //第三方充值
    public void thirdPay(Context context, GameData data, String uid, String money, String product, String extra){
        // Builds pay-submit parameters with role, amount and product. Instead of posting them
        // through OkHttp, it opens SPWebviewActivity with the URL and a JSON body {"data":
        // <encoded params>}, and the web page carries on with the payment.
        ParamsGenerate params = new ParamsGenerate(context, false);
        params.put("username", uid);
        params.put("_sid", data.getServerid());
        params.put("role_id", data.getRoleId());
        params.put("role_level", data.getLevel());
        params.put("role_name", data.getRoleName());
        params.put("amount", money);
        params.put("product", product);
        params.put("extra", extra);
        params.put("sdk", 3);
        params.put("plf", 3);
        params.put("device_info", XDeviceManager.getInstance().getImei(context));
        params.put("mch_app_name", CommonUtil.getAppName(context));
        params.put("mch_app_id", context.getPackageName());
        String httpParams = params.getHttpParams(Constant.PAY_SUBMIT, 0);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", httpParams);
            String httpUrl = params.getPrefixURL(Constant.BASE_URL);
            XCommUtil.startWebViewActivity(context, httpUrl,
                    jsonObject.toString(), "spsdk", 1,SPWebviewActivity.class);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //有效用户上报
    public void validUser(Context context,String _sid,int type){
        ParamsGenerate params = new ParamsGenerate(context);
        // The username comes from MasterAPI, which verificationLogin fills. Before a successful
        // login, the report goes out with whatever name MasterAPI holds.
        String uid = MasterAPI.getInstance().getUsername();
        params.put("username",uid);
        params.put("valid_user_type",type);
        params.put("_sid", _sid);
        String httpParams = params.getHttpParams(Constant.VALID_USER, 1);
        OkHttpParams okParams = new OkHttpParams();
        okParams.put("data", httpParams);
        String httpUrl = params.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(httpUrl, okParams, false,
                new OKHttpCallback() {
            @Override
            public void onSuccess(String jsonString, Object resultObj) {
                LogUtil.e(Constant.TAG, "发送有效用户数据成功: " + jsonString);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.e(Constant.TAG, "发送有效用户数据失败: " + e.getMessage());
            }});
    }
    //查询充值订单
    public void queryPayStatus(Context context,int payfrom) {
        ParamsGenerate params = new ParamsGenerate(context);
        // No order fields are added here. The query relies only on the fields ParamsGenerate
        // supplies itself.
        String httpParams = params.getHttpParams(Constant.PAY_STATUS_QUERY, 1);
        OkHttpParams okParams = new OkHttpParams();
        okParams.put("data", httpParams);
        String httpUrl = params.getPrefixURL(Constant.BASE_URL);
        OkHttp.getCookie();
        OkHttp.getInstance(context).post(httpUrl, okParams, true,
                new OKHttpCallback() {
                    @Override
                    public void onSuccess(String jsonString, Object resultObj) {
                        LogUtil.e("YXSDK", "支付回调开始上报: " + jsonString);
                        try {
                            JSONObject object = new JSONObject(jsonString);
                            // A report goes out only when status is 0, amount is at least 1 and
                            // result is 1. payfrom then picks GameReportHelper (1), TurboAgent (2)
                            // or GDTAction (3), and other values report nothing.
                            int status = object.optInt("status");
                            if (status == 0) {
                                String amountString = object.optString("amount");
                                double amount = Double.parseDouble(amountString);
                                if (amount>=1) {
                                    // The int cast drops fractions. With amount "6.5" the value is
                                    // 6, so GameReportHelper and TurboAgent receive 12 and
                                    // GDTAction receives 6 * 100 * 2 = 1200.
                                    int intAmount = (int) amount;
                                    int result = Integer.parseInt(object.optString("result"));
                                    if (result == 1) {
                                        LogUtil.e("YXSDK", "支付回调已上报: " + jsonString);
                                        if (payfrom == 1) {
                                            //头条支付回调
                                            GameReportHelper.onEventPurchase("", "", "", 0, "", "¥", true, intAmount * 2);
                                        }else if (payfrom == 2) {//快手
                                            TurboAgent.onPay(intAmount * 2);
                                        }else if (payfrom == 3) {//广点通
                                            JSONObject pay_action = new JSONObject();
                                            pay_action.put("value", intAmount * 100 * 2);
                                            pay_action.put("msg", "支付成功");
                                            GDTAction.logAction("PURCHASE", pay_action);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.e(Constant.TAG, "支付回调上报失败: " + e.getMessage());
                    }
                });
    }
    //进入游戏
    public void enterdata(Context context, GameData data, String uid) {
        ParamsGenerate params = new ParamsGenerate(context);
        params.put("username", uid);
        params.put("_sid", data.getServerid());
        params.put("role", data.getRoleName());
        params.put("role_id", data.getRoleId());
        // For data type 1 the level is always sent as "0". Every other type sends the level held
        // in GameData.
        if (data.getDataType()==1) {
            params.put("role_level", "0");
        }else {
            params.put("role_level", data.getLevel());
        }
        String httpParams = params.getHttpParams(Constant.ENTER_GAME, 1);
        OkHttpParams okParams = new OkHttpParams();
        okParams.put("data", httpParams);
        String httpUrl = params.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(httpUrl, okParams, true,
                new OKHttpCallback() {
                    @Override
                    public void onSuccess(String jsonString, Object resultObj) {
                        LogUtil.e(Constant.TAG, "进入游戏发送成功: " + jsonString);

                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.e(Constant.TAG, "进入游戏发送失败: " + e.getMessage());

                    }
                });
    }

    /**
     * 获取下架渠道
     * */
    public void requestObtainedStatus(Context context,String channelName){
        // Asks the filter-switch endpoint for the "sdk_android_channel_obtained" entry, with the
        // channel name sent as the map title.
        ParamsGenerate params = new ParamsGenerate(context);
        params.put("page", "yx_game");
        params.put("postfix", "sdk_android_channel_obtained");
        params.put("name", "sdk_安卓渠道下架切换");
        JSONObject mapObj = new JSONObject();
        try {
            mapObj.put("title", channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("map", mapObj);
        String httpParams = params.getHttpParams(Constant.SDK_FILTER_SWITCH, 0);
        OkHttpParams okParams = new OkHttpParams();
        okParams.put("data", httpParams);
        String httpUrl = params.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(httpUrl, okParams,true,new OKHttpCallback() {
            @Override
            public void onSuccess(String jsonString, Object resultObj) {
                try {
                    JSONObject object = new JSONObject(jsonString);
                    JSONArray array = object.optJSONArray("items");
                    // Only the first item counts, and its "ext1" text becomes obtainedStatus. An
                    // empty list leaves the value set by requestConfig, and any parse error is
                    // caught and only printed.
                    if (array.length() > 0) {
                        JSONObject itemObj = array.getJSONObject(0);
                        MasterAPI.getInstance().obtainedStatus = Integer.parseInt(itemObj.optString("ext1"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 登录校验
     */
    public void verificationLogin(final Context context,
                                  CPParams cpParams, final String callbackurl,
                                  final LoginCallback intf) {
        // Sends the channel name and the channel's login data. The OKHttpCallback type argument
        // makes the reply arrive already mapped to a LoginResult, or null.
        ParamsGenerate params = new ParamsGenerate(context);
        params.put("cp", cpParams.getCpName());
        params.put("data", cpParams.getCPData());
        String httpParams = params.getHttpParams(Constant.COMBINE_SDK_LOGIN, 1);
        OkHttpParams okParams = new OkHttpParams();
        okParams.put("data", httpParams);
        String httpUrl = params.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(context).post(httpUrl, okParams, true,
                new OKHttpCallback<LoginResult>() {

                    @Override
                    public void onSuccess(String jsonString, LoginResult resultObj) {
                        LoginResult result = resultObj;
                        // A server status of 0 means success. The username goes into MasterAPI,
                        // and token, timestamp (stored as text), sessionId and the whole result as
                        // JSON are cached in preferences for later sessions.
                        if (result != null && result.getStatus() == 0) {
                            MasterAPI.getInstance().setUsername(result
                                    .getUsername());
                            // 将登陆返回值存储
                            result.setResultStr(jsonString);
                            String token = result.getToken();
                            long timestamp = result.getTimestamp();
                            // 缓存登录信息
                            XPreferenceUtil.savePreference(context,
                                    "token", token);
                            XPreferenceUtil.savePreference(context,
                                    "timestamp", timestamp + "");
                            XPreferenceUtil.savePreference(context, "sessionId", result.getSession_id());
                            XPreferenceUtil.savePreference(context,
                                    "loginInfo",
                                    new Gson().toJson(result));
                            // Changed after caching, so the saved loginInfo keeps status 0 while
                            // the caller sees 1. Callers therefore get 1 for success and 404 for
                            // any failure, never the server's own code.
                            result.setStatus(1);
                            try {
                                JSONObject object = new JSONObject(jsonString);
                                if (object.optBoolean("is_register")) {
                                    if (callbackurl.contains("gdt")) {
                                        try {
                                            JSONObject obj =new JSONObject();
                                            obj.put("timestamp", timestamp);
                                            obj.put("username",result.getUsername());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A reply that could not be mapped is replaced by an empty
                            // LoginResult. The message joins the server text with the server
                            // status, for example "<msg>[错误码: 3]". Then the status becomes 404 and
                            // the message is broadcast.
                            if (result == null) {
                                result = new LoginResult();
                            }
                            String msg = result.getMsg()
                                    + "[错误码: " + result.getStatus() + "]";
                            Log.e(Constant.TAG + "_ERROR", msg);
                            result.setMsg(msg);
                            result.setStatus(404);
                            XCommUtil.sendBroadcast(context, msg);
                        }
                        // Both branches end here, so the caller's callback runs exactly once for
                        // every reply that reaches onSuccess.
                        intf.onResult(result);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Network or HTTP failures produce the same 404 result as a rejected
                        // login, carrying the exception message.
                        LoginResult result = new LoginResult();
                        Log.e(Constant.TAG + "_ERROR",e.getMessage());
                        result.setStatus(404);
                        result.setMsg(e.getMessage());
                        intf.onResult(result);
                        XCommUtil.sendBroadcast(context, e.getMessage());
                    }
                });

    }
	//支付类型
    public void paySys(final Activity activity, final MasterAPI.PaySysResult callback) {
        ParamsGenerate params = new ParamsGenerate(activity);
        params.put("page", "yx_game");
        params.put("postfix", "sdk_android_pay");
        params.put("name", "sdk_安卓支付");
        params.put("ver", XDeviceManager.getVersionName(activity));
        String httpParams = params.getHttpParams(Constant.SDK_PAY_SWITCH, 0);
        OkHttpParams okParams = new OkHttpParams();
        okParams.put("data", httpParams);
        String httpUrl = params.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(activity).post(httpUrl, okParams, true,
                new OKHttpCallback() {
                    // The result defaults to 0 and becomes 1 only when status is 0 and "bool" is
                    // true. A parse error or a failed request therefore reports 0 to the callback.
                    private int status = 0;

                    @Override
                    public void onSuccess(String jsonString, Object resultObj) {
                        try {
                            JSONObject jsObj = new JSONObject(jsonString);
                            int stat = jsObj.optInt("status");
                            boolean usePayCenter = jsObj.optBoolean("bool");
                            if (stat == 0 && usePayCenter) {
                                status = 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(Constant.TAG + "_ERROR", "错误提示,支付选项解析异常");
                        }
                        // The success result is handed to the callback on the Activity's UI
                        // thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(status);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.e(Constant.TAG + "_ERROR", "支付选项请求失败" + e.getMessage());
                        // A failed request reports the default status 0.
                        callback.onResult(status);
                    }
                });
    }

    /**
     * 渠道支付
     */
    public void channelPay(final Activity activity,
                           final String amount,
                           final String cproleorderid,
                           final String productId,
                           final String productName,
                           final CPParams cpParams,
                           final String callbackurl,
                           final JSONObject obj,
                           final String uid,
                           final String _sid,
                           final PayCallback callback) {
        // Every key in the channel's CP data is copied first as text (getString also returns
        // numbers as text). The fixed fields put afterwards override any CP key with the same
        // name, so if the CP data holds "amount", the amount argument wins.
        ParamsGenerate params = new ParamsGenerate(activity);
        if (cpParams != null) {
            try {
                JSONObject data = cpParams.getCPData();
                Iterator<String> itor = data.keys();
                while (itor.hasNext()) {
                    String key = itor.next();
                    params.put(key, data.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        OkHttpParams okParams = new OkHttpParams();
        params.put("cp", callbackurl);
        params.put("data", obj);
        params.put("product_id", productId);
        // Role fields are read from MasterAPI's GameData, so game data must be set before
        // channelPay is called.
        params.put("role_id", MasterAPI.getInstance()
                .getGameData().getRoleId());
        params.put("role_level", MasterAPI.getInstance()
                .getGameData().getLevel());
        params.put("role_name", MasterAPI.getInstance()
                .getGameData().getRoleName());
        params.put("username", uid);
        params.put("amount", amount);
        params.put("extra", cproleorderid);
        params.put("_sid", _sid);
        params.put("product", productName);
        String httpParams = params.getHttpParams(Constant.COMBINE_SDK_PAY, 1);
        okParams.put("data", httpParams);
        String httpUrl = params.getPrefixURL(Constant.BASE_URL);
        OkHttp.getInstance(activity).post(httpUrl, okParams, true,
                new OKHttpCallback() {
                    @Override
                    public void onSuccess(final String jsonString, Object resultObj) {
                        // The whole reply is handled on the UI thread, so the callback, the
                        // broadcasts and setPayOrder all run there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PayOrder order = new PayOrder();
                                try {
                                    JSONObject object = new JSONObject(jsonString);
                                    int status = object.optInt("status");
                                    String msg = object.optString("msg");
                                    if (status == 0) {
                                        // "order_id" is required. getString throws JSONException
                                        // when it is missing, and that leads to the parse-error
                                        // branch with status 404.
                                        String orderid = object.getString("order_id");
                                        // The money stored is the amount the server returns, not
                                        // the one requested, and String.valueOf turns 6 into
                                        // "6.0".
                                        double amount = object.optDouble("amount");
                                        order.setMoney(String.valueOf(amount));
                                        order.setOrderid(orderid);
                                        order.setExtendInfo(orderid);
                                        order.setProductid(productId);
                                        order.setProductname(productName);
                                        order.setProductdesc("用于购买" + productName);
                                        // Callers tell a ready order by status 7. Every failure
                                        // path below uses 404.
                                        order.setStatus(7);
                                        order.setMsg("获取支付信息成功,启动渠道支付");
                                        order.setResult(jsonString);
                                        if (callback != null) {
                                            callback.onResult(order);
                                        }
                                    } else {
                                        order.setStatus(404);
                                        order.setMsg(msg);
                                        // The server message is used when present. An empty
                                        // message falls back to the fixed parse-error text for the
                                        // log and the broadcast.
                                        String errMsg = "数据解析错误,服务器返回的信息有误";
                                        if (!TextUtils.isEmpty(msg)) {
                                            errMsg = msg;
                                        }
                                        Log.e(Constant.TAG + "_ERROR", errMsg);
                                        XCommUtil.sendBroadcast(activity, "支付请求失败: " + errMsg);
                                        if (callback != null) {
                                            callback.onResult(order);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(Constant.TAG + "_ERROR", "错误提示,支付信息数据解析异常");
                                    order.setStatus(404);
                                    order.setMsg("支付信息数据解析异常");
                                    if (callback != null) {
                                        callback.onResult(order);
                                    }
                                    XCommUtil.sendBroadcast(activity, "错误提示,支付信息数据解析异常");
                                }
                                // Every outcome handled on the UI thread replaces MasterAPI's
                                // current pay order, failed ones included. The onFailure path
                                // below never reaches this line, so there the previous order
                                // stays.
                                MasterAPI.getInstance().setPayOrder(order);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        Log.e(Constant.TAG + "_ERROR", "错误提示,支付信息请求失败" + e.getMessage());
                        Toast.makeText(activity, "支付请求失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        // The caller gets a fixed connection message, while the toast and the
                        // broadcast carry the exception text.
                        PayOrder order = new PayOrder();
                        order.setStatus(404);
                        order.setMsg("无法连接服务器,检查网络是否连接");
                        if (callback != null) {
                            callback.onResult(order);
                        }

                        XCommUtil.sendBroadcast(activity, e.getMessage());
                    }
                });
    }
    /**
     * 版本更新信息获取,并判断是否更新版本,此执行在sdk初始之后
     * */
    public void requestVersionInfo(final Activity activity,
                                   int versionCode, final String downloadUrl) {
        // The file name is the last path segment of a URL, so a URL ending in /game_v2.apk maps to
        // game_v2.apk in the external Download folder. The previous run's URL is resolved first so
        // its file can be cleaned up.
        String appPath = null;
        File file = null;
        String lastDownloadUrl = XPreferenceUtil.getPreference(activity,"last_download_url","");
        if (!TextUtils.isEmpty(lastDownloadUrl)) {
            appPath = lastDownloadUrl.substring(lastDownloadUrl.lastIndexOf("/") + 1);
            file = new File(Environment.getExternalStorageDirectory() + "/Download", appPath);
        }
        // An empty download URL means no update is offered. The APK left by the previous URL is
        // deleted and no dialog appears.
        if (TextUtils.isEmpty(downloadUrl)) {
            if (file != null && file.exists()) {
                file.delete();
            }
            return;
        }
        // When the URL changed, the old APK is deleted so files from older versions don't pile up
        // in Download.
        if (!downloadUrl.equals(lastDownloadUrl) && file != null && file.exists()) {
            file.delete();
        }
        appPath = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        file = new File(Environment.getExternalStorageDirectory() + "/Download", appPath);
        // If a file for this URL already exists, the prompt is skipped. downApk resumes from the
        // file's length and installs once the body is fully written.
        if (file.exists()) {
            downApk(activity, downloadUrl);
            return;
        }
        if (mUpdateDialog == null) {
            mUpdateDialog = new MainDialog(activity);
        }
        mUpdateDialog.setCancelIsGone(true);
        int updateSwitch = MasterAPI.getInstance().getConfigInfo().getUpdate_switch();
        // With update_switch 1, the second button is hidden, outside taps don't close the dialog,
        // and the key listener consumes every key except search, back included, so keys can't
        // dismiss it.
        if (updateSwitch==1) {
            mUpdateDialog.setOtherIsGone(true);
            mUpdateDialog.setCancelable(false);
            mUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 强制更新时拦截除搜索键外的所有按键
                    return keyCode != KeyEvent.KEYCODE_SEARCH;
                }
            });

            mUpdateDialog.setCanceledOnTouchOutside(false);
        }
        // The cancel and other buttons only dismiss the dialog. Only the confirm button leads to
        // downApk.
        mUpdateDialog.setTipText("发现新版本,是否安装?");
        mUpdateDialog.setCancelText("继续游玩");
        mUpdateDialog.setOtherText("下次再说");
        mUpdateDialog.setConfirmText("立即安装");
        mUpdateDialog
                .setOnCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mUpdateDialog.dismiss();
                    }
                });
        mUpdateDialog.setOnOtherListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any network type other than 1 first opens a second dialog asking again, and only
                // its confirm button starts the download.
                if (XNetworkUtil.getAPNType(activity) != 1) {
                    final MainDialog dialogMobile = new MainDialog(activity);
                    dialogMobile.setCancelIsGone(true);
                    dialogMobile.setTipText("当前为使用数据流量,是否安装?");
                    dialogMobile.setCancelText("继续游玩");
                    dialogMobile.setOtherText("稍后下载");
                    dialogMobile.setConfirmText("立即安装");
                    dialogMobile.setOnOtherListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogMobile.dismiss();
                        }
                    });
                    dialogMobile.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // updateSwitch is captured from the enclosing method. Value 0 shows
                            // the background toast because the handler shows no loading dialog in
                            // that case.
                            if (updateSwitch==0) {
                                ToastUtils.toastShort(activity, "将在后台下载,请稍后...");
                            }
                            downApk(activity, downloadUrl);
                            dialogMobile.dismiss();
                        }
                    });
                    dialogMobile.show();
                } else {
                    if (updateSwitch==0) {
                        ToastUtils.toastShort(activity, "将在后台下载,请稍后...");
                    }
                    downApk(activity, downloadUrl);
                }
                // The update dialog closes right after confirm in both branches. The follow-up
                // dialog is a separate object and stays open until its own button is pressed.
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setCancelable(true);
        // show() runs only when the dialog isn't already visible, so a repeated config fetch while
        // it is open just refreshes its texts and listeners.
        if (!mUpdateDialog.isShowing()) {
            mUpdateDialog.show();
        }
    }

    /**
     * 下载新版本APK与安装
     * */
    private void downApk(Activity context, String downloadUrl) {
        // The URL must contain "http" and ".apk", and no other download may be running. Otherwise
        // the call returns without any message to the user.
        if (!downloadUrl.contains("http")) {
            return;
        }
        if (!downloadUrl.contains(".apk")) {
            return;
        }
        if (isDownloading) {
            return;
        }
        // Derived the same way as in requestVersionInfo, so the check there, the write here and
        // installApk all point at one file in Download.
        final String appNameStr = downloadUrl.substring(downloadUrl
                .lastIndexOf("/") + 1);
        String path = Environment.getExternalStorageDirectory() + "/Download";
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only the last folder, which is enough here because external storage
            // itself already exists.
            dir.mkdir();
        }
        File file = new File(path, appNameStr);
        final DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void start(long size) {
                // start runs before any progress text is built, so maxProgress is set by then. The
                // integer division turns 52,428,800 bytes into "50m".
                maxProgress = size;
                mHandler.sendEmptyMessage(downloadStart);
            }

            @Override
            public void loading(int progress) {
                String max = maxProgress / 1024 / 1024 + "m";
                String pro = progress / 1024 + "m";
                Message msg = new Message();
                msg.what = downloading;
                msg.obj = pro + "/" + max;
                mHandler.sendMessage(msg);
            }

            // Holds the total byte count reported to start, shared with loading within this one
            // listener.
            private long maxProgress;

            @Override
            public void complete(String completeStr) {
                // Hands only the file name onward. The handler rebuilds the full path inside
                // installApk.
                Message msg = new Message();
                msg.what = downloadSuccess;
                msg.obj = completeStr;
                mHandler.sendMessage(msg);
            }

            @Override
            public void fail(int responseCode, String failStr) {
                // The HTTP and stream failure paths post the same downloadFail message. The
                // handler only shows the text and never sees the response code.
                Message msg = new Message();
                msg.what = downloadFail;
                msg.obj = failStr;
                mHandler.sendMessage(msg);
            }

            @Override
            public void loadfail(String failStr) {
                Message msg = new Message();
                msg.what = downloadFail;
                msg.obj = failStr;
                mHandler.sendMessage(msg);
            }
        };
        // 断点续传的起始位置
        long seek = file.length() > 0 ? file.length() - 1
                : file.length();
        OkHttp.getInstance(context).download(downloadUrl, downloadListener, seek, new okhttp3.Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.loadfail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A body length of 0 is taken as the file already being complete, so installation
                // starts at once. OkHttp returns -1 for an unknown length, which does not take
                // this path.
                long max_progress = response.body().contentLength();
                if (max_progress == 0) {
                    downloadListener.complete(appNameStr);
                    return;
                }
                // The total includes the offset, so the reported size matches the full file when
                // the server sends only the remaining bytes.
                downloadListener.start(max_progress + seek);
                byte[] buffer = new byte[2048];
                int len = 0;
                InputStream is = null;
                BufferedInputStream bis = null;
                RandomAccessFile randAccessFile = null;
                try {
                    is = response.body().byteStream();
                    bis = new BufferedInputStream(is);
                    // Mode "rwd" writes file content to storage on every write. Seeking to the
                    // offset keeps the bytes already on disk in front of the new data.
                    randAccessFile = new RandomAccessFile(
                            file, "rwd");
                    randAccessFile.seek(seek);
                    while ((len = bis.read(buffer)) != -1) {
                        randAccessFile.write(buffer, 0, len);
                    }
                    // Completion is reported only after the stream reaches its end. Any exception
                    // while reading or writing goes to loadfail instead and ends up as a
                    // downloadFail message.
                    downloadListener.complete(appNameStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadListener.loadfail(e.getMessage());
                } finally {
                    // All three streams are closed whatever the outcome. An error while closing is
                    // only printed and does not change the reported result.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (randAccessFile != null) {
                            randAccessFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 安装新APK
     * */
    private void installApk(Activity context,String appNameStr) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("YXSDK", "版本 :" + Build.VERSION.SDK_INT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", new File(Environment.getExternalStorageDirectory()
                    + "/Download", appNameStr));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }else{
            // Before N, a plain file URI works, and FLAG_ACTIVITY_NEW_TASK opens the installer as
            // its own task.
            intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                    + "/Download", appNameStr)),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Opens the system package installer for the APK. The user still has to confirm the
        // install there.
        context.startActivity(intent);
    }

}

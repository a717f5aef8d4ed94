/*
 * Bridges a WebView's JavaScript to an SDK through @JavascriptInterface methods. Simple queries
 * return strings at once from MasterAPI, stored preferences or the Activity. Login, certification
 * and payment are posted to the Activity's UI thread, and their outcomes arrive later through the
 * SPCallback listener. A successful login stores its credentials in mLoginJson, which the
 * two-argument login passes back through a CompletionHandler without starting a new login.
 * setGameData converts a JSON role record sent by the page into the SDK's GameData.
 */
package com.evdalio.h5_game.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.evdalio.sdk.UnicornSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.CertificationCallback;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.core.callback.SPCallback;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.entity.PayOrder;
import com.evdalio.sdk.master.CertificationInfoCallback;
import com.evdalio.sdk.utils.XPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SysDSBridgeApi {

    /**
     * Target for posting SDK work to the UI thread, and the Context used for preferences and the
     * package name.
     */
    private Activity mActivity;
    /**
     * Every asynchronous outcome goes here. Callbacks read this field when they fire, so
     * setJSCallback affects results still on their way.
     */
    private SPCallback mJSCallback;
    /**
     * Empty until a login with status 1 fills it; login(msg, handler) hands over its current
     * contents, {} if no login has succeeded yet.
     */
    private JSONObject mLoginJson;

    private String username = "";
    /**
     * getSessionID overwrites this on each call, so a value from setSessionId holds only until the
     * next getSessionID.
     */
    private String sessionId = "";
    /**
     * token and timestamp keep whatever getToken and getTimestamp last read from preferences.
     */
    private String token;
    private String timestamp;

    public static final String METHOD_NAME = "relogin";

    /**
     * callback may be null; login guards its listener calls against null, and setJSCallback can
     * set the listener afterwards.
     */
    public SysDSBridgeApi(Activity activity, SPCallback callback) {

        mActivity = activity;
        mJSCallback = callback;
        mLoginJson = new JSONObject();

    }

    /**
     * Sends onStartLogin with code 201 and the argument's text before the SDK login begins; a null
     * msg throws at toString.
     */
    @JavascriptInterface
    public void login(final Object msg) {
        if (mJSCallback != null) {
            mJSCallback.onStartLogin(201, msg.toString());
        }

        // Bridge calls come in on a WebView background thread, so the SDK login is posted to the
        // UI thread and the result only appears through the listener.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnicornSDK.getInstance().login(new LoginCallback() {
                    @Override
                    public void onResult(LoginResult loginResult) {
                        // Statuses other than 1 and 404 fall through the switch with no listener
                        // call.
                        switch (loginResult.getStatus()) {
                            case 1:
                                // mLoginJson receives username, session_id, timestamp and token
                                // before onSuccess, so later two-argument login calls return them.
                                // A JSONException is printed and the success report still goes
                                // out.
                                try {
                                    mLoginJson.put("username", loginResult.getUsername());
                                    mLoginJson.put("session_id", loginResult.getSession_id());
                                    mLoginJson.put("timestamp", loginResult.getTimestamp());
                                    mLoginJson.put("token", loginResult.getToken());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (mJSCallback != null) {
                                    mJSCallback.onSuccess(1, loginResult);
                                }
                                break;
                            // A 404 status is reported to onFailure unchanged.
                            case 404:
                                if (mJSCallback != null) {
                                    mJSCallback.onFailure(404);
                                }

                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts no SDK login: after the same 201 start notice it completes the handler immediately
     * with mLoginJson's text. Example: called before any success it yields {}, and after one it
     * yields the four stored login keys.
     */
    @JavascriptInterface
    public void login(Object msg, CompletionHandler<String> handler) {
        if (mJSCallback != null) {
            mJSCallback.onStartLogin(201, msg.toString());
        }
        if (handler != null) {
            handler.complete(mLoginJson.toString());
        }

    }

    /**
     * Returns the saved loginInfo preference, or an empty string when nothing is saved; msg is not
     * used.
     */
    @JavascriptInterface
    public String getLoginInfo(Object msg) {
        return XPreferenceUtil.getPreference(mActivity, "loginInfo", "");
    }

    /**
     * Comes from MasterAPI, independent of the username field that setUsername sets.
     */
    @JavascriptInterface
    public String getUserName(Object msg) {
        return MasterAPI.getInstance().getUsername();
    }

    /**
     * Reads the sessionId preference fresh each time, empty when absent, and keeps a copy in the
     * field.
     */
    @JavascriptInterface
    public String getSessionID(Object msg) {
        sessionId = XPreferenceUtil.getPreference(mActivity, "sessionId", "");
        return sessionId;
    }

    /**
     * Reads the token preference fresh each call and keeps a copy in the field.
     */
    @JavascriptInterface
    public String getToken(Object msg) {
        token = XPreferenceUtil.getPreference(mActivity, "token", "");
        return token;
    }

    /**
     * Asks the SDK for certification info on the UI thread; the answer goes only to
     * onGetCertificationInf, never as a return value.
     */
    @JavascriptInterface
    public void getCertificationInfo(Object msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnicornSDK.getInstance().getCertificationInfo(new CertificationInfoCallback() {
                    @Override
                    public void onResult(int status, String age, String msg) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("status", status);
                            json.put("age", age);
                            json.put("msg", msg);
                            mJSCallback.onGetCertificationInf(1, json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the SDK's certification step on the UI thread and relays status and msg as JSON to
     * onShowCertificationInf under code 1.
     */
    @JavascriptInterface
    public void showCertification(Object msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnicornSDK.getInstance().showCertification(new CertificationCallback() {
                    @Override
                    public void onResult(int status, String msg) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("status", status);
                            json.put("msg", msg);
                            mJSCallback.onShowCertificationInf(1, json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the timestamp preference fresh each call and keeps a copy in the field.
     */
    @JavascriptInterface
    public String getTimestamp(Object msg) {
        timestamp = XPreferenceUtil.getPreference(mActivity, "timestamp", "");
        return timestamp;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    @JavascriptInterface
    public String getGameID(Object msg) {
        return MasterAPI.getInstance().getGameParams().getGameId();
    }

    /**
     * Reports the Activity's package name as the bundle ID.
     */
    @JavascriptInterface
    public String getBundleID(Object msg) {
        return mActivity.getPackageName();
    }

    /**
     * Reads the order from the page's JSON and starts the SDK payment on the UI thread; the method
     * itself returns nothing.
     */
    @JavascriptInterface
    public void pay(final Object msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The defaults apply only when msg fails to parse: price 0.1 and empty strings.
                // Once parsing succeeds, optString gives an empty string for absent keys, so
                // {"price":"6"} sends empty productId, productName and extrainfo.
                String price = "0.1", extrainfo = "", productName = "", productId = "";
                try {
                    JSONObject jsonObject = new JSONObject(msg.toString());
                    price = jsonObject.optString("price");
                    productName = jsonObject.optString("productName");
                    productId = jsonObject.optString("productId");
                    extrainfo = jsonObject.optString("extrainfo");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The argument order is price, extrainfo, productId, productName, not the order in
                // which they were read.
                UnicornSDK.getInstance().pay(price, extrainfo, productId, productName, new PayCallback() {
                    @Override
                    public void onResult(PayOrder payOrder) {

                    }
                });
            }
        });
    }


    /**
     * Swaps the listener; pending SDK callbacks pick up the new one because they read the field
     * only at delivery.
     */
    public void setJSCallback(SPCallback callback) {
        mJSCallback = callback;
    }


    /**
     * H5 传入的游戏数据，字段均为字符串
     */
    public class JSGameData {
        /**
         * All fields are Strings filled by Gson from keys of the same name; setGameData later
         * converts roleCTime, roleChangeTime and dataType into numbers.
         */
        private String roleName;// 当前登录角色名
        private String partyName;// 角色所属帮派
        private String serviceId;// 服务器Id，若没有，请填服务器名称
        private String serverName;// 服务器名称
        private String roleId;// 选择的角色ID,若没有，请填角色名称
        private String gameName;// 游戏标识：由平台分配
        private String roleType;// 角色类型
        private String roleForce;// 角色战力
        private String vip;// VIP等级
        private String gamemoney;// 游戏币余额，若无此类货币，填0即可
        private String roleLevel;// 角色等级
        private String roleChangeTime;// 角色升级，或者VIP变化时，需调用本接口，这是时间记录
        private String roleCTime;// 角色创建时间
        private String dataType;// 1.角色登录2.角色升级3.退出游戏/角色注销
        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getRoleLevel() {
            return roleLevel;
        }

        public void setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
        }

        public String getRoleChangeTime() {
            return roleChangeTime;
        }

        public void setRoleChangeTime(String roleChangeTime) {
            this.roleChangeTime = roleChangeTime;
        }

        public String getRoleCTime() {
            return roleCTime;
        }

        public void setRoleCTime(String roleCTime) {
            this.roleCTime = roleCTime;
        }

        public String getRoleForce() {
            return roleForce;
        }

        public void setRoleForce(String roleForce) {
            this.roleForce = roleForce;
        }

        public String getPartyName() {
            return partyName;
        }

        public void setPartyName(String partyName) {
            this.partyName = partyName;
        }

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getGamemoney() {
            return gamemoney;
        }

        public void setGamemoney(String gamemoney) {
            this.gamemoney = gamemoney;
        }
    }

    /**
     * Runs on the bridge thread rather than being posted. Gson fills JSGameData from the page's
     * JSON, then each field is copied into GameData, with serviceId going to the server id and
     * roleLevel to the level; roleForce is left out.
     */
    @JavascriptInterface
    public void setGameData(Object object) {
        String json = object.toString();
        JSGameData jsGameData = new Gson().fromJson(json, JSGameData.class);
        GameData data = new GameData();
        data.setServerid(jsGameData.getServiceId());
        data.setServerName(jsGameData.getServerName());
        data.setRoleId(jsGameData.getRoleId());
        data.setRoleName(jsGameData.getRoleName());
        data.setLevel(jsGameData.getRoleLevel());
        data.setPartyName(jsGameData.getPartyName());
        data.setGameName(jsGameData.getGameName());
        data.setRoleType(jsGameData.getRoleType());
        data.setVip(jsGameData.getVip());
        data.setGamemoney(jsGameData.getGamemoney());
        // Both timestamps share one try, so one bad value resets both to the current time.
        // Example: roleCTime "1600000000000" and an empty roleChangeTime give two
        // System.currentTimeMillis() values.
        try {
            data.setRoleCTime(Long.parseLong(jsGameData.getRoleCTime()));
            data.setRolechangeTime(Long.parseLong(jsGameData.getRoleChangeTime()));
        } catch (Exception e) {
            data.setRoleCTime(System.currentTimeMillis());
            data.setRolechangeTime(System.currentTimeMillis());
        }
        // Integer.parseInt sits outside the try, so an absent or non-numeric dataType throws
        // NumberFormatException and setGameData is never reached.
        UnicornSDK.getInstance().setGameData(data, Integer.parseInt(jsGameData.getDataType()));
    }
}

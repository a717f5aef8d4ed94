/*
 * Drives the page-facing bridge classes DSBridgeApi and SysDSBridgeApi against the channel
 * (Matrix) and the test server (SdkServer), recording every SPCallback event as a string in mSeen.
 * Most tests first sign in through signIn, which primes the channel's login answer and waits for
 * the success entry. The assertions then compare the bridge's answers with the server's login
 * JSON. The same mCb is registered with MasterAPI and with each bridge, so events from either path
 * land in one list.
 */
package com.evdalio.h5_game.utils;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evdalio.sdk.HBView.view.Main_idcard_Dialog;
import com.evdalio.sdk.SdkTestBase;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.SPCallback;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.utils.XResourceUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

public class BridgeTest extends SdkTestBase {
    /**
     * Role data as a page would send it, with every value a string; the single quotes keep the
     * literal readable and are turned into double quotes for JSON.
     */
    static final String ROLE = ("{'serviceId':'s9','serverName':'九区','roleId':'r9','roleName':'剑客','roleLevel':'30',"
            + "'partyName':'天下','gameName':'g','roleType':'法师','vip':'3','gamemoney':'88',"
            + "'roleCTime':'1700000000','roleChangeTime':'1700000500','dataType':'2'}").replace('\'', '"');
    /**
     * Each callback appends a line that starts with a short tag, so seen can wait on that tag.
     */
    final List<String> mSeen = new ArrayList<String>();
    LoginResult mResult;
    DSBridgeApi mBridge;
    final SPCallback mCb = new SPCallback() {
        public void onStartLogin(int s, String m) { mSeen.add("start " + s + " " + m); }
        public void onSuccess(int s, LoginResult r) { mResult = r; mSeen.add("ok " + s); }
        public void onFailure(int s) { mSeen.add("fail " + s); }
        public void onGetCertificationInf(int s, String j) { mSeen.add("info " + s + " " + j); }
        public void onShowCertificationInf(int s, String j) { mSeen.add("show " + s + " " + j); }
    };

    @Before
    public void bridge() throws Exception {
        initSdk();
        MasterAPI.getInstance().setLoginCallback(mCb);
        mBridge = new DSBridgeApi(mActivity, mCb);
    }

    /**
     * Only the newest entry is checked, so the awaited event must be the last one recorded.
     */
    String seen(final String prefix) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !mSeen.isEmpty() && mSeen.get(mSeen.size() - 1).startsWith(prefix);
            }
        });
        return mSeen.get(mSeen.size() - 1);
    }

    /**
     * Takes Object and calls login(Object) by reflection, so the same steps serve both bridge
     * classes; it returns the LoginResult's JSON as the reference for later checks.
     */
    JSONObject signIn(Object bridge) throws Exception {
        Matrix.setAnswer(257, "{\"errno\":0,\"data\":{\"access_token\":\"t1\"}}");
        bridge.getClass().getMethod("login", Object.class).invoke(bridge, "{}");
        seen("ok 1");
        return new JSONObject(mResult.getResultStr());
    }

    @Test // login: started 201, signed in through the channel and server, login JSON handed on; channel refusal is 404
    public void login() throws Exception {
        JSONObject srv = signIn(mBridge);
        assertEquals("start 201 {}", mSeen.get(0));
        final String[] handed = new String[1];
        // The handed string is read straight after the call, so the test requires the handler to
        // be completed before login returns.
        mBridge.login("{}", new CompletionHandler<String>() {
            public void complete(String v) { handed[0] = v; }
            public void complete() {}
            public void setProgressData(String v) {}
        });
        JSONObject json = new JSONObject(handed[0]);
        for (String key : new String[]{"username", "session_id", "timestamp", "token"}) {
            assertEquals(srv.getString(key), json.getString(key));
        }
        // An errno other than 0 from the channel ends in onFailure with status 404.
        Matrix.setAnswer(257, "{\"errno\":-1}");
        mBridge.login("{}");
        seen("fail 404");
    }

    @Test // the session values the page reads after login
    public void session() throws Exception {
        JSONObject srv = signIn(mBridge);
        assertEquals(srv.getString("session_id"), new JSONObject(mBridge.getLoginInfo("")).getString("session_id"));
        assertEquals(srv.getString("username"), mBridge.getUserName(""));
        assertEquals(srv.getString("session_id"), mBridge.getSessionID(""));
        assertEquals(srv.getString("token"), mBridge.getToken(""));
        assertEquals(srv.getString("timestamp"), mBridge.getTimestamp(""));
        assertEquals("172", mBridge.getGameID(""));
        assertEquals(mActivity.getPackageName(), mBridge.getBundleID(""));
    }

    @Test // certification: the channel's anti-addiction answer, then the SDK's real-name dialog
    public void certification() throws Exception {
        Matrix.setAnswer(2052, "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":2}]}}");
        mBridge.getCertificationInfo("");
        // Channel status 2 reaches the callback as status 11 with the message 已认证 and an empty
        // age.
        assertEquals("info 1 {\"status\":11,\"age\":\"\",\"msg\":\"已认证\"}", seen("info"));
        mBridge.showCertification("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is the SDK's own real-name dialog, which the test fills in and submits
        // through its views by resource name.
        assertTrue(dialog instanceof Main_idcard_Dialog);
        ((TextView) dialog.findViewById(XResourceUtil.getId(mActivity, "et_real_name"))).setText("张三");
        ((TextView) dialog.findViewById(XResourceUtil.getId(mActivity, "et_id_number"))).setText("11010119900101123X");
        dialog.findViewById(XResourceUtil.getId(mActivity, "btn_submit_idcard")).performClick();
        assertEquals("show 1 {\"status\":1,\"msg\":\"实名认证成功\"}", seen("show"));
    }

    @Test // pay: the page's price and product reach the server's order and the channel's pay screen
    public void pay() throws Exception {
        signIn(mBridge);
        mBridge.setGameData(ROLE);
        // The price 6 goes to the server as given but to the channel multiplied by 100, as 600;
        // the order's _sid comes from serviceId s9 in ROLE.
        mBridge.pay("{\"price\":\"6\",\"productName\":\"钻石\",\"productId\":\"p1\",\"extrainfo\":\"a|b\"}");
        // Pay finishes asynchronously; the wait ends once the last intent carries function code
        // 1025.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Matrix.getLastIntent().getIntExtra("function_code", 0) == 1025;
            }
        });
        JSONObject order = SdkServer.lastRequest("combine_sdk_pay");
        assertEquals("6 钻石 p1 a|b s9", order.getString("amount") + " " + order.getString("product") + " "
                + order.getString("product_id") + " " + order.getString("extra") + " " + order.getString("_sid"));
        assertEquals("600", Matrix.getLastIntent().getStringExtra("amount"));
    }

    @Test // role data: every string field into GameData; times that don't parse become now
    public void gameData() throws Exception {
        mBridge.setGameData(ROLE);
        // Keys are renamed (serviceId to serverid, roleLevel to level, roleChangeTime to
        // rolechangeTime), the two times and dataType become numbers, and every other value stays
        // a string.
        assertEquals(("{'serverid':'s9','serverName':'九区','roleId':'r9','roleName':'剑客','level':'30','partyName':'天下',"
                + "'gameName':'g','roleType':'法师','vip':'3','gamemoney':'88','roleCTime':1700000000,"
                + "'rolechangeTime':1700000500,'dataType':2}").replace('\'', '"'), data());
        assertEquals("九区", Matrix.getLastStatEvent().get("zonename"));
        long now = System.currentTimeMillis();
        // Only roleChangeTime is made unparseable, yet both times are expected at or after now, so
        // one bad time replaces both.
        mBridge.setGameData(ROLE.replace("1700000500", "昨天"));
        JSONObject d = new JSONObject(data());
        assertTrue(d.getLong("roleCTime") >= now && d.getLong("rolechangeTime") >= now);
    }

    /**
     * Serializes the GameData stored in MasterAPI with Gson, so a whole object can be compared as
     * one string.
     */
    static String data() {
        return new Gson().toJson(MasterAPI.getInstance().getGameData());
    }

    @Test // SysDSBridgeApi answers as DSBridgeApi does
    public void sysBridge() throws Exception {
        SysDSBridgeApi sys = new SysDSBridgeApi(mActivity, mCb);
        JSONObject srv = signIn(sys);
        assertEquals(srv.getString("session_id"), sys.getSessionID(""));
        sys.setGameData(ROLE);
        assertEquals("s9 九区", MasterAPI.getInstance().getGameData().getServerid() + " " + Matrix.getLastStatEvent().get("zonename"));
    }
}

/*
 * Exercises UnicornSDK end to end against the channel (Matrix) and the test server (SdkServer):
 * init, login, logout, pay, role data, certification, exit and lifecycle. The test class itself
 * implements every callback the SDK takes, and each result is appended to mOut as status and
 * message. next(n) can therefore wait for and return the n-th result in order. Matrix.setAnswer
 * primes the channel's reply to a function code, and getLastIntent shows which code the SDK
 * invoked last. SdkServer counts and records requests by method name.
 */
package com.evdalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evdalio.sdk.core.MainController;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.ExitListener;
import com.evdalio.sdk.core.callback.LoginCallback;
import com.evdalio.sdk.core.callback.LogoutCallback;
import com.evdalio.sdk.core.callback.PayCallback;
import com.evdalio.sdk.entity.GameData;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.entity.PayOrder;
import com.evdalio.sdk.master.CertificationInfoCallback;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

public class ChannelTest extends SdkTestBase implements LoginCallback, PayCallback, LogoutCallback,
        CertificationInfoCallback, ExitListener {
    private final List<String> mOut = new ArrayList<String>();

    public void onResult(LoginResult r) { mOut.add(r.getStatus() + " " + r.getMsg()); }
    public void onResult(PayOrder o) { mOut.add(o.getStatus() + " " + o.getMsg()); }
    public void onResult() { mOut.add("logout"); }
    public void onResult(int status, String age, String msg) { mOut.add(status + " " + msg); }
    public void onExit(int status, String msg) { mOut.add(status + " " + msg); }

    /**
     * n is 1-based. Waiting on the list size rather than on content means a result that never
     * comes fails inside await, and an extra result shifts every later index.
     */
    private String next(final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() { return mOut.size() >= n; }
        });
        return mOut.get(n - 1);
    }

    private static String pref(String key) {
        return XPreferenceUtil.getPreference(RuntimeEnvironment.getApplication(), key, "");
    }

    /**
     * Waits for at least n calls but returns the real count, so an unexpected extra call still
     * fails the equality checks.
     */
    private static int count(final String method, final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() { return SdkServer.count(method) >= n; }
        });
        return SdkServer.count(method);
    }

    private static String amount() { return Matrix.getLastIntent().getStringExtra("amount"); }

    /**
     * Builds a channel certification answer with the given status in the first ret entry.
     */
    private static String cert(int status) { return "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":" + status + "}]}}"; }

    @Test
    public void initActivatesOnceAndReadsConfig() throws Exception {
        initSdk();
        assertEquals(Arrays.asList("1 初始化成功"), mInit);
        assertEquals(1, count("device_active", 1));
        await(new Callable<Boolean>() {
            public Boolean call() { return XPreferenceUtil.getPreference(mActivity, "data_active", false); }
        });
        assertEquals(SdkServer.config().getString("enter_url"), MasterAPI.getInstance().gameurl);
        assertEquals(1, MasterAPI.getInstance().buoy);
        // Once data_active is set, a second init does not activate the device again but still
        // fetches sdk_config, so the counts end at 1 and 2.
        initSdk();
        settle();
        assertEquals(1, SdkServer.count("device_active"));
        assertEquals(2, SdkServer.count("sdk_config"));
    }

    @Test
    public void loginVerifiesAndSaves() throws Exception {
        initSdk();
        LoginResult r = login("tok-a");
        JSONObject req = SdkServer.lastRequest("combine_sdk_login");
        // The server receives cp and the channel's access token. The username comes back in the
        // server's answer and is stored both in MasterAPI and in preferences.
        assertEquals("360", req.getString("cp"));
        assertEquals("tok-a", req.getJSONObject("data").getString("access_token"));
        assertEquals("yx100001", r.getUsername());
        assertEquals("yx100001", MasterAPI.getInstance().getUsername());
        assertEquals(r.getToken(), pref("token"));
        assertEquals(r.getTimestamp() + "", pref("timestamp"));
        assertEquals(r.getSession_id(), pref("sessionId"));
        assertEquals("yx100001", new JSONObject(pref("loginInfo")).getString("username"));
    }

    @Test // login failure branches: errno != 0, no token
    public void loginFailures() throws Exception {
        initSdk();
        // errno 1 fails with that errno in the message. errno 0 without an access_token also
        // fails, reporting 0. Neither case reaches the server.
        Matrix.setAnswer(257, "{\"errno\":1,\"data\":{\"access_token\":\"t\"}}");
        UnicornSDK.getInstance().login(this);
        assertEquals("404 登录失败 错误码:1", next(1));
        Matrix.setAnswer(257, "{\"errno\":0,\"data\":{}}");
        UnicornSDK.getInstance().login(this);
        assertEquals("404 登录失败 错误码:0", next(2));
        settle();
        assertEquals(0, SdkServer.count("combine_sdk_login"));
    }

    @Test
    public void logoutFiresListenerAndReLogsIn() throws Exception {
        initSdk();
        login("tok-a");
        UnicornSDK.getInstance().setLogoutListener(this);
        // A logout started from the channel side with code 258 reaches the logout listener exactly
        // once.
        Matrix.fireCallback(mActivity, 258, "");
        next(1);
        settle();
        assertEquals(Arrays.asList("logout"), mOut);
        assertEquals(258, Matrix.getLastIntent().getIntExtra("function_code", 0));
        Matrix.setAnswer(258, "{\"errno\":0,\"data\":{\"access_token\":\"tok-b\"}}");
        // A logout started by the SDK invokes the channel, and the new token in the channel's
        // answer signs in again only after a delay. Right after the logout, the server has seen
        // one login; after about 3 seconds it has seen two, the second carrying tok-b and yielding
        // yx100002.
        MainController.getInstance().logout();
        assertEquals("logout", next(2));
        settle();
        assertEquals(1, SdkServer.count("combine_sdk_login"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, count("combine_sdk_login", 2));
        assertEquals("tok-b", SdkServer.lastRequest("combine_sdk_login").getJSONObject("data").getString("access_token"));
        await(new Callable<Boolean>() {
            public Boolean call() { return "yx100002".equals(MasterAPI.getInstance().getUsername()); }
        });
    }

    @Test
    public void payOrdersAndOpensChannelPay() throws Exception {
        initSdk();
        login("tok-a");
        role(2);
        UnicornSDK.getInstance().pay("6", "a|b", "p1", "元宝", this);
        // One pay gives two results. First comes status 7, when the order is made and the
        // channel's screen opens; then comes the channel's outcome, which reads as cancelled when
        // no answer has been primed.
        assertEquals("7 获取支付信息成功,启动渠道支付", next(1));
        assertEquals("404 支付取消", next(2));
        JSONObject req = SdkServer.lastRequest("combine_sdk_pay");
        assertEquals("6", req.getString("amount"));
        assertEquals("a|b", req.getString("extra"));
        assertEquals("yx100001", req.getString("username"));
        Intent i = Matrix.getLastIntent();
        assertEquals(1025, i.getIntExtra("function_code", 0));
        // The channel amount is the price multiplied by 100, so 6 becomes 600 and 19.99 becomes
        // 1999. The channel's app_order_id is the order id that MasterAPI kept.
        assertEquals("600", amount());
        assertEquals(MasterAPI.getInstance().getPayOrder().getOrderid(), i.getStringExtra("app_order_id"));
        UnicornSDK.getInstance().pay("19.99", "a|b", "p1", "元宝", this);
        // The second pay's two results are entries 3 and 4.
        next(4);
        assertEquals("1999", amount());
    }

    @Test // pay: the channel's error_code mapping and a server refusal
    public void payAnswers() throws Exception {
        initSdk();
        login("tok-a");
        role(2);
        // Mapping of channel error_code to result: 0 is success and 1 is failure, while -2,
        // 4009911 and 4010201 report 404 with the text 余额不足.
        String[][] cases = {{"0", "1 支付成功"}, {"1", "404 支付失败"}, {"-2", "404 余额不足"},
                {"4009911", "404 余额不足"}, {"4010201", "404 余额不足"}};
        for (int k = 0; k < cases.length; k++) {
            Matrix.setAnswer(1025, "{\"error_code\":" + cases[k][0] + ",\"error_msg\":\"余额不足\"}");
            UnicornSDK.getInstance().pay("6", "a|b", "p1", "元宝", this);
            // Each pay adds two entries, so case k's outcome is entry 2k+2; for example, k = 4 is
            // entry 10.
            assertEquals(cases[k][1], next(2 * k + 2));
        }
        // A price of 0 is refused before any order is made. It produces a single 404 result as the
        // eleventh entry, and the size check after settle shows that nothing follows it.
        UnicornSDK.getInstance().pay("0", "a|b", "p1", "元宝", this);
        assertEquals("404 金额无效", next(11));
        settle();
        assertEquals(11, mOut.size());
    }

    @Test
    public void roleDataSendsStatEvent() throws Exception {
        initSdk();
        String[] types = {"createRole", "enterServer", "levelUp", "exitServer"};
        for (int t = 1; t <= 4; t++) {
            // Data type t from 1 to 4 maps to the stat types createRole, enterServer, levelUp and
            // exitServer, and the GameData is stored in MasterAPI each time.
            GameData data = role(t);
            assertEquals(types[t - 1], Matrix.getLastStatEvent().get("type"));
            assertEquals(data, MasterAPI.getInstance().getGameData());
        }
        // These are the channel's stat fields after the last call, filled from the GameData that
        // role built.
        String[][] fields = {{"zoneid", "s1"}, {"zonename", "一区"}, {"roleid", "r1"}, {"rolename", "勇者"},
                {"rolelevel", "10"}, {"vip", "2"}, {"partyname", "公会"}, {"profession", "战士"}};
        for (String[] f : fields) {
            assertEquals(f[1], Matrix.getLastStatEvent().get(f[0]));
        }
    }

    @Test
    public void certificationMapsAndOpensRealName() throws Exception {
        initSdk();
        String id = new JSONObject(login("tok-a").getResultStr()).getString("id");
        int[] statuses = {0, 1, 2};
        // Channel statuses 0, 1 and 2 map to 10, 12 and 11 with these messages.
        String[] want = {"10 未加入实名认证", "12 已认证,未成年", "11 已认证"};
        for (int k = 0; k < 3; k++) {
            Matrix.setAnswer(2052, cert(statuses[k]));
            UnicornSDK.getInstance().getCertificationInfo(this);
            assertEquals(want[k], next(k + 1));
            assertEquals(2052, Matrix.getLastIntent().getIntExtra("function_code", 0));
        }
        // After the first queries, the once_start preference reads false.
        assertFalse(XPreferenceUtil.getPreference(mActivity, "once_start", true));
        // On this query, status 0 leads the SDK to open channel code 260 with the user id taken
        // from the login result. That answer's status 2 is then reported as 11.
        Matrix.setAnswer(2052, cert(0));
        Matrix.setAnswer(260, cert(2));
        UnicornSDK.getInstance().getCertificationInfo(this);
        assertEquals("11 已认证", next(4));
        assertEquals(260, Matrix.getLastIntent().getIntExtra("function_code", 0));
        assertEquals(id, Matrix.getLastIntent().getStringExtra("qihoo_user_id"));
        // A channel error shows error_msg as a toast and gives the callback nothing, so mOut stays
        // at 4.
        Matrix.setAnswer(2052, "{\"error_code\":4010201,\"error_msg\":\"查询失败\"}");
        UnicornSDK.getInstance().getCertificationInfo(this);
        settle();
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
        assertEquals(4, mOut.size());
        assertEquals(2052, Matrix.getLastIntent().getIntExtra("function_code", 0));
    }

    @Test
    public void exitAnswers() throws Exception {
        initSdk();
        Matrix.setAnswer(2050, "{\"which\":\"2\",\"label\":\"退出\"}");
        UnicornSDK.getInstance().exit(this);
        assertEquals("1 退出游戏", next(1));
        Matrix.setAnswer(2050, "{\"which\":\"0\"}");
        UnicornSDK.getInstance().exit(this);
        // A which value other than 2 reports 404 with an empty message.
        assertEquals("404 ", next(2));
    }

    @Test
    public void lifecycleReachesChannel() throws Exception {
        initSdk();
        UnicornSDK sdk = UnicornSDK.getInstance();
        sdk.onStart(mActivity);
        sdk.onResume(mActivity);
        sdk.onPause(mActivity);
        sdk.onStop(mActivity);
        sdk.onRestart(mActivity);
        sdk.onNewIntent(mActivity, new Intent());
        sdk.onActivityResult(mActivity, 1, 0, null);
        sdk.onDestroy(mActivity);
        // Each lifecycle call reaches the channel in order; onDestroy is recorded as destroy.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult", "destroy"), Matrix.getLifecycleCalls());
    }
}

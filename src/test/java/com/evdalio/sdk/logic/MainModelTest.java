/*
 * Checks MainModel's requests and their effects against SdkServer. A test sets SdkServer's
 * answers, runs initSdk (and login when a user is needed) and calls a MainModel method. It then
 * waits, through posted, size or toast, until SdkServer has counted the request or the effect
 * shows. Effects are read from MasterAPI fields, preferences, the login-system file, the latest
 * dialog or toast, started intents, and the static last-value fields of the ad reporting classes.
 * Checks that something did not happen use settle, because there is nothing to wait for. net swaps
 * the network that ConnectivityManager reports.
 */
package com.evdalio.sdk.logic;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.evdalio.sdk.SdkTestBase;
import com.evdalio.sdk.activity.SPWebviewActivity;
import com.evdalio.sdk.core.MainSDK;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.utils.FileManagerUtils;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.evdalio.sdk.utils.XResourceUtil;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

public class MainModelTest extends SdkTestBase {

    @Test // activation posts once, then data_active holds it back
    public void activePostsOnce() throws Exception {
        initSdk();
        // init already activates, and this waits for the data_active flag that activation leaves
        // set.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return XPreferenceUtil.getPreference(mActivity, "data_active", false);
            }
        });
        // A second activation must see the flag and post nothing. settle gives a stray post time
        // to reach SdkServer before the count is read.
        new MainModel().active(mActivity);
        settle();
        assertEquals(1, SdkServer.count("device_active"));
    }

    @Test // config reaches MasterAPI, the login-system file and the forced update prompt; native only for H5; an answer without config changes nothing
    public void configFillsMasterApi() throws Exception {
        // c is the object SdkServer answers config requests with, and changes to it show up in
        // later answers, which the rest of this test relies on. The mappings checked below:
        // adult_verify "是" gives mIsIdcardVerify 0, buoy "2" gives 2, channel_offline 3 gives
        // obtainedStatus 3, and login_swift "1" gives mLoginSys 1.
        JSONObject c = SdkServer.config().put("enter_url", Constant.BASE_URL + "page/login?g=1").put("adult_verify", "是")
                .put("buoy", "2").put("native", "1").put("channel_offline", 3).put("login_swift", "1")
                .put("update_switch", 1).put("download_url", Constant.BASE_URL + "download/game.apk");
        initSdk();
        MasterAPI m = MasterAPI.getInstance();
        assertEquals(c.getString("enter_url"), m.gameurl);
        assertEquals(0, m.mIsIdcardVerify);
        assertEquals(2, m.buoy);
        assertEquals(1, m.nativeStatus);
        assertEquals(3, m.obtainedStatus);
        assertEquals(1, m.mLoginSys);
        assertEquals(1, m.getConfigInfo().getUpdate_switch());
        // The login-system choice is saved as JSON in BASE_FILE_PATH under a name built with game
        // id 172.
        JSONObject sys = new JSONObject(new String(Files.readAllBytes(new File(FileManagerUtils.BASE_FILE_PATH,
                "yx_172_sdk_login_sys.json").toPath()), UTF_8));
        assertEquals(1, sys.getInt("status"));
        assertEquals("172", sys.getString("game_id"));
        assertEquals(c.getString("download_url"), XPreferenceUtil.getPreference(mActivity, "last_download_url", ""));
        // With update_switch 1 the prompt is forced. btn_other is hidden, and neither an outside
        // touch nor a full back press closes it. Other keys such as search are left unhandled, so
        // dispatchKeyEvent returns false.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(View.GONE, view(d, "btn_other").getVisibility());
        d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
        assertFalse(d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        c.put("native", "0").put("update_switch", 0);
        // Resetting nativeStatus to 0 makes the later value of 1 visible. With is_h5 at "0", the
        // answer's native "0" is not taken, and nativeStatus ends at 1.
        m.nativeStatus = 0;
        MainSDK.getGameConfig().setProperty("is_h5", "0");
        try {
            new MainModel().requestConfig(mActivity);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    // The wait ends when a new dialog replaces d. With update_switch 0 that new
                    // prompt shows btn_other, so the update can be declined.
                    return ShadowDialog.getLatestDialog() != d;
                }
            });
        } finally {
            // is_h5 goes back to "1" even if the wait times out, so the rest of this test runs
            // with an H5 config again.
            MainSDK.getGameConfig().setProperty("is_h5", "1");
        }
        assertEquals(1, m.nativeStatus);
        assertEquals(View.VISIBLE, view(ShadowDialog.getLatestDialog(), "btn_other").getVisibility());
        String url = m.gameurl;
        // names() returns its own array, so removing keys from c while walking it works. An empty
        // object means the next answer carries no config.
        JSONArray names = c.names();
        for (int k = 0; k < names.length(); k++) {
            c.remove(names.getString(k));
        }
        new MainModel().requestConfig(mActivity);
        // This is the third sdk_config request: the one from initSdk, the one from the block
        // above, and this one. The earlier game url must survive it.
        posted("sdk_config", 3);
        settle();
        assertEquals(url, m.gameurl);
    }

    @Test // on wifi the confirmed update resumes the .apk into Download and asks to install it
    public void updateDownloadsAndInstalls() throws Exception {
        // On wifi the confirm goes straight to the download, with no data-usage prompt.
        net(TYPE_WIFI);
        SdkServer.config().put("update_switch", 1).put("download_url", Constant.BASE_URL + "download/game.apk");
        initSdk();
        // 1000 zero bytes stand in as a partly downloaded file. The download must continue after
        // them rather than start over, which the byte checks at the end show.
        File apk = new File(Environment.getExternalStorageDirectory() + "/Download", "game.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[1000]);
        click("btn_confirm");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(mActivity).peekNextStartedActivity() != null;
            }
        });
        Intent i = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The file is shared through the com.evdalio.sdk.fileprovider authority. The
        // read-permission flag lets the installer open the content URI.
        assertEquals("content://com.evdalio.sdk.fileprovider/download/game.apk", i.getData().toString());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] got = Files.readAllBytes(apk.toPath());
        // The checks below read the finished file: 4096 bytes in all, with the first 999 still
        // zero, and bytes 1000 to 4095 equal to the same range of SdkServer's game.apk.
        assertEquals(4096, got.length);
        assertArrayEquals(new byte[999], Arrays.copyOf(got, 999));
        assertArrayEquals(Arrays.copyOfRange(SdkServer.apkBytes("game.apk"), 1000, 4096), Arrays.copyOfRange(got, 1000, 4096));
    }

    @Test // off wifi a second prompt; failures toast; bad addresses download nothing
    public void updateOffWifiAndFailures() throws Exception {
        initSdk();
        net(TYPE_MOBILE);
        String missing = Constant.BASE_URL + "missing/game.apk";
        prompt(missing);
        // On mobile data the first confirm only opens a second prompt, whose tv_tip warns about
        // data usage. Only that prompt's confirm starts the download, which fails with the
        // server's Not Found.
        click("btn_confirm");
        assertEquals("当前为使用数据流量,是否安装?", ((TextView) view(ShadowDialog.getLatestDialog(), "tv_tip")).getText());
        click("btn_confirm");
        toast("下载失败[Not Found]");
        // A negative type leaves no active network. Both prompts still appear, and the second
        // confirm ends in the network-unavailable toast.
        net(-1);
        prompt(missing);
        click("btn_confirm");
        click("btn_confirm");
        toast("网络不可用，请检查网络设置");
        net(TYPE_WIFI);
        // One address uses the ftp scheme and the other lacks the .apk ending. After settle the
        // latest toast is still the background-download notice, so no failure toast followed
        // either address.
        for (String url : new String[]{"ftp://127.0.0.1/download/game.apk", Constant.BASE_URL + "download/game"}) {
            prompt(url);
            click("btn_confirm");
        }
        settle();
        assertEquals("将在后台下载,请稍后...", ShadowToast.getTextOfLatestToast());
    }

    @Test // third-party pay opens the pay page posting the request, with the spsdk interface
    public void thirdPayOpensPayPage() throws Exception {
        initSdk();
        // Arguments in order: username yx9, amount 6, product 钻石, extra ord-1. role(2) adds server
        // s1, role r1, level 10 and role name 勇者, giving the joined string checked below.
        new MainModel().thirdPay(mActivity, role(2), "yx9", "6", "钻石", "ord-1");
        Intent i = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Constant.BASE_URL + "sdk/pay_submit", i.getStringExtra("url"));
        assertEquals("spsdk", i.getStringExtra("Javascript_Interface"));
        assertEquals(1, i.getIntExtra("type", 0));
        // postData is JSON whose data field is itself a JSON string, so it is parsed twice.
        JSONObject data = new JSONObject(new JSONObject(i.getStringExtra("postData")).getString("data"));
        assertEquals("pay_submit", data.getString("method"));
        assertEquals("yx9|s1|r1|10|勇者|6|钻石|ord-1", data.getString("username") + "|" + data.getString("_sid") + "|"
                + data.getString("role_id") + "|" + data.getString("role_level") + "|" + data.getString("role_name") + "|"
                + data.getString("amount") + "|" + data.getString("product") + "|" + data.getString("extra"));
    }

    @Test // validUser and enterdata post their fields; role level "0" for data type 1
    public void reportsPostTheirFields() throws Exception {
        initSdk();
        // Login provides the username and the token preference that valid_user is expected to
        // carry.
        login("tok-r");
        String user = MasterAPI.getInstance().getUsername();
        MainModel model = new MainModel();
        model.validUser(mActivity, "s1", 2);
        model.enterdata(mActivity, role(1), user);
        posted("valid_user", 1);
        posted("enter_game", 1);
        JSONObject v = SdkServer.lastRequest("valid_user");
        assertEquals(user + "|2|s1|" + XPreferenceUtil.getPreference(mActivity, "token", ""), v.getString("username")
                + "|" + v.getInt("valid_user_type") + "|" + v.getString("_sid") + "|" + v.getString("token"));
        JSONObject e = SdkServer.lastRequest("enter_game");
        // Type-1 game data sends role_level "0" even though the role's level is "10".
        assertEquals(user + "|s1|勇者|r1|0", e.getString("username") + "|" + e.getString("_sid") + "|"
                + e.getString("role") + "|" + e.getString("role_id") + "|" + e.getString("role_level"));
        model.enterdata(mActivity, role(2), user);
        // posted counts every request so far, so the second enter_game post is awaited with n = 2.
        posted("enter_game", 2);
        assertEquals("10", SdkServer.lastRequest("enter_game").getString("role_level"));
    }

    @Test // a paid answer reports to the ad SDK of from (doubled, fen for 3); unpaid reports nothing
    public void payStatusReportsPurchase() throws Exception {
        initSdk();
        login("tok-p");
        MainModel model = new MainModel();
        for (int from = 1; from <= 3; from++) {
            // The ad fields are static and outlive each query, so they are cleared before each one
            // to show only that query's report.
            clearAds();
            model.queryPayStatus(mActivity, from);
            posted("pay_status_query", from);
        }
        settle();
        // Before any payment every query is posted, yet no ad SDK hears anything.
        assertEquals("0 0 null", ads());
        SdkServer.setPaid("6");
        // With 6 paid, from 1 reports 12 to GameReportHelper, from 2 reports 12 to TurboAgent, and
        // from 3 sends PURCHASE to GDTAction. Its value is 6 × 2 × 100 = 1200 fen, as checked at
        // the end.
        String[] want = {"12 0 null", "0 12 null", "0 0 PURCHASE"};
        for (int from = 1; from <= 3; from++) {
            clearAds();
            model.queryPayStatus(mActivity, from);
            // A final copy is needed because the anonymous Callable cannot read the changing loop
            // variable.
            final String w = want[from - 1];
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return ads().equals(w);
                }
            });
        }
        assertEquals(1200, GDTAction.lastActionParams.getInt("value"));
    }

    @Test // the first item's ext1 becomes obtainedStatus
    public void obtainedStatusFromExt1() throws Exception {
        // The first filter item's ext1 is "1", which the request below must turn into
        // obtainedStatus 1. Its title is sent as the argument "360" inside map.
        SdkServer.setFilterExt1("1");
        initSdk();
        new MainModel().requestObtainedStatus(mActivity, "360");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MasterAPI.getInstance().obtainedStatus == 1;
            }
        });
        assertEquals("360", SdkServer.lastRequest("sdk_filter_switch").getJSONObject("map").getString("title"));
    }

    @Test // pay switch gives 1 only for status 0 with bool true; 0 otherwise and on failure
    public void paySysGivesSwitch() throws Exception {
        initSdk();
        final List<Integer> got = new ArrayList<Integer>();
        MasterAPI.PaySysResult cb = new MasterAPI.PaySysResult() {
            public void onResult(int status) {
                got.add(status);
            }
        };
        MainModel model = new MainModel();
        model.paySys(mActivity, cb);
        // Each wait lets one answer arrive before the next call, so got keeps the calls' order:
        // default 0, switch on 1, server stopped 0.
        size(got, 1);
        SdkServer.setPaySwitch(true);
        model.paySys(mActivity, cb);
        size(got, 2);
        SdkServer.stop();
        model.paySys(mActivity, cb);
        size(got, 3);
        assertEquals(Arrays.asList(0, 1, 0), got);
    }

    /**
     * Ids are resolved through mActivity's resources, because the dialogs are built from the SDK's
     * layouts.
     */
    private View view(Dialog d, String id) {
        return d.findViewById(XResourceUtil.getId(mActivity, id));
    }

    /** The update prompt from a model that has the activity, as UnicornSDK.init's model has. */
    private void prompt(String url) {
        MainModel model = new MainModel();
        model.active(mActivity);
        // The prompt becomes the latest dialog, which click and view read.
        model.requestVersionInfo(mActivity, 2, url);
    }

    private void click(String id) {
        // The click always goes to the latest dialog, so after a confirm that opens a second
        // prompt, the next click hits the new prompt.
        view(ShadowDialog.getLatestDialog(), id).performClick();
    }

    private void net(int type) {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network at all. Any other type gives a connected,
        // available network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void toast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Only an exact match with the latest toast ends the wait; earlier toasts are
                // ignored.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void posted(final String method, final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The wait is satisfied by at least n requests counted over the whole test, so
                // callers pass running totals.
                return SdkServer.count(method) >= n;
            }
        });
    }

    private static void size(final List<?> list, final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The list is compared with at least n entries, so extra callbacks still end the
                // wait.
                return list.size() >= n;
            }
        });
    }

    private static void clearAds() {
        GameReportHelper.lastAmount = 0;
        TurboAgent.lastPay = 0;
        GDTAction.lastActionType = null;
    }

    private static String ads() {
        // For example, "12 0 null" means only GameReportHelper saw a purchase, of amount 12.
        return GameReportHelper.lastAmount + " " + TurboAgent.lastPay + " " + GDTAction.lastActionType;
    }
}

/*
 * Drives the SDK's account dialogs through their views, looked up by resource name, with the
 * channel (Matrix) and the test server (SdkServer). Clicks idle the main looper so posted work
 * runs at once. Server answers arrive later, so the test waits for their toasts with toast instead
 * of reading the latest toast directly. Dialogs talk to the account page through broadcasts on
 * com.sp.userpage, whose type extra names the event. broadcast reads the newest broadcast sent,
 * and send delivers one to the page's receiver.
 */
package com.evdalio.sdk.HBView.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdalio.sdk.SdkTestBase;
import com.evdalio.sdk.UnicornSDK;
import com.evdalio.sdk.activity.SPWebviewActivity;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.CertificationCallback;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.utils.CommonUtil;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.evdalio.sdk.utils.XResourceUtil;
import com.evdalio.sdk.view.Yx_Register;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

public class AccountDialogsTest extends SdkTestBase {

    /**
     * Finds a view of the dialog by its resource name, resolved through XResourceUtil against the
     * activity.
     */
    private View v(Dialog d, String id) {
        return d.findViewById(XResourceUtil.getId(mActivity, id));
    }

    /**
     * Idling after the click runs whatever the click posted to the main thread, such as showing
     * another dialog.
     */
    private void click(Dialog d, String id) {
        v(d, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(Dialog d, String id, String text) {
        ((EditText) v(d, id)).setText(text);
    }

    private String text(Dialog d, String id) {
        return ((TextView) v(d, id)).getText().toString();
    }

    /**
     * Polls until the latest toast equals text, for toasts that appear only after an asynchronous
     * server answer.
     */
    private static void toast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Returns the newest broadcast the app sent; it throws if none has been sent yet.
     */
    private static Intent broadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /**
     * Sends the action the account page listens for, then idles so its receiver runs before the
     * next assertion.
     */
    private void send(String type, String phone) {
        mActivity.sendBroadcast(new Intent("com.sp.userpage").putExtra("type", type).putExtra("phone", phone));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every account page test starts initialized and signed in as yx100001, with the page showing.
     */
    private Main_account_dialog page() throws Exception {
        initSdk();
        login("tok-a");
        Main_account_dialog page = new Main_account_dialog(mActivity);
        page.show();
        return page;
    }

    @Test // account page: user name, copy on long press, gift page, close
    public void accountPage() throws Exception {
        Main_account_dialog page = page();
        assertEquals("yx100001", text(page, "tv_username"));
        // A long press copies the user name to the clipboard and shows a toast.
        v(page, "tv_username").performLongClick();
        assertEquals("已经把您的账号复制在剪切板中了哦！", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("yx100001", cm.getText().toString());
        click(page, "txt_floatmenu_service");
        Intent gift = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SPWebviewActivity.class.getName(), gift.getComponent().getClassName());
        // The gift page opens in SPWebviewActivity at Constant.GAME_GIFT followed by the game id
        // 172.
        assertTrue(gift.getStringExtra("url").startsWith(Constant.GAME_GIFT + "172"));
        click(page, "yx_back_close");
        assertFalse(page.isShowing());
    }

    @Test // each row closes the page, opens its dialog, and back brings the page back; bound rows only toast
    public void accountPageRows() throws Exception {
        Main_account_dialog page = page();
        String[] rows = {"customer_text_line", "rl_change_password", "rl_user_safe_setting", "rl_identity_verification"};
        Class<?>[] dialogs = {Main_CustomerDialog.class, Main_PasswordDialog.class, Main_BindMobileDialog.class, Main_idcard_Dialog.class};
        // Each row hides the page and shows its own dialog, and pressing back on that dialog shows
        // the page again. The first row's dialog also shows the customer service text.
        for (int i = 0; i < rows.length; i++) {
            click(page, rows[i]);
            Dialog sub = ShadowDialog.getLatestDialog();
            assertSame(dialogs[i], sub.getClass());
            assertTrue(sub.isShowing());
            assertFalse(page.isShowing());
            if (i == 0) {
                assertEquals(mActivity.getString(XResourceUtil.getStringId(mActivity, "yx_customer_service")), text(sub, "tv_customer"));
            }
            sub.onBackPressed();
            assertFalse(sub.isShowing());
            assertTrue(page.isShowing());
        }
        // With a phone and an id card saved, those two rows only show a toast and the page stays
        // open.
        XPreferenceUtil.savePreference(mActivity, "phone", "13800138000");
        XPreferenceUtil.savePreference(mActivity, "id_card", "110101199001011234");
        click(page, "rl_user_safe_setting");
        assertEquals("已绑定手机", ShadowToast.getTextOfLatestToast());
        click(page, "rl_identity_verification");
        assertEquals("已实名认证", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isShowing());
    }

    @Test // the page's receiver: idcard, bd_phone, dismiss
    public void accountPageReceiver() throws Exception {
        Main_account_dialog page = page();
        // idcard marks the page as certified and disables its row. bd_phone shows the phone number
        // and disables its row. dismiss closes the page.
        send("idcard", null);
        assertEquals("已认证", text(page, "tv_idcard"));
        assertFalse(v(page, "rl_identity_verification").isEnabled());
        send("bd_phone", "13800138000");
        assertEquals("13800138000", text(page, "tv_phone"));
        assertFalse(v(page, "rl_user_safe_setting").isEnabled());
        send("dismiss", null);
        assertFalse(page.isShowing());
    }

    @Test // exit logs out through the channel and opens the register dialog about 1.3 s later
    public void accountPageExit() throws Exception {
        Main_account_dialog page = page();
        click(page, "txt_exit");
        // Exit closes the page at once, clears the user name and invokes channel code 258.
        assertFalse(page.isShowing());
        assertNull(MasterAPI.getInstance().getUsername());
        assertEquals(258, Matrix.getLastIntent().getIntExtra("function_code", 0));
        // The register dialog appears more than 1.1 s but no more than 1.4 s after the exit click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertSame(page, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog() instanceof Yx_Register);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test // change password: checks in order, server refusal, good change closes and broadcasts dismiss
    public void changePassword() throws Exception {
        initSdk();
        login("tok-a");
        SdkServer.addAccount("yx100001", "oldpw1");
        Main_PasswordDialog d = new Main_PasswordDialog(mActivity);
        d.show();
        assertTrue(v(d, "et_old_password").isShown());
        // The checks run in order: old password empty, new password empty, the two new entries
        // differ, new equals old. Each one shows a toast, and none reaches the server.
        String[][] steps = {{"", "", ""}, {"oldpw1", "", ""}, {"oldpw1", "newpw1", "newpw2"}, {"oldpw1", "oldpw1", "oldpw1"}};
        String[] toasts = {mActivity.getString(XResourceUtil.getStringId(mActivity, "yx_old_password")),
                mActivity.getString(XResourceUtil.getStringId(mActivity, "yx_new_password")), "两次密码不一致", "新密码不能与旧密码相同"};
        for (int i = 0; i < steps.length; i++) {
            type(d, "et_old_password", steps[i][0]);
            type(d, "et_password", steps[i][1]);
            type(d, "et_password_again", steps[i][2]);
            click(d, "btn_modify_password");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, SdkServer.count("modify_password"));
        // The server refuses a wrong old password and the dialog stays open. With the right one,
        // the server records the request, and the dialog closes and broadcasts dismiss to the
        // account page.
        type(d, "et_old_password", "wrong1");
        type(d, "et_password", "newpw1");
        type(d, "et_password_again", "newpw1");
        click(d, "btn_modify_password");
        toast("原密码错误");
        assertTrue(d.isShowing());
        type(d, "et_old_password", "oldpw1");
        click(d, "btn_modify_password");
        toast("密码修改成功");
        JSONObject req = SdkServer.lastRequest("modify_password");
        assertEquals("yx100001", req.getString("username"));
        assertEquals("oldpw1", req.getString("old_password"));
        assertEquals("newpw1", req.getString("password"));
        assertFalse(d.isShowing());
        assertEquals("dismiss", broadcast().getStringExtra("type"));
    }

    @Test // account named by the device id with its second half as password: old password filled and hidden
    public void changePasswordDeviceAccount() throws Exception {
        initSdk();
        Settings.Secure.putString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6a7b8");
        MasterAPI.getInstance().setUsername("a1b2c3d4e5f6a7b8");
        CommonUtil.saveAccount("a1b2c3d4e5f6a7b8", "e5f6a7b8");
        // When the user name equals ANDROID_ID and the saved password is its second half, the old
        // password is filled in, and both its field and v_old_password are hidden.
        Main_PasswordDialog d = new Main_PasswordDialog(mActivity);
        d.show();
        assertEquals(View.GONE, v(d, "et_old_password").getVisibility());
        assertEquals(View.GONE, v(d, "v_old_password").getVisibility());
        assertEquals("e5f6a7b8", text(d, "et_old_password"));
    }

    @Test // cash-out: one choice over two groups, balance and role checks, posted amount and answer
    public void cashOut() throws Exception {
        initSdk();
        login("tok-a");
        // A balance of 1.5 is below the 2 minimum. A balance of 100 still needs role data before
        // any request is made.
        Main_DialogTiXian d = new Main_DialogTiXian(mActivity, 1.5);
        d.show();
        click(d, "yx_inte_ben");
        assertEquals("可提现金额必须大于等于2元", ShadowToast.getTextOfLatestToast());
        d = new Main_DialogTiXian(mActivity, 100);
        d.show();
        click(d, "yx_inte_ben");
        assertEquals("请您先进入游戏里面，才可兑换金额!", ShadowToast.getTextOfLatestToast());
        role(2);
        // The two radio groups act as one choice: picking rb_5 clears rg_second, and picking
        // rb_100 clears rg_first.
        click(d, "rb_50");
        click(d, "rb_5");
        assertEquals(-1, ((RadioGroup) v(d, "rg_second")).getCheckedRadioButtonId());
        assertEquals(XResourceUtil.getId(mActivity, "rb_5"), ((RadioGroup) v(d, "rg_first")).getCheckedRadioButtonId());
        click(d, "rb_100");
        assertEquals(-1, ((RadioGroup) v(d, "rg_first")).getCheckedRadioButtonId());
        // The posted money is the selected 100, sent with the user name, game id 172 and the
        // role's server id s1 as _sid.
        click(d, "yx_inte_ben");
        toast("提现申请已提交");
        JSONObject req = SdkServer.lastRequest("pay_user_cash");
        assertEquals("100", req.getString("money"));
        assertEquals("yx100001", req.getString("username"));
        assertEquals("172", req.getString("game_id"));
        assertEquals("s1", req.getString("_sid"));
        assertFalse(d.isShowing());
    }

    @Test // bind phone: empty toast, server refusal, success saves phone and broadcasts it
    public void bindPhone() throws Exception {
        initSdk();
        login("tok-a");
        Main_BindMobileDialog d = new Main_BindMobileDialog(mActivity);
        d.show();
        // An empty number shows a toast at once. A 5-digit number is refused with a later toast,
        // and the dialog stays open.
        click(d, "btn_bind_phone");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(d, "et_phone", "12345");
        click(d, "btn_bind_phone");
        toast("手机号须为11位数字");
        assertTrue(d.isShowing());
        type(d, "et_phone", "13800138000");
        click(d, "btn_bind_phone");
        // Success saves the phone, broadcasts bd_phone with the number and closes the dialog.
        toast("手机绑定成功");
        assertEquals("13800138000", XPreferenceUtil.getPreference(mActivity, "phone", ""));
        assertEquals("bd_phone", broadcast().getStringExtra("type"));
        assertEquals("13800138000", broadcast().getStringExtra("phone"));
        assertFalse(d.isShowing());
    }

    @Test // identity through UnicornSDK.showCertification: empty toasts, 404 on refusal, 1 on success
    public void identity() throws Exception {
        initSdk();
        login("tok-a");
        final List<String> answers = new ArrayList<String>();
        // showCertification opens the real-name dialog. Only answers after a submission reach the
        // callback; the empty-field toasts do not.
        UnicornSDK.getInstance().showCertification(new CertificationCallback() {
            @Override
            public void onResult(int status, String msg) {
                answers.add(status + " " + msg);
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, "btn_submit_idcard");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(d, "et_real_name", "张三");
        click(d, "btn_submit_idcard");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        type(d, "et_id_number", "1101");
        click(d, "btn_submit_idcard");
        toast("身份证号须为18位");
        assertTrue(d.isShowing());
        type(d, "et_id_number", "110101199001011234");
        click(d, "btn_submit_idcard");
        toast("实名认证成功");
        // The callback saw the refusal as 404 with its message and the success as 1.
        assertEquals("[404 身份证号须为18位, 1 实名认证成功]", answers.toString());
        assertEquals("110101199001011234", XPreferenceUtil.getPreference(mActivity, "id_card", ""));
        assertEquals("idcard", broadcast().getStringExtra("type"));
        assertFalse(d.isShowing());
    }

    @Test // register: empty fields, server msg, success saves the account and signs it in
    public void register() throws Exception {
        initSdk();
        // The register dialog is shown full screen. Empty fields are caught locally, a short
        // password is refused through the server's message and leaves the dialog open, and success
        // saves the account and signs the user in.
        Yx_Register d = new Yx_Register(mActivity, true);
        d.show();
        click(d, "btn_register");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(d, "et_account", "player1");
        click(d, "btn_register");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(d, "et_password", "123");
        click(d, "btn_register");
        toast("密码不能少于6位");
        assertTrue(d.isShowing());
        type(d, "et_password", "secret1");
        click(d, "btn_register");
        toast("注册成功");
        assertEquals("secret1", CommonUtil.getLoginAccount("player1").getPassword());
        assertEquals("player1", MasterAPI.getInstance().getUsername());
        assertFalse(d.isShowing());
    }
}

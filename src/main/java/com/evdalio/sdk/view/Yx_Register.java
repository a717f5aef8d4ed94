/*
 * Registers a new account from the two fields. A click on the register button checks that both
 * fields are filled and posts them to the server. On a success status it stores the account, makes
 * it the current user and closes the dialog. Every server answer is shown as a toast, so any
 * refusal reaches the user only through that message and leaves the dialog open.
 */
package com.evdalio.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.entity.ParamsGenerate;
import com.evdalio.sdk.entity.Response;
import com.evdalio.sdk.http.OKHttpCallback;
import com.evdalio.sdk.http.OkHttp;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.utils.CommonUtil;
import com.evdalio.sdk.utils.ToastUtils;
import com.evdalio.sdk.utils.XResourceUtil;

/**
 * 注册账号: account and password fields and a register button.
 */
public class Yx_Register extends BaseDialog {

    private EditText mEtAccount;
    private EditText mEtPassword;
    private Button mBtnRegister;
    /**
     * The Activity passed in, used for toasts and for building the request parameters.
     */
    private Activity mContext;

    /**
     * @param fullScreen true to let the dialog fill the screen
     */
    public Yx_Register(Activity context, boolean fullScreen) {
        super(context, fullScreen);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("yx_register_dialog");
    }

    @Override
    protected void findViewById() {
        mEtAccount = findViewById(XResourceUtil.getId(getContext(), "et_account"));
        mEtPassword = findViewById(XResourceUtil.getId(getContext(), "et_password"));
        mBtnRegister = findViewById(XResourceUtil.getId(getContext(), "btn_register"));
    }

    @Override
    protected void setListener() {
        mBtnRegister.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {
        // The dialog is its own click listener, so the view id tells which control was clicked;
        // only the register button is handled.
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_register")) {
            final String username = mEtAccount.getText().toString();
            final String password = mEtPassword.getText().toString();
            // The account is checked before the password, so with both fields empty only the
            // account prompt shows.
            if (TextUtils.isEmpty(username)) {
                ToastUtils.toastShort(mContext, "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.toastShort(mContext, "请输入密码");
                return;
            }
            ParamsGenerate pg = new ParamsGenerate(mContext);
            pg.put("username", username);
            pg.put("password", password);
            OkHttpParams okParams = new OkHttpParams();
            // The generated parameters travel as one form value named data, posted to the URL
            // built from Constant.BASE_URL.
            okParams.put("data", pg.getHttpParams(Constant.REGISTER, 0));
            OkHttp.getInstance(mContext).post(pg.getPrefixURL(Constant.BASE_URL), okParams, true, new OKHttpCallback<Response>() {
                @Override
                public void onSuccess(String body, Response response) {
                    // The server's message is toasted whatever the status.
                    ToastUtils.toastShort(mContext, response.getMsg());
                    // Status 0 is success; on any other status the dialog stays open with the
                    // fields as typed.
                    if (response.getStatus() == 0) {
                        CommonUtil.saveAccount(username, password);
                        MasterAPI.getInstance().setUsername(username);
                        dismiss();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.toastShort(mContext, e.getMessage());
                }
            });
        }
    }
}

/*
 * Full-screen identity-verification dialog: the player enters a real name and an id number, and
 * onClick posts both to the SDK server. On status 0 the number is saved, a com.sp.userpage
 * broadcast with type idcard goes out, and the dialog closes. Whatever the status, the server's
 * msg is toasted and the CertificationCallback, when set, is told the result.
 * UnicornSDK.showCertification builds, wires and shows this dialog; back and the back icon close
 * it and fire the static status listener.
 */
package com.evdalio.sdk.HBView.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdalio.sdk.core.callback.CertificationCallback;
import com.evdalio.sdk.entity.ParamsGenerate;
import com.evdalio.sdk.entity.Response;
import com.evdalio.sdk.http.OKHttpCallback;
import com.evdalio.sdk.http.OkHttp;
import com.evdalio.sdk.http.OkHttpParams;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.master.OnStatusAccountLiener;
import com.evdalio.sdk.utils.ToastUtils;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.evdalio.sdk.utils.XResourceUtil;
import com.evdalio.sdk.view.BaseDialog;

/**
 * 实名认证
 */
public class Main_idcard_Dialog extends BaseDialog {

    private ImageView mIvBack;
    private EditText mEtRealName;
    private EditText mEtIdNumber;
    private Button mBtnSubmit;
    private Activity mContext;
    /**
     * Told the server's answer: 1 and its msg when verified, 404 and its msg when not.
     */
    private CertificationCallback mCertificationCallback;
    /**
     * Static and replaced on each callback call; fired on back or close, not after a successful
     * verification.
     */
    private static OnStatusAccountLiener snStatusAccountLiener;

    public Main_idcard_Dialog(Activity context) {
        super(context, 1.0f);
        mContext = context;
    }

    /**
     * Replaces the listener for all instances; the last call wins.
     */
    public static void callback(OnStatusAccountLiener listener) {
        snStatusAccountLiener = listener;
    }

    /**
     * Read only when the server answers, so it can be set any time before then.
     */
    public void setCertificationCallback(CertificationCallback callback) {
        mCertificationCallback = callback;
    }

    @Override
    protected void loadLayout() {
        setContentView("yx_main_idcard_dialog");
    }

    @Override
    protected void findViewById() {
        mIvBack = findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mEtRealName = findViewById(XResourceUtil.getId(getContext(), "et_real_name"));
        mEtIdNumber = findViewById(XResourceUtil.getId(getContext(), "et_id_number"));
        mBtnSubmit = findViewById(XResourceUtil.getId(getContext(), "btn_submit_idcard"));
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        if (snStatusAccountLiener != null) {
            snStatusAccountLiener.succeed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
            dismiss();
            if (snStatusAccountLiener != null) {
                snStatusAccountLiener.succeed();
            }
        } else if (v.getId() == XResourceUtil.getId(getContext(), "btn_submit_idcard")) {
            String realName = mEtRealName.getText().toString();
            final String idNumber = mEtIdNumber.getText().toString();
            // The name is checked before the number, so with both empty only the name prompt
            // shows.
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.toastShort(mContext, "请输入真实姓名");
                return;
            }
            if (TextUtils.isEmpty(idNumber)) {
                ToastUtils.toastShort(mContext, "请输入身份证号");
                return;
            }
            ParamsGenerate pg = new ParamsGenerate(mContext);
            pg.put("real_name", realName);
            pg.put("id_number", idNumber);
            OkHttpParams okParams = new OkHttpParams();
            // Both fields go, with Constant.ID_CARD, into the single data parameter.
            okParams.put("data", pg.getHttpParams(Constant.ID_CARD, 1));
            OkHttp.getInstance(mContext).post(pg.getPrefixURL(Constant.BASE_URL), okParams, true, new OKHttpCallback<Response>() {
                @Override
                public void onSuccess(String body, Response response) {
                    if (response.getStatus() == 0) {
                        // The number is saved under "id_card" only on status 0.
                        XPreferenceUtil.savePreference(mContext, "id_card", idNumber);
                        Intent intent = new Intent();
                        intent.setAction("com.sp.userpage");
                        intent.putExtra("type", "idcard");
                        mContext.sendBroadcast(intent);
                        dismiss();
                    }
                    ToastUtils.toastShort(mContext, response.getMsg());
                    if (mCertificationCallback != null) {
                        // Status 0 becomes 1, and any other status, e.g. 2, becomes 404; the msg
                        // passes through unchanged.
                        mCertificationCallback.onResult(response.getStatus() == 0 ? 1 : 404, response.getMsg());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed request reaches neither the callback nor the broadcast; it only
                    // toasts.
                    ToastUtils.toastShort(mContext, e.getMessage());
                }
            });
        }
    }
}

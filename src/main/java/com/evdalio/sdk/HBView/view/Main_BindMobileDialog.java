/*
 * Full-screen dialog where the player enters a phone number to bind. On the bind button, onClick
 * posts the number to the SDK server. On status 0 it saves the number, broadcasts com.sp.userpage
 * with type bd_phone and the number, and closes; the server's msg is toasted either way. Back and
 * the back icon close the dialog and fire the static listener set through callback, which every
 * instance shares.
 */
package com.evdalio.sdk.HBView.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 绑定手机
 */
public class Main_BindMobileDialog extends BaseDialog {

    private ImageView mIvBack;
    private EditText mEtPhone;
    private Button mBtnBind;
    /**
     * Used for the request, the toasts, the saved preference and the broadcast.
     */
    private Activity mContext;
    /**
     * Static and replaced on each callback call; fired on back or close, not after a successful
     * bind.
     */
    private static OnStatusAccountLiener snStatusAccountLiener;

    public Main_BindMobileDialog(Activity context) {
        super(context, 1.0f);
        mContext = context;
    }

    /**
     * Replaces the listener for all instances, and the last call wins; only back and close read
     * it.
     */
    public static void callback(OnStatusAccountLiener listener) {
        snStatusAccountLiener = listener;
    }

    @Override
    protected void loadLayout() {
        setContentView("yx_main_bind_mobile_dialog");
    }

    @Override
    protected void findViewById() {
        // Views are found by resource name at run time, so the layout must keep these id names.
        mIvBack = findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mEtPhone = findViewById(XResourceUtil.getId(getContext(), "et_phone"));
        mBtnBind = findViewById(XResourceUtil.getId(getContext(), "btn_bind_phone"));
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnBind.setOnClickListener(this);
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
        // Clicks are matched by the same name lookup as in findViewById.
        if (v.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
            dismiss();
            if (snStatusAccountLiener != null) {
                snStatusAccountLiener.succeed();
            }
        } else if (v.getId() == XResourceUtil.getId(getContext(), "btn_bind_phone")) {
            final String phone = mEtPhone.getText().toString();
            // Only an empty field is refused here; any other text is sent to the server as typed.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShort(mContext, "请输入手机号");
                return;
            }
            ParamsGenerate pg = new ParamsGenerate(mContext);
            pg.put("phone", phone);
            OkHttpParams okParams = new OkHttpParams();
            // The phone goes, with Constant.BIND_PHONE, into the single data field posted to the
            // base URL.
            okParams.put("data", pg.getHttpParams(Constant.BIND_PHONE, 1));
            OkHttp.getInstance(mContext).post(pg.getPrefixURL(Constant.BASE_URL), okParams, true, new OKHttpCallback<Response>() {
                @Override
                public void onSuccess(String body, Response response) {
                    // Status 0 is success: only then is the phone saved under "phone", the user
                    // page told and the dialog closed.
                    if (response.getStatus() == 0) {
                        XPreferenceUtil.savePreference(mContext, "phone", phone);
                        Intent intent = new Intent();
                        intent.setAction("com.sp.userpage");
                        intent.putExtra("type", "bd_phone");
                        intent.putExtra("phone", phone);
                        mContext.sendBroadcast(intent);
                        dismiss();
                    }
                    ToastUtils.toastShort(mContext, response.getMsg());
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed request only toasts; the dialog stays open, so the player can press
                    // bind again.
                    ToastUtils.toastShort(mContext, e.getMessage());
                }
            });
        }
    }
}

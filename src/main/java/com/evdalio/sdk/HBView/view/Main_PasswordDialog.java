/*
 * Lets a logged-in user change their password. processLogic may hide and prefill the old-password
 * field for an account whose name is the device IMEI. The submit click checks the fields locally
 * and sends the old and new passwords through LoginModel.modifyPassword. On status 0 it dismisses
 * and broadcasts "com.sp.userpage" with type "dismiss", which the account dialog's receiver uses
 * to close as well. Back and the close icon dismiss and fire the static listener, which the
 * account dialog sets so that it shows itself again.
 */
package com.evdalio.sdk.HBView.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.entity.Account;
import com.evdalio.sdk.entity.Response;
import com.evdalio.sdk.logic.DefNativeCallback;
import com.evdalio.sdk.logic.LoginModel;
import com.evdalio.sdk.master.OnStatusAccountLiener;
import com.evdalio.sdk.utils.CommonUtil;
import com.evdalio.sdk.utils.ToastUtils;
import com.evdalio.sdk.utils.XDeviceManager;
import com.evdalio.sdk.utils.XResourceUtil;
import com.evdalio.sdk.view.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class Main_PasswordDialog extends BaseDialog{

    private EditText mEtOldPassword;

    private EditText mEtPassWord;

    private EditText mEtPsAgain;

    private EditText mEtAnswer;

    private EditText mEtCode;

    private TextView mTvAnswer;

    private Button mBtnModifyPassWord;

    private Button mBtnCode;

    private TextView mTvTitle;

    private View mView_oldPassword;

    private ImageView mIvBack;

    private Context mContext;
    /**
     * Static and shared by all instances; each callback call replaces the one before.
     */
    private static OnStatusAccountLiener snStatusAccountLiener;
    public Main_PasswordDialog(Context context) {
        super(context, 1.0f);
        mContext=context;
    }
    public static void callback(OnStatusAccountLiener listener){
        snStatusAccountLiener = listener;
    }

    @Override
    protected void loadLayout() {
        setContentView("yx_main_xiugaipwd");
    }

    @Override
    protected void findViewById() {
        mIvBack = findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mTvTitle = findViewById(XResourceUtil.getId(getContext(), "tv_title"));
        mBtnModifyPassWord = findViewById(XResourceUtil.getId(getContext(), "btn_modify_password"));
        mEtPassWord = findViewById(XResourceUtil.getId(getContext(), "et_password"));
        mEtPsAgain = findViewById(XResourceUtil.getId(getContext(), "et_password_again"));
        mEtOldPassword = findViewById(XResourceUtil.getId(getContext(), "et_old_password"));
        mView_oldPassword = findViewById(XResourceUtil.getId(getContext(), "v_old_password"));

    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mBtnModifyPassWord.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext,"yx_txt_modifypwd")));

        // For an account whose username equals the device IMEI and whose stored password is the
        // second half of it, the old-password field is hidden and prefilled so that the user never
        // types it.
        String imei=XDeviceManager.getInstance().getImei(mContext);
        Account account=CommonUtil.getLoginAccount(MasterAPI.getInstance().getUsername());
        if (account!=null){
            try {
                String pwd=account.getPassword();
                // Example: a 15-character IMEI gives substring(7, 15), its last 8 characters; a
                // null IMEI throws here, the catch prints it, and the field stays visible.
                String newpwd=imei.substring(imei.length()/2,imei.length());
                if (!TextUtils.isEmpty(imei)&& !TextUtils.isEmpty(pwd)){
                    if (MasterAPI.getInstance().getUsername().equals(imei) &&newpwd.equals(pwd)){
                        mEtOldPassword.setVisibility(View.GONE);
                        mEtOldPassword.setText(newpwd);
                        mView_oldPassword.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        if (snStatusAccountLiener!=null){
            snStatusAccountLiener.succeed();
        }
    }

    @Override
    public void onClick(View v) {
        // This check and the next are separate ifs, but a view matches at most one id, so only one
        // branch runs.
        if (v.getId() == XResourceUtil.getId(getContext(), "iv_back")){
            dismiss();
            if (snStatusAccountLiener!=null){
                snStatusAccountLiener.succeed();
            }
        }
        if (v.getId() == XResourceUtil.getId(getContext(), "btn_modify_password")){
            String old_password = mEtOldPassword.getText().toString();
            String password = mEtPassWord.getText().toString();
            String new_password_again = mEtPsAgain.getText().toString();

            // The checks run in order (old empty, new empty, the two new entries differ, new
            // equals old), and the first one that fails shows its toast and stops the submit.
            if (TextUtils.isEmpty(old_password)) {
                ToastUtils.toastLong(mContext, mContext.getString(XResourceUtil.getStringId(mContext,"yx_old_password")));
                return;
            }

            if (TextUtils.isEmpty(password)) {
                ToastUtils.toastLong(mContext, mContext.getString(XResourceUtil.getStringId(mContext,"yx_new_password")));
                return;
            }

            if (!password.equals(new_password_again)) {
                ToastUtils.toastLong(mContext, "两次密码不一致");
                return;
            }

            if (old_password.equals(password)) {
                ToastUtils.toastLong(mContext, "新密码不能与旧密码相同");
                return;
            }

            // The cast requires the dialog to have been built with an Activity; any other Context
            // throws ClassCastException here.
            LoginModel model = new LoginModel((Activity) mContext);
            JSONObject obj = new JSONObject();
            try {
                obj.put("old_password", old_password);
                obj.put("password", password);
                model.modifyPassword(obj, new DefNativeCallback<Response>() {
                    @Override
                    public void onResult(String s, Response response) {
                        // On success the listener is not called; the broadcast closes the account
                        // dialog instead. The server message is shown whatever the status.
                        if (response.getStatus() == 0) {
                            dismiss();
                            Intent intent = new Intent();
                            intent.setAction("com.sp.userpage");
                            intent.putExtra("type", "dismiss");
                            mContext.sendBroadcast(intent);
                        }
                        ToastUtils.toastLong(mContext, response.getMsg());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

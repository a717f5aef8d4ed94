/*
 * Shows the account center: the username, which a long press copies, plus rows for gifts, customer
 * service, password change, phone binding, identity verification and logout. Each row that opens a
 * child dialog first dismisses this one, then registers a static listener on the child that calls
 * show() to bring this dialog back when the child is closed. While the dialog is started, a
 * receiver for "com.sp.userpage" broadcasts updates the phone and id rows or dismisses the dialog.
 * Logout dismisses, logs out through MainController and opens the register dialog after a short
 * timer.
 */
package com.evdalio.sdk.HBView.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdalio.sdk.activity.SPWebviewActivity;
import com.evdalio.sdk.core.MainController;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.master.OnStatusAccountLiener;
import com.evdalio.sdk.utils.ToastUtils;
import com.evdalio.sdk.utils.XCommUtil;
import com.evdalio.sdk.utils.XPreferenceUtil;
import com.evdalio.sdk.utils.XResourceUtil;
import com.evdalio.sdk.view.BaseDialog;
import com.evdalio.sdk.view.Yx_Register;

public class Main_account_dialog extends BaseDialog {

    private TextView mTextView_UserName; //UserName
    private TextView mTextView_phone;

    private LinearLayout mRelativeLayout_change_password;
    private LinearLayout mRelativeLayout_safe_setting;
    private LinearLayout mRelativeLayout_identity_verification;
    private TextView mTextView_exit;
    private TextView mTvIdCard;

    protected Activity mContext;
    public static final String mPhoneAction = "action_phone_callback_result";
    private TextView tv_title;


    private UserPageReceiver userPageReceiver;
    private LinearLayout customer_text_line;
    private ImageView imageView_user_close;
    private LinearLayout txt_floatmenu_service;

    public Main_account_dialog(Activity context) {
        super(context, true);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTextView_UserName is dereferenced here, so findViewById must already have bound it by
        // the end of super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mTextView_UserName.setText(MasterAPI.getInstance().getUsername());

    }


    @Override
    protected void loadLayout() {
        setContentView("yx_main_dialog_ccounts");
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        txt_floatmenu_service = findViewById(XResourceUtil.getId(mContext, "txt_floatmenu_service"));
        customer_text_line = findViewById(XResourceUtil.getId(mContext, "customer_text_line"));
        mRelativeLayout_change_password = findViewById(XResourceUtil.getId(mContext, "rl_change_password"));
        mRelativeLayout_safe_setting = findViewById(XResourceUtil.getId(mContext, "rl_user_safe_setting"));
        mRelativeLayout_identity_verification = findViewById(XResourceUtil.getId(mContext, "rl_identity_verification"));
        mTextView_exit = findViewById(XResourceUtil.getId(mContext, "txt_exit"));
        mTextView_UserName = findViewById(XResourceUtil.getId(mContext, "tv_username"));
        imageView_user_close = findViewById(XResourceUtil.getId(mContext, "yx_back_close"));
        mTextView_phone = findViewById(XResourceUtil.getId(mContext, "tv_phone"));
        mTvIdCard = findViewById(XResourceUtil.getId(mContext, "tv_idcard"));

    }

    @Override
    protected void setListener() {
        // Returns false, so the long press is not consumed after the copy.
        mTextView_UserName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.toastShort(mContext, "已经把您的账号复制在剪切板中了哦！");
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(mTextView_UserName.getText().toString());
                return false;
            }
        });
        txt_floatmenu_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift page URL is Constant.GAME_GIFT plus the current game id plus "?sdk=3".
                XCommUtil.startWebViewActivity(mContext,
                        mContext.getString(XResourceUtil.getStringId(mContext, "yx_title_package")),
                        Constant.GAME_GIFT + MasterAPI.getInstance().getGameParams().getGameId() + "?sdk=3",
                        "spsdk", SPWebviewActivity.class);
            }
        });
        customer_text_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the child is shown; the listener set after show() reshows
                // this same instance when the child is closed by back or its close icon.
                dismiss();
                new Main_CustomerDialog(mContext).show();
                Main_CustomerDialog.callback(new OnStatusAccountLiener() {
                    @Override
                    public void succeed() {
                        show();
                    }
                });

            }
        });
        mRelativeLayout_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new Main_PasswordDialog(mContext).show();
                Main_PasswordDialog.callback(new OnStatusAccountLiener() {
                    @Override
                    public void succeed() {
                        show();
                    }
                });
            }
        });

        mRelativeLayout_safe_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty "phone" preference counts as already bound, and only then is the
                // bind dialog skipped; the same rule applies to "id_card" below.
                String phone = XPreferenceUtil.getPreference(mContext, "phone", "");
                if (!TextUtils.isEmpty(phone)) {
                    ToastUtils.toastShort(mContext, "已绑定手机");
                } else {
                    dismiss();
                    new Main_BindMobileDialog(mContext).show();
                    Main_BindMobileDialog.callback(new OnStatusAccountLiener() {
                        @Override
                        public void succeed() {
                            show();
                        }
                    });
                }
            }
        });

        mRelativeLayout_identity_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = XPreferenceUtil.getPreference(mContext, "id_card", "");
                if (!TextUtils.isEmpty(result)) {
                    ToastUtils.toastShort(mContext, "已实名认证");
                } else {
                    dismiss();
                    new Main_idcard_Dialog(mContext).show();
                    Main_idcard_Dialog.callback(new OnStatusAccountLiener() {
                        @Override
                        public void succeed() {
                            show();
                        }
                    });
                }
            }
        });

        mTextView_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The timer's only job is to wait about 1.3 s after logout; onTick does nothing
                // and onFinish opens the register dialog once.
                MainController.getInstance().logout();
                Log.i(Constant.TAG, " 退出游戏");
                CountDownTimer countDownTimer = new CountDownTimer(1300, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        new Yx_Register(mContext, true).show();
                    }
                };
                countDownTimer.start();
            }
        });
        imageView_user_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * All clicks are handled by the anonymous listeners in setListener, so this override does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }


    @Override
    protected void processLogic() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop ties the receiver to visibility; the
        // null check keeps a repeated start from registering twice.
        registerBindPhoneReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterBindPhoneReceiver();
    }

    private void registerBindPhoneReceiver() {
        if (userPageReceiver == null) {
            userPageReceiver = new UserPageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sp.userpage");
            getContext().registerReceiver(userPageReceiver, filter);
        }


    }

    private void unRegisterBindPhoneReceiver() {
        if (null != userPageReceiver) {
            getContext().unregisterReceiver(userPageReceiver);
            // Clearing the field lets the next onStart register a new receiver after the dialog is
            // hidden and shown again.
            userPageReceiver = null;
        }
    }

    public class UserPageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "idcard" marks verification done and disables that row, "bd_phone" shows the bound
            // number and disables the phone row, and "dismiss" comes from the password dialog
            // after a successful change.
            if (null != intent && intent.getAction().equals("com.sp.userpage")) {
                String action = intent.getStringExtra("type");
                if ("idcard".equals(action)) {
                    mTvIdCard.setText("已认证");
                    if (mRelativeLayout_identity_verification.isEnabled()) {
                        mRelativeLayout_identity_verification.setEnabled(false);
                    }
                } else if ("bd_phone".equals(action)) {
                    String phone = intent.getStringExtra("phone");
                    mTextView_phone.setText(phone);
                    if (mRelativeLayout_safe_setting.isEnabled()) {
                        mRelativeLayout_safe_setting.setEnabled(false);
                    }
                } else if("dismiss".equals(action)){
                    dismiss();
                }
            }
        }
    }
}

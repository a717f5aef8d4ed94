/*
 * General prompt dialog with a tip and up to three buttons. Each setter stores its value in a
 * field and calls applyTexts, which writes it to the views once they exist. processLogic applies
 * them again after the views are found, so setters work both before and after show(). onClick maps
 * the pressed button to its listener, and a button with none just closes the dialog.
 */
package com.evdalio.sdk.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdalio.sdk.utils.XResourceUtil;
import com.evdalio.sdk.view.BaseDialog;

/**
 * 提示对话框 (版本更新): a tip text and cancel / other / confirm buttons. The setters may be
 * called before show(): the values are kept and applied when the views exist.
 */
public class MainDialog extends BaseDialog {

    private TextView mTvTip;
    private Button mBtnCancel;
    private Button mBtnOther;
    private Button mBtnConfirm;

    private String mTipText;
    private String mCancelText;
    private String mOtherText;
    private String mConfirmText;
    /**
     * False by default, so both buttons show unless hidden; the confirm button has no such switch.
     */
    private boolean mCancelIsGone;
    private boolean mOtherIsGone;
    /**
     * Listeners are read at click time, so they may be set or changed after show().
     */
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mOtherListener;
    private View.OnClickListener mConfirmListener;

    public MainDialog(Activity activity) {
        // Passes 0.8f to BaseDialog, where the account dialogs pass 1.0f.
        super(activity, 0.8f);
    }

    public void setTipText(String text) {
        mTipText = text;
        // Before the views exist this only stores the text; processLogic applies it later.
        applyTexts();
    }

    public void setCancelText(String text) {
        mCancelText = text;
        applyTexts();
    }

    public void setOtherText(String text) {
        mOtherText = text;
        applyTexts();
    }

    public void setConfirmText(String text) {
        mConfirmText = text;
        applyTexts();
    }

    public void setCancelIsGone(boolean gone) {
        mCancelIsGone = gone;
        applyTexts();
    }

    public void setOtherIsGone(boolean gone) {
        mOtherIsGone = gone;
        applyTexts();
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    public void setOnOtherListener(View.OnClickListener listener) {
        mOtherListener = listener;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    @Override
    protected void loadLayout() {
        setContentView("yx_main_dialog");
    }

    @Override
    protected void findViewById() {
        mTvTip = findViewById(XResourceUtil.getId(getContext(), "tv_tip"));
        mBtnCancel = findViewById(XResourceUtil.getId(getContext(), "btn_cancel"));
        mBtnOther = findViewById(XResourceUtil.getId(getContext(), "btn_other"));
        mBtnConfirm = findViewById(XResourceUtil.getId(getContext(), "btn_confirm"));
    }

    @Override
    protected void setListener() {
        mBtnCancel.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        applyTexts();
    }

    /**
     * Puts the kept values on the views; does nothing before onCreate.
     */
    private void applyTexts() {
        // mTvTip stands for all the views, since findViewById fills them together.
        if (mTvTip == null) {
            return;
        }
        // A null text leaves the layout's own text, while an empty string clears it.
        if (mTipText != null) {
            mTvTip.setText(mTipText);
        }
        if (mCancelText != null) {
            mBtnCancel.setText(mCancelText);
        }
        if (mOtherText != null) {
            mBtnOther.setText(mOtherText);
        }
        if (mConfirmText != null) {
            mBtnConfirm.setText(mConfirmText);
        }
        // Visibility is always written, so setting gone back to false shows the button again.
        mBtnCancel.setVisibility(mCancelIsGone ? View.GONE : View.VISIBLE);
        mBtnOther.setVisibility(mOtherIsGone ? View.GONE : View.VISIBLE);
    }

    /**
     * A button without a listener just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        View.OnClickListener listener = null;
        if (v == mBtnCancel) {
            listener = mCancelListener;
        } else if (v == mBtnOther) {
            listener = mOtherListener;
        } else if (v == mBtnConfirm) {
            listener = mConfirmListener;
        }
        if (listener != null) {
            // The listener decides whether to dismiss; the dialog stays open unless it does.
            listener.onClick(v);
        } else {
            dismiss();
        }
    }
}

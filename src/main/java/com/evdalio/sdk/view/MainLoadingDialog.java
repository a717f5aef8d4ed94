/*
 * Shows a loading window that the user can't cancel and whose text can change at any time.
 * setLoadingText stores the text and updates the view only once findViewById has found it.
 * processLogic copies the stored text into the view when the dialog is created, so text set before
 * show() is not lost.
 */
package com.evdalio.sdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evdalio.sdk.utils.XResourceUtil;

/**
 * 加载中对话框: a progress bar and a text (the download progress).
 */
public class MainLoadingDialog extends BaseDialog {

    private TextView mTvLoading;
    /**
     * Kept so a text set before show() appears once the view exists.
     */
    private String mLoadingText;

    public MainLoadingDialog(Activity activity, String loadingText) {
        // Passing false with no width scale leaves the window size untouched by BaseDialog.
        super(activity, false);
        mLoadingText = loadingText;
        // The download goes on behind it; only the SDK hides it.
        setCancelable(false);
    }

    public void setLoadingText(String text) {
        mLoadingText = text;
        if (mTvLoading != null) {
            mTvLoading.setText(text);
        }
    }

    @Override
    protected void loadLayout() {
        setContentView("yx_main_loading_dialog");
    }

    @Override
    protected void findViewById() {
        mTvLoading = findViewById(XResourceUtil.getId(getContext(), "tv_loading"));
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        mTvLoading.setText(mLoadingText);
    }

    @Override
    public void onClick(View v) {
    }
}

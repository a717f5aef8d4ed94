/*
 * Full-screen dialog showing the customer-service text from the string resource
 * yx_customer_service, with a back icon. Closing it by the back key or the icon fires the static
 * listener set through callback, which every instance shares.
 */
package com.evdalio.sdk.HBView.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalio.sdk.master.OnStatusAccountLiener;
import com.evdalio.sdk.utils.XResourceUtil;
import com.evdalio.sdk.view.BaseDialog;

/**
 * 联系客服: shows the customer-service contact text.
 */
public class Main_CustomerDialog extends BaseDialog {

    private ImageView mIvBack;
    private TextView mTvCustomer;
    private Activity mContext;
    /**
     * Static and replaced on each callback call; fired on back or close.
     */
    private static OnStatusAccountLiener snStatusAccountLiener;

    public Main_CustomerDialog(Activity context) {
        super(context, 1.0f);
        mContext = context;
    }

    /**
     * Shared across instances; the last call wins.
     */
    public static void callback(OnStatusAccountLiener listener) {
        snStatusAccountLiener = listener;
    }

    @Override
    protected void loadLayout() {
        setContentView("yx_main_customer_dialog");
    }

    @Override
    protected void findViewById() {
        mIvBack = findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mTvCustomer = findViewById(XResourceUtil.getId(getContext(), "tv_customer"));
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The string is looked up by name, so the app must ship a resource called
        // yx_customer_service.
        mTvCustomer.setText(mContext.getString(XResourceUtil.getStringId(mContext, "yx_customer_service")));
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
        }
    }
}

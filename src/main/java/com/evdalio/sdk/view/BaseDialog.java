/*
 * Gives the SDK's dialogs one setup path: a subclass supplies the layout, view lookup, listeners
 * and start-up logic, and onCreate runs them around the window sizing. The sizing depends on which
 * constructor was used, because each constructor sets only one of the two fields. The base class
 * is also the click listener that subclasses attach to their views.
 */
package com.evdalio.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evdalio.sdk.utils.XResourceUtil;

/**
 * Base of the SDK's dialogs. onCreate calls loadLayout, findViewById, setListener and
 * processLogic in that order.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * true: the window fills the screen. false: it wraps its content.
     */
    private boolean mFullScreen;
    /**
     * Share of the screen width the window takes (1.0f is the full width); 0 leaves the width to
     * the content.
     */
    private float mWidthScale;

    /**
     * @param fullScreen true to let the window fill the screen, false to wrap the content
     */
    public BaseDialog(Context context, boolean fullScreen) {
        super(context);
        mFullScreen = fullScreen;
    }

    /**
     * @param widthScale the share of the screen width the window takes, 1.0f for the full width
     */
    public BaseDialog(Context context, float widthScale) {
        super(context);
        mWidthScale = widthScale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadLayout sets the content view, because Android rejects a window
        // feature requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadLayout();
        // Full screen takes priority. The boolean constructor leaves mWidthScale at 0, so a dialog
        // built with false skips both branches and keeps the window's default size.
        if (mFullScreen) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else if (mWidthScale > 0) {
            // For example, a 1080-pixel-wide screen with a scale of 0.8f gives a width of 864
            // pixels; the cast truncates any fraction.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthScale);
            getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * Looks the layout up by its resource name through XResourceUtil, then sets it by id.
     */
    public void setContentView(String layoutName) {
        setContentView(XResourceUtil.getLayoutId(getContext(), layoutName));
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
}

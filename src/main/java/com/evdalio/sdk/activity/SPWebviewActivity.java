/*
 * Hosts the SDK's web page and reacts to broadcasts sent to it. A JSMethod bridge is exposed to
 * the page under a name taken from the launch intent. A "cancel_play" broadcast reports failure
 * code 202 to the login callback and closes the screen. An "h5_result_register" broadcast first
 * saves a PNG snapshot of the page's background view, then passes the result string back to a
 * named JavaScript function. Pressing back on the login page also reports 202.
 */
package com.evdalio.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.logic.JSMethod;
import com.evdalio.sdk.utils.FileManagerUtils;
import com.evdalio.sdk.utils.ToastUtils;
import com.evdalio.sdk.utils.XResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SPWebviewActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setJSMethod() {
        // The page can reach the bridge only under the name in the "Javascript_Interface" extra,
        // so the launcher must supply it.
        String interfaceName = getIntent().getStringExtra("Javascript_Interface");
        mWebView.addJavascriptInterface(new JSMethod(SPWebviewActivity.this), interfaceName);
    }

    @Override
    public void onBroadcastReceiver(Intent intent) {
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if ("cancel_play".equals(type)) {
                // The callback is optional, but finish() runs whether or not one is registered.
                if(MasterAPI.getInstance().getLoginCallback() != null){
                    MasterAPI.getInstance().getLoginCallback().onFailure(202);
                }
                finish();
            } else if ("h5_result_register".equals(type)) {
                String jsCallBackMethod = intent.getStringExtra("methodName");
                String registerResult = intent.getStringExtra("resultStr");
                String userName = intent.getStringExtra("username");
                // The snapshot is taken on this thread before the JavaScript call is posted, so
                // the saved image shows the page before its callback runs.
                saveAccountPic(userName);
                // post() runs loadUrl on the WebView's thread. The result is wrapped in single
                // quotes, so method "onReg" with result "ok" becomes javascript:onReg('ok').
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        String jsCallBackMethod2js = "javascript:" + jsCallBackMethod
                                + "('" + registerResult + "')";
                        mWebView.loadUrl(jsCallBackMethod2js);
                    }
                });
            }
        }
    }

    private void saveAccountPic(String userName) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The bitmap takes the full display size, not the size of the drawn view. Pixels the view
        // doesn't cover stay transparent.
        int w = wm.getDefaultDisplay().getWidth();
        int h = wm.getDefaultDisplay().getHeight();
        String userAccountPath = null;
        SimpleDateFormat timeFormatForFilename = new SimpleDateFormat("yyyyMMddHHmmss");
        Date createDate = new Date(System.currentTimeMillis());
        String filepath = FileManagerUtils.IMG_FILE_PATH;
        File imgFile = new File(filepath);
        // mkdir creates only the last path segment. If the folder still doesn't exist afterwards,
        // the file goes to the external storage root.
        if (!imgFile.exists()) {
            imgFile.mkdir();
        }
        if (imgFile.exists()) {
            // The file name has the form sp_<userName>_<yyyyMMddHHmmss>.png, so repeat saves in
            // the same second overwrite each other.
            userAccountPath = filepath + "/sp_" + userName + "_" + timeFormatForFilename.format(createDate) + ".png";
        } else {
            userAccountPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/sp_"
                    + userName
                    + "_"
                    + timeFormatForFilename.format(createDate) + ".png";
        }

        // The view is looked up at runtime by the resource name "sp_webvew_background" in the
        // current layout.
        int resId = XResourceUtil.getId(this,"sp_webvew_background");
        View view = findViewById(resId);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);

        File file = new File(userAccountPath);
        FileOutputStream fos = null;
        try {
            // If the file can't be opened, a toast is shown and the method returns without drawing
            // to disk.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.toastShort(SPWebviewActivity.this,
                    "注册成功,但是账号图片保存失败！无法找到该路径,请确认手机中是否有插入SD卡!");
            return;
        }

        // For PNG the quality argument is ignored. The boolean result alone decides which toast
        // appears.
        if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
            ToastUtils.toastShort(SPWebviewActivity.this,
                    "注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!");
        } else {
            ToastUtils.toastShort(SPWebviewActivity.this,
                    "注册成功,但是账号图片保存失败！请在设置里面检查是否允许本游戏获取存储权限!");
        }
        // The stream is closed after both the success and failure toasts.
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The failure is reported only when the current URL contains both Constant.LOGIN and
        // Constant.BASE_URL. This check runs after the default back handling.
        if (!TextUtils.isEmpty(mWebView.getUrl())
                && mWebView.getUrl().contains(Constant.LOGIN)
                && mWebView.getUrl().contains(Constant.BASE_URL)) {
            if(MasterAPI.getInstance().getLoginCallback() != null){
                MasterAPI.getInstance().getLoginCallback().onFailure(202);
            }
        }

    }

    @Override
    protected void loadViewLayout(){
        // The layout is resolved by name rather than through R, so it must exist in the host app's
        // resources.
        int layoutId = XResourceUtil.getLayoutId(this,"yx_webview_common");
        setContentView(layoutId);
    }

    @Override
    public void finish() {
        super.finish();
        // The custom enter and exit animations are applied right after finishing, in place of the
        // default transition.
        int enterId = XResourceUtil.getAnimId(this,"yx_activity_anim_enter");
        int exitId = XResourceUtil.getAnimId(this,"yx_activity_anim_exit");
        overridePendingTransition(enterId,exitId);
    }
}

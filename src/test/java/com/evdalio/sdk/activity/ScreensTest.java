/*
 * Exercises the SDK's web page activity and its splash activity under Robolectric. open starts
 * SPWebviewActivity through XCommUtil.startWebViewActivity from the base Activity. show then turns
 * the intent that the base Activity recorded into a real SPWebviewActivity and finds its
 * yx_webview. PostShadow captures WebView.postUrl, so a posted body can be compared as text. The
 * @Before here runs after SdkTestBase's, so it sets a login callback on the freshly built
 * MasterAPI and collects onFailure statuses in mFail. The splash tests build SplashActivity
 * directly and move the main looper's clock forward.
 */
package com.evdalio.sdk.activity;

import static android.os.Looper.getMainLooper;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evdalio.sdk.SdkTestBase;
import com.evdalio.sdk.core.MasterAPI;
import com.evdalio.sdk.core.callback.SPCallback;
import com.evdalio.sdk.entity.LoginResult;
import com.evdalio.sdk.logic.Constant;
import com.evdalio.sdk.logic.JSMethod;
import com.evdalio.sdk.utils.FileManagerUtils;
import com.evdalio.sdk.utils.XCommUtil;
import com.evdalio.sdk.utils.XResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs PostShadow for every WebView in these tests.
 */
@Config(shadows = ScreensTest.PostShadow.class)
public class ScreensTest extends SdkTestBase {
    /**
     * Statuses passed to the login callback's onFailure, in order, such as 202 after a cancel or
     * back on the login page.
     */
    final List<Integer> mFail = new ArrayList<Integer>();
    SPWebviewActivity mPage;
    WebView mWeb;

    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * This field is static and is never cleared. Only a value written during the current test
         * tells anything.
         */
        static String sPost;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            // Stores "url body" with the bytes decoded in the platform charset. For example, a
            // post of "data=x" to u becomes "u data=x".
            sPost = url + " " + new String(data);
        }
    }

    @Before
    public void callback() {
        MasterAPI.getInstance().setLoginCallback(new SPCallback() {
            public void onStartLogin(int s, String m) {}
            public void onSuccess(int s, LoginResult r) {}
            public void onFailure(int s) { mFail.add(s); }
            public void onGetCertificationInf(int s, String j) {}
            public void onShowCertificationInf(int s, String j) {}
        });
    }

    /**
     * The title is "t" and the JavaScript interface name is "spsdk". open and show must be called
     * in pairs, because show consumes one started intent.
     */
    void open(String url) {
        XCommUtil.startWebViewActivity(mActivity, "t", url, "spsdk", SPWebviewActivity.class);
        show();
    }

    void show() {
        // getNextStartedActivity removes the intent from the base Activity's queue. A second show
        // without a new start finds no intent.
        mPage = Robolectric.buildActivity(SPWebviewActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
        // The view is looked up by resource name through XResourceUtil, the same way the SDK
        // resolves its layout ids.
        mWeb = mPage.findViewById(XResourceUtil.getId(mPage, "yx_webview"));
    }

    @Test // the gift link loads its url, thirdPay posts its data; JSMethod is added
    public void webPage() {
        String gift = Constant.GAME_GIFT + "172?sdk=3";
        open(gift);
        // The page's root view must be sp_webvew_background, spelled as the resource is named.
        assertEquals(XResourceUtil.getId(mPage, "sp_webvew_background"), shadowOf(mPage).getContentView().getId());
        assertEquals(gift, shadowOf(mWeb).getLastLoadedUrl());
        assertTrue(shadowOf(mWeb).getJavascriptInterface("spsdk") instanceof JSMethod);
        String pay = Constant.BASE_URL + "sdk/pay_submit";
        // This overload passes JSON as the second argument with type 1, so the page posts instead
        // of loading. The data value "a b&c" is form-encoded: the space becomes "+" and "&"
        // becomes "%26".
        XCommUtil.startWebViewActivity(mActivity, pay, "{\"data\":\"a b&c\"}", "spsdk", 1, SPWebviewActivity.class);
        show();
        assertEquals(pay + " data=a+b%26c", PostShadow.sPost);
    }

    @Test // cancel_play: the login callback hears 202, the page closes with the SDK's animations
    public void cancelPlay() {
        open(Constant.GAME_GIFT);
        ((JSMethod) shadowOf(mWeb).getJavascriptInterface("spsdk")).cancelPlay();
        shadowOf(getMainLooper()).idle();
        assertEquals("[202]", mFail.toString());
        assertTrue(mPage.isFinishing());
        // Both the enter and exit transition resources must be the SDK's own yx_activity_anim
        // ones, as passed to overridePendingTransition.
        assertEquals(XResourceUtil.getAnimId(mPage, "yx_activity_anim_enter"), shadowOf(mPage).getPendingTransitionEnterAnimationResourceId());
        assertEquals(XResourceUtil.getAnimId(mPage, "yx_activity_anim_exit"), shadowOf(mPage).getPendingTransitionExitAnimationResourceId());
    }

    @Test // h5_result_register: a PNG of the page named after the user, a toast, the page's JS called
    public void registerResult() throws Exception {
        open(Constant.BASE_URL + Constant.LOGIN);
        ((JSMethod) shadowOf(mWeb).getJavascriptInterface("spsdk")).registerResult("onReg", "ok", "u1");
        shadowOf(getMainLooper()).idle();
        // The search uses IMG_FILE_PATH if that folder exists and the external storage root
        // otherwise. If no name matches, pic stays null and the read below throws
        // NullPointerException.
        File dir = new File(FileManagerUtils.IMG_FILE_PATH), pic = null;
        for (File f : (dir.exists() ? dir : Environment.getExternalStorageDirectory()).listFiles()) {
            // The name must be sp_u1_ followed by 14 digits and .png. If several files match, the
            // last one listed wins.
            pic = f.getName().matches("sp_u1_\\d{14}\\.png") ? f : pic;
        }
        // These are the first four bytes of the PNG signature. Decoding them as ISO-8859-1 maps
        // byte 0x89 to the character U+0089, so the comparison is byte for byte.
        assertEquals("\u0089PNG", new String(Files.readAllBytes(pic.toPath()), 0, 4, "ISO-8859-1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("注册成功！"));
        // The page's callback is invoked by loading a javascript: URL built from the callback name
        // and its argument.
        assertEquals("javascript:onReg('ok')", shadowOf(mWeb).getLastLoadedUrl());
        assertTrue(mFail.isEmpty());
    }

    @Test // back tells the login callback 202 only on the SDK's login page
    public void back() {
        // A gift page is not the login page, so back closes it and mFail stays empty.
        open(Constant.GAME_GIFT + "172");
        mPage.onBackPressed();
        assertTrue(mPage.isFinishing());
        assertTrue(mFail.isEmpty());
        // A second open replaces mPage, so this back acts on the login page.
        open(Constant.BASE_URL + Constant.LOGIN);
        mPage.onBackPressed();
        assertEquals("[202]", mFail.toString());
    }

    @Test // the named image full screen (its _landscape twin in landscape), faded in over 3 s, then closed
    public void splash() {
        // The extra always names yx_splash. Which image is shown depends only on the orientation
        // in effect.
        Activity splash = splash("yx_splash");
        assertTrue((splash.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        Animation fade = ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(0).getAnimation();
        assertEquals(3000, fade.getDuration());
        assertFalse(splash.isFinishing());
        // Moving the clock forward 3 s, the same as the fade's duration, is what makes the page
        // finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        Transformation start = new Transformation();
        // Sampling the fade at its own start time gives alpha 0, so the image fades in from fully
        // transparent.
        fade.getTransformation(fade.getStartTime(), start);
        assertEquals(0f, start.getAlpha(), 0f);
        // The "+land" qualifier switches later inflation to landscape. The same extra must then
        // pick the yx_splash_landscape image.
        RuntimeEnvironment.setQualifiers("+land");
        splash("yx_splash_landscape");
    }

    Activity splash(String shown) {
        Intent intent = new Intent(mActivity, SplashActivity.class).putExtra(SplashActivity.IMG_NAME_TAG, "yx_splash");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).create().start().resume().get();
        ViewGroup content = (ViewGroup) shadowOf(splash).getContentView();
        // The ImageView is the first child of the content view's first child. A change to the
        // splash layout moves it and breaks the cast.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The drawable's source resource must be the mipmap with the expected name.
        assertEquals(XResourceUtil.getMipmapId(splash, shown), shadowOf(image.getDrawable()).getCreatedFromResId());
        return splash;
    }
}

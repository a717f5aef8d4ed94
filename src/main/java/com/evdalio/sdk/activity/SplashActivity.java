/*
 * Shows a full-screen splash image that fades in over three seconds and then closes itself.
 * onCreate builds the views in code: a FrameLayout holds an invisible RelativeLayout, which holds
 * a centred ImageView. Each onResume reads the image name from the intent, adds "_landscape" when
 * the device is in landscape, and resolves it as a mipmap. It then starts the alpha animation, and
 * when that animation ends the activity finishes with a custom transition.
 */
package com.evdalio.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdalio.sdk.utils.XResourceUtil;

public class SplashActivity extends Activity {
    public static final String IMG_NAME_TAG = "splashImgName";
    public static final String ORIENTATION_TAG = "orientation";
    private RelativeLayout layout;
    private String splashImgName;
    private boolean inAnimation = false;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, which comes later in this
        // method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout fl = new FrameLayout(this);

        layout = new RelativeLayout(this);
        // The layout starts hidden so the image doesn't flash at full opacity before the fade
        // starts.
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RelativeLayout.LayoutParams rl_lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(imageView, rl_lp2);
        FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        fl.addView(layout, fl_lp);

        setContentView(fl, rl_lp);

        // onResume reads this extra again and replaces it, so the value set here is never used for
        // display.
        splashImgName = getIntent().getStringExtra(IMG_NAME_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Configuration configuration = getResources().getConfiguration();
        // Reading the extra afresh on every resume stops "_landscape" from being appended again
        // after each pause and resume.
        splashImgName = getIntent().getStringExtra(IMG_NAME_TAG);
        if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
            splashImgName += "_landscape";
        }
        appendAnimation();
    }

    private void appendAnimation() {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // With a repeat count of 0 the fade plays once, so the reverse mode never takes effect.
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(3000);

        if (imageView != null) {

            // 获取指定名字的资源id
            int resId = XResourceUtil.getMipmapId(this,splashImgName);

            imageView.setImageResource(resId);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The activity closes as soon as the fade ends, 3000 ms after it starts.
                    SplashActivity.this.finish();
                }
            });
            // The animation starts before the layout is made visible, so its first frame is
            // already at zero alpha.
            layout.startAnimation(alphaAnimation);
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The activity uses the same enter and exit animations as the web view screen.
        int enterId = XResourceUtil.getAnimId(this,"yx_activity_anim_enter");
        int exitId = XResourceUtil.getAnimId(this,"yx_activity_anim_exit");
        overridePendingTransition(enterId,exitId);
    }
}

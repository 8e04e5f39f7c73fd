/*
 * Shows a full-screen launch screen whose background and logo are chosen from the application type
 * and the current orientation. It fades the logo in over 1.5 seconds, and when that animation ends
 * it starts MainActivity and finishes itself. Crash reporting is set up before anything else.
 * After layout, a posted task stores the layout's size in the static SCREEN_HEIGHT field, where
 * other code can read it.
 */
package com.zalrera.yp.ui.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrera.yp.Directory;
import com.zalrera.yp.R;
import com.zalrera.yp.model.enums.ApplicationType;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import utilities.log.Dlog;

/**
 * Splash activity that shows up when the app is <br/>
 * starting up.
 */
public class SplashActivity extends AppCompatActivity {

    private final String CLASS_NAME = SplashActivity.class.getName();
    private final boolean DEBUG_METHOD_CALLS = false;

    private Thread splashThread;
    private RelativeLayout rl_background;
    /**
     * Set by the task posted in onCreate once the layout has been measured.
     */
    public static int SCREEN_HEIGHT;
    private ImageView splash_iv_logo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        rl_background = (RelativeLayout) findViewById(R.id.activity_splash);
        splash_iv_logo = (ImageView) findViewById(R.id.splash_iv_logo);

        // The two type checks are independent, so for any other application type the layout's
        // default background and logo stay in place.
        if (Directory.APPLICATION_TYPE == ApplicationType.YP) {
            Dlog.d(CLASS_NAME, "Splash YP");
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                rl_background.setBackgroundResource(R.drawable.yp_background_landscape);
                splash_iv_logo.setImageResource(R.drawable.yp_onboarding_logo);
            } else {

                rl_background.setBackgroundResource(R.drawable.yp_white_background);
                splash_iv_logo.setImageResource(R.drawable.yp_onboarding_logo);
            }
        }
        if (Directory.APPLICATION_TYPE == ApplicationType.WP) {
            Dlog.d(CLASS_NAME, "Splash WYP");
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                rl_background.setBackgroundResource(R.drawable.wyp_background_landscape);
                splash_iv_logo.setImageResource(R.drawable.wyp_onboarding_logo);

            } else {
                rl_background.setBackgroundResource(R.drawable.wyp_onboarding_background);
                splash_iv_logo.setImageResource(R.drawable.wyp_onboarding_logo);
            }
        }

        // Starting the animation here drives the rest of the launch, because its end listener
        // opens MainActivity.
        fadeOutAndHideImage(splash_iv_logo);

        // Posting defers the size read until the view has been laid out; read directly in
        // onCreate, getHeight and getWidth would return 0.
        rl_background.post(new Runnable() {
            @Override
            public void run() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Dlog.d(CLASS_NAME, "Orientation  : " + getResources().getConfiguration().orientation, DEBUG_METHOD_CALLS);
                    SCREEN_HEIGHT = rl_background.getHeight();
                    Dlog.d(CLASS_NAME, "Screen Height  : " + SCREEN_HEIGHT, DEBUG_METHOD_CALLS);
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Dlog.d(CLASS_NAME, "Orientation  : " + getResources().getConfiguration().orientation, DEBUG_METHOD_CALLS);
                    // In landscape the width is stored instead, so the field holds the same
                    // physical edge either way. For example, a layout 1080 wide by 1920 high in
                    // portrait gives 1920, and rotated to 1920 by 1080 it still gives 1920.
                    SCREEN_HEIGHT = rl_background.getWidth();
                    Dlog.d(CLASS_NAME, "Screen Height  : " + SCREEN_HEIGHT, DEBUG_METHOD_CALLS);
                }
            }
        });
    }

    private void fadeOutAndHideImage(ImageView img) {
        // Alpha runs from 0 to 1, so over 1500 ms the logo goes from invisible to fully shown,
        // speeding up as it goes.
        Animation fadeOut = new AlphaAnimation(0, 1);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1500);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                SplashActivity.this.finish();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        img.startAnimation(fadeOut);
    }
}

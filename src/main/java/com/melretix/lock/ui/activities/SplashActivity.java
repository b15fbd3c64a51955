/*
 * Shows the launch animation, then routes the user to the main screen or the unlock screen and
 * closes itself. onCreate asks the app to cache ads, registers on the default EventBus, speeds up
 * the Lottie animation and attaches the listener that does the routing when the animation ends.
 * The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.melretix.lock.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.MyApp;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.paths.ServerKeys;

import app.util.DensityAdapter;
import app.util.Logger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SplashActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Delivered on the main thread for each ServerKeys event posted while the splash is
     * registered, and passed to handleHomeClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void clickHome(ServerKeys e) {
        handleHomeClick();
    }

    @Override
    public void prepare() {
        super.prepare();
        // Runs after the base preparation so the screen density adaptation applies to this
        // activity.
        DensityAdapter.adaptToScreen(this);
    }

    /**
     * Left empty so a back press cannot leave the splash before the animation ends.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.Companion.getApp().cacheAds();
        EventBus.getDefault().register(this);
        LottieAnimationView animView = (LottieAnimationView) findCachedView(ViewIds.lav_as_anim);
        Logger.log("lav_as_anim.speed = " + animView.getSpeed());
        // Speed 1.5 plays the animation one and a half times as fast, so a 3 second clip ends
        // after 2 seconds.
        animView.setSpeed(1.5F);
        ((LottieAnimationView) findCachedView(ViewIds.lav_as_anim)).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // open the main screen when no lock is set, otherwise ask to unlock first
                if (AppPrefs.Companion.getUnlockingStyle() == 0) {
                    MainActivity.companion.start(SplashActivity.this, true);
                } else {
                    // Passing unlock as true makes Launcher.start open the verify screen even
                    // while launchPending is cleared.
                    VerifyActivity.launcher.start(SplashActivity.this, true, true, "");
                }
                SplashActivity.this.finish();
            }
        });
        AnalyticsLogger.logEvent("start_up_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }
}

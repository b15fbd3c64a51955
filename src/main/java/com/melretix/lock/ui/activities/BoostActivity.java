/*
 * Drives the one-screen memory boost flow. On creation a preference picks one of two paths: show a
 * RAM gauge (animated through RamAnimationStarter and RamProgressListener, which reveal the boost
 * button when the gauge reaches the measured value), or go straight to the finish panel with an
 * ad. Pressing boost records the boost time, kills background apps on a background executor and
 * runs a chained rocket animation whose last step shows the finish panel. Views are looked up once
 * through findCachedView, and the activity stays registered on the default EventBus from onCreate
 * until onDestroy.
 */
package com.melretix.lock.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AdManager;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.admlib.ads.LockScreenAdManager;
import com.melretix.admlib.event.AdLoadedEvent;
import com.melretix.admlib.widget.AdmAdView;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.AppUtils;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.paths.SessionKeys;
import com.melretix.lock.widget.RamView;

import app.util.BackgroundExecutor;
import app.util.Callback;
import app.util.DeviceStateKt;
import app.util.Logger;
import app.util.MemoryHelper;
import app.util.TimerUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class BoostActivity extends BaseActivity {
    // Cached views storage
    private HashMap viewCache;
    /**
     * Read when the instance is constructed, before onCreate runs; true sends onCreate down the
     * gauge branch, and false skips straight to the finish panel.
     */
    private boolean ramEnabled = AppPrefs.Companion.isBoostExpired(); // internal boolean for RAM management

    /**
     * Static entry that lets the rocket's end listener reach the private finish step.
     */
    public static final void showFinishScreen(BoostActivity activity) {
        activity.showFinishPanel();
    }

    public static final void startAnimationStatic(BoostActivity activity) {
        activity.startAnimation();
    }

    /**
     * Final step of the boost path: it replaces the animation panel with the finish panel, logs
     * completion, then tries to show the ad in aav_ab_ad.
     */
    private final void showFinishPanel() {
        findCachedView(ViewIds.rl_ab_anim).setVisibility(View.GONE);
        findCachedView(ViewIds.ll_ab_finish).setVisibility(View.VISIBLE);
        AnalyticsLogger.logEvent("load_boost_complete");
        showBoostAd(this, (AdmAdView) findCachedView(ViewIds.aav_ab_ad));
    }

    /**
     * Runs three stages in order. The rocket lift and the side spins start at once. After the 500
     * ms timer comes a 1000 ms pulse. When the pulse ends, the inner panel shrinks and the rocket
     * flies off, and only the end of that flight calls showFinishScreen.
     */
    private final void startAnimation() {
        // Animate rocket upward
        findCachedView(ViewIds.iv_ab_rocket).animate().translationYBy(-120.0F).setDuration(500L);

        // Spin the side images
        findCachedView(ViewIds.iv_ab_left).animate().rotation(-3600.0F)
                .setInterpolator(new LinearInterpolator()).setDuration(13000L);
        // Spins opposite to the left image over a shorter time, so the two turn at different
        // speeds: 3600 over 10000 ms against -3600 over 13000 ms.
        findCachedView(ViewIds.iv_ab_right).animate().rotation(3600.0F)
                .setInterpolator(new LinearInterpolator()).setDuration(10000L);

        // Pulse the rocket, then launch it
        TimerUtils.timer(500L, true, new Callback() {
            @Override
            public void call() {
                // The keyframes 1.0, 1.1, 1.0, 1.1, 1.0 give two pulses, and X and Y share the
                // set's 1000 ms duration so the rocket scales evenly.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(
                        BoostActivity.this.findCachedView(ViewIds.iv_ab_rocket),
                        "scaleX", 1.0F, 1.1F, 1.0F, 1.1F, 1.0F);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(
                        BoostActivity.this.findCachedView(ViewIds.iv_ab_rocket),
                        "scaleY", 1.0F, 1.1F, 1.0F, 1.1F, 1.0F);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(1000L);
                animatorSet.play(animatorX).with(animatorY);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Scaling the container to 0 hides it while the rocket rises.
                        BoostActivity.this.findCachedView(ViewIds.rl_an_anim_in)
                                .animate().scaleX(0.0F).scaleY(0.0F).setDuration(1000L);

                        // Launch rocket upwards
                        BoostActivity.this.findCachedView(ViewIds.iv_ab_rocket).animate()
                                .translationYBy(-1200.0F).setDuration(1000L)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The finish panel depends on this end callback and not on
                                        // a timer, so it appears only after the flight animation
                                        // ends.
                                        showFinishScreen(BoostActivity.this);
                                    }
                                });
                    }
                });
                animatorSet.start();
            }
        });
    }

    /**
     * Synchronized on the activity. Without network it logs a separate event and returns, leaving
     * the ad container untouched. Otherwise the placement is set first, so it is in effect when
     * show runs.
     */
    public final synchronized void showBoostAd(Context context, AdmAdView adContainer) {
        if (!DeviceStateKt.isNetworkAvailable(context)) {
            AnalyticsLogger.logEvent("load_boost_complete_Nointernet");
            return;
        }
        AdManager.getInstance(context).setPlacement("boost");
        LockScreenAdManager.show(context, adContainer);
    }

    @Subscribe
    public final void adLoaded(AdLoadedEvent e) {
        // Nothing to update when an ad has loaded
    }

    @Override
    public View findCachedView(int viewId) {
        // Misses are not remembered: a null from findViewById is stored, but get returns null
        // again, so the next call searches again.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View) viewCache.get(viewId);
        if (cachedView == null) {
            cachedView = findViewById(viewId);
            viewCache.put(viewId, cachedView);
        }
        return cachedView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribe to EventBus for ad loading
        EventBus.getDefault().register(this);

        // The back button closes the activity without logging.
        findCachedView(ViewIds.rl_ab_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findCachedView(ViewIds.mcb_ab_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide the boost button and show animation
                findCachedView(ViewIds.mcb_ab_boost).setVisibility(View.GONE);
                // Views set to GONE receive no clicks, so hiding the button here keeps the boost
                // from being started twice on this screen.
                findCachedView(ViewIds.rl_ab_ram).setVisibility(View.GONE);
                findCachedView(ViewIds.rl_ab_anim).setVisibility(View.VISIBLE);

                // Reset RAM
                AppPrefs.Companion.setBoostTime();
                // Killing apps runs off the main thread so the animation that starts next isn't
                // held up; the animation never waits for it to finish.
                BackgroundExecutor.dispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.Companion.killBackgroundApps(BoostActivity.this);
                    }
                });
                startAnimationStatic(BoostActivity.this);
                AnalyticsLogger.logEvent("boost_start");
            }
        });

        findCachedView(ViewIds.mcb_ab_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finish button clicked, log completion event
                finish();
                // finish() only schedules the close, so the event after it is still logged.
                AnalyticsLogger.logEvent("boost_complete");
            }
        });

        // RAM handling
        if (ramEnabled) {
            findCachedView(ViewIds.rl_ab_ram).setVisibility(View.VISIBLE);
            // Scales the used percent by 3.6 onto a 0–360 range for RamView. For example, 50% used
            // gives 180, and 33.3% gives 119.88, truncated to 119; RamProgressListener divides by
            // 3.6 to show the percent again.
            int ramPercent = (int) (MemoryHelper.MemoryStats.getUsedPercent(this) * 3.6F);
            Logger.log("  ramPercent = " + ramPercent);

            // Delay before animation
            TimerUtils.timer(300L, true, new RamAnimationStarter(this, ramPercent));
        } else {
            // If RAM is not enabled, skip directly to finish screen
            findCachedView(ViewIds.ll_ab_finish).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("load_boost_complete");
            // Same steps as showFinishPanel, except the animation panel is never touched.
            showBoostAd(this, (AdmAdView) findCachedView(ViewIds.aav_ab_ad));
        }
    }

    @Override
    protected void onDestroy() {
        // The gauge is cancelled even when the gauge branch never ran, so the cast assumes
        // activity_boost always holds a RamView under rv_ab_ram.
        super.onDestroy();

        // Cancel ongoing animations
        ((RamView) findCachedView(ViewIds.rv_ab_ram)).cancelAnim();

        // Notify listeners, then unregister from EventBus
        EventBus.getDefault().post(new SessionKeys());
        // The event is posted before unregistering; this class has no SessionKeys handler, so only
        // other subscribers receive it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_boost;
    }
}

/*
 * Unlock screen that asks for the saved password through a VerifyView and decides where to go
 * afterwards. The static Launcher opens it in a new task and uses launchPending to keep a
 * non-forced request from opening another one; onDestroy resets that flag. onCreate reads whether
 * the screen belongs to the main flow and which package it guards. It then binds the VerifyView
 * with callbacks that record success, open the main screen or run the ad checks, or open the
 * forgot password screen, whose result refreshes the view.
 */
package com.melretix.lock.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AdPresenter;
import com.melretix.admlib.ads.AdSettings;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.admlib.ads.OutAdManager;
import com.melretix.lock.ViewIds;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.base.BaseActivity;
import com.melretix.lock.paths.ServerKeys;
import com.melretix.lock.widget.VerifyView;

import dev.app.core.util.HomeHelper;
import app.util.Logger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class VerifyActivity extends BaseActivity {
    public static final VerifyActivity.Launcher launcher = new VerifyActivity.Launcher();
    // cleared while a verify screen is being opened, set again once it is destroyed
    private static boolean launchPending = true;
    /**
     * Set by the verify callbacks and read by onBackPressed.
     */
    private boolean unlockSucceeded;
    /**
     * True when launched with KEY_TO_MAIN, as the splash does; success then opens the main screen
     * instead of running the ad checks.
     */
    private boolean fromMain;
    private HashMap viewCache;
    private String pkgName = "";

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void clickHome(ServerKeys e) {
        handleHomeClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001: returning from ForgotPwdActivity
        if (requestCode == 3001) {
            ((VerifyView) findCachedView(ViewIds.vv_av_verify)).refresh();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press that leaves without a successful unlock, outside the main flow, also calls
        // HomeHelper.goHome.
        if (!unlockSucceeded && !fromMain) {
            HomeHelper.goHome(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlocking style 0 means no lock is set, the same test the splash uses for routing.
        if (AppPrefs.Companion.getUnlockingStyle() == 0) {
            finish();
        }
        AnalyticsLogger.logEvent("start_up_page_pop_up_lock_screen");
        EventBus.getDefault().register(this);
        Logger.log("  VerifyActivity2   onCreate   222222");
        fromMain = getIntent().getBooleanExtra("KEY_TO_MAIN", false);
        pkgName = getIntent().getStringExtra("KEY_PKG");
        ((VerifyView) findCachedView(ViewIds.vv_av_verify)).bindPackage(pkgName, new VerifyView.VerifyCallback() {
            @Override
            public void onFail() {
                unlockSucceeded = false;
            }

            @Override
            public void onSuccess() {
                AnalyticsLogger.logEvent("start_up_page_unlocking_succeeded");
                unlockSucceeded = true;
                if (fromMain) {
                    MainActivity.companion.start(VerifyActivity.this, false);
                } else if (AdSettings.isUnlockApp()) {
                    // Runs only for unlocks outside the main flow and only when
                    // AdSettings.isUnlockApp is true; the guarded package name goes to the ad
                    // check.
                    OutAdManager.getInstance(VerifyActivity.this).startCheck(4, VerifyActivity.this.getPkgName(), "");
                    AdPresenter.getInstance(VerifyActivity.this).checkCache();
                }
                VerifyActivity.this.finish();
            }

            @Override
            public void onForgotPassword() {
                // Request code 3001 ties the result back to onActivityResult, which refreshes the
                // verify view.
                VerifyActivity.this.startActivityForResult(new Intent(VerifyActivity.this, ForgotPwdActivity.class), 3001);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Re-arms the Launcher so a later start with unlock false can open a new verify screen.
        launchPending = true;
        ((VerifyView) findCachedView(ViewIds.vv_av_verify)).release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public static final class Launcher {
        private Launcher() {}

        public final void start(Context context, boolean fromMain, boolean unlock, String pkg) {
            // Example: with launchPending false because a screen was just opened, start(ctx,
            // false, false, pkg) returns at once, while start(ctx, true, true, "") from the splash
            // still opens one.
            if (!unlock && !launchPending) {
                return;
            }
            Intent intent = new Intent(context, VerifyActivity.class);
            // NEW_TASK allows the given context to be something other than an Activity, which
            // Android requires when starting an activity from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_TO_MAIN", fromMain);
            intent.putExtra("KEY_PKG", pkg);
            context.startActivity(intent);
            // Cleared after every launch, whether or not the launch was forced by unlock.
            launchPending = false;
        }
    }
}

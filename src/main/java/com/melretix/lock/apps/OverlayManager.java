package com.melretix.lock.apps;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.util.Callback;
import app.util.Logger;
import app.util.TimerUtils;
import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.MyApp;
import com.melretix.lock.ui.activities.VerifyActivity;
import com.melretix.lock.widget.DispatchEventRelativeLayout;
import com.melretix.lock.widget.VerifyView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Singleton that shows a full-screen translucent overlay, starts VerifyActivity 50 ms later and
 * then removes the overlay. Show and hide are synchronized on this instance, so their state
 * changes never interleave.
 */
public final class OverlayManager {
    public static final Companion Companion = new Companion(null);
    private WindowManager windowManager;
    private View overlayView;
    private boolean showing;
    private VerifyView verifyView;
    private final Handler handler;

    public OverlayManager(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        appContext = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Built eagerly when the class loads, using the context from MyApp, so that context must
     * already exist the first time this class is touched.
     */
    private static OverlayManager instance = new OverlayManager(MyApp.Companion.getApp());

    private DispatchEventRelativeLayout eventLayout;
    private final Context appContext;
    private long lastHideTime;

    /**
     * Tears down all views and clears showing. It can be called when nothing is shown because
     * every removal and release checks for null first. It stamps lastHideTime, which showWindow
     * uses to drop requests that come too soon.
     */
    private final synchronized void hideWindow() {
        try {
            Logger.log("  hideWindow  ");
            if (null != windowManager && null != overlayView) {
                windowManager.removeView(overlayView);
            }
            windowManager = null;
            overlayView = null;
            if (null != eventLayout) {
                eventLayout.unregister();
            }
            eventLayout = null;
            if (null != verifyView) {
                verifyView.release();
            }
            verifyView = null;
            showing = false;
            lastHideTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    public final Context getContext() {
        return appContext;
    }

    /**
     * Does nothing while an overlay is showing or within 500 ms of the last hide. For example,
     * after a hide at t=1000 ms, a request at t=1400 is dropped and one at t=1500 goes ahead.
     */
    public final synchronized void showWindow(boolean fromMain, String pkg) {
        Intrinsics.checkParameterIsNotNull(pkg, "pkg");
        if (showing) {
            return;
        }
        // Ignore requests arriving too soon after the overlay was hidden
        if (System.currentTimeMillis() - lastHideTime < 500) {
            Logger.log("  return   22  ");
            return;
        }
        AnalyticsLogger.logEvent("start_up_page_pop_up_lock_screen");
        Logger.log("  showWindow  ");
        // Clears leftover views before the fields are reused. This also sets showing to false and
        // restamps lastHideTime, so showing must be set after this call.
        hideWindow();
        // Set before the add is posted, so a second call arriving before the window exists returns
        // at the first check.
        showing = true;
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        // Inflated without a parent, so the window size and placement come from params, not from
        // the layout's root attributes.
        overlayView = LayoutInflater.from(appContext).inflate(R.layout.view_trans_overlay, null);
        if (null != windowManager) {
            // addView runs later on the main looper and reads the fields when it runs. If
            // hideWindow has already cleared them, nothing is added.
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    WindowManager windowManager = OverlayManager.getWindowManager(OverlayManager.this);
                    if (windowManager != null) {
                        windowManager.addView(OverlayManager.getOverlayView(OverlayManager.this), params);
                    }
                }
            });
            // After 50 ms the verify screen is started, and then the overlay is removed through
            // hideWindow.
            TimerUtils.timer(50L, true, new Callback() {
                @Override
                public void call() {
                    VerifyActivity.launcher.start(OverlayManager.this.getContext(), false, fromMain, pkg);
                    OverlayManager.hideWindowOf(OverlayManager.this);
                }
            });
        }
    }

    public static final OverlayManager getInstance() {
        return instance;
    }

    public static final class Companion {
        public final OverlayManager getInstance() {
            return OverlayManager.getInstance();
        }

        private Companion() {
        }

        /**
         * Extra constructor whose argument is ignored; it only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static accessors let the anonymous classes read private fields. They return the current
     * value at call time, not a snapshot.
     */
    public static final View getOverlayView(OverlayManager p) {
        return p.overlayView;
    }

    public static final WindowManager getWindowManager(OverlayManager p) {
        return p.windowManager;
    }

    public static final void hideWindowOf(OverlayManager p) {
        p.hideWindow();
    }
}

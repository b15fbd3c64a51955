/*
 * Hosts a dialog that offers to lock a newly seen app. ShowDialogLauncher.start opens it in a new
 * task with the package name. onCreate checks the extras, and showAppDialog builds the dialog with
 * the app's icon and an ad view filled by loadAd. Locking marks the package in AppPrefs, and any
 * dismissal finishes the activity. The activity stays registered with EventBus from onCreate until
 * onDestroy.
 */
package com.melretix.lock.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.clean.wonderlock.app213.booster.R;
import com.melretix.admlib.ads.AdManager;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.admlib.ads.LockScreenAdManager;
import com.melretix.admlib.event.AdLoadedEvent;
import com.melretix.admlib.widget.AdmAdView;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.AppUtils;
import com.melretix.lock.base.BaseActivity;

import app.util.DeviceStateKt;
import app.util.Logger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class ShowDialogActivity extends BaseActivity {

    /**
     * 伴生类
     */
    public static final class ShowDialogLauncher {

        private ShowDialogLauncher() {

        }

        /**
         * NEW_TASK is required when the context is not an Activity; with CLEAR_TASK and
         * EXCLUDE_FROM_RECENTS the dialog starts in a fresh task kept out of the recents list.
         */
        public final void start(Context context, String pkg) {
            Intent intent = new Intent(context, ShowDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("LOCK_NEW_APP_KEY", true);
            intent.putExtra("PKG_KEY", pkg);
            context.startActivity(intent);
        }
    }

    public static final ShowDialogLauncher launcher = new ShowDialogLauncher();

    private AdmAdView adView;
    private HashMap<Integer, View> viewCache;

    private boolean lockNewApp;
    private String pkgName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a subscriber with no @Subscribe method, so the empty adLoaded handler
        // below is what lets this registration succeed.
        EventBus.getDefault().register(this);

        lockNewApp = getIntent().getBooleanExtra("LOCK_NEW_APP_KEY", false);
        if (!lockNewApp) {
            finish();
        }
        String pkg = getIntent().getStringExtra("PKG_KEY");
        // A missing package extra throws; an empty one just closes the screen.
        if (pkg == null) {
            throw new NullPointerException();
        }
        pkgName = pkg;
        if (!TextUtils.isEmpty(pkgName)) {
            showAppDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the ad view reference and unregisters to balance the register call in onCreate.
        adView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_dialog;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    // 逻辑代码区域

    private void showAppDialog() {
        Drawable icon = AppUtils.Companion.getAppIcon(pkgName, this);
        // A package whose icon cannot be obtained closes the screen before any dialog, ad or
        // analytics event.
        if (icon == null) {
            finish();
            return;
        }
        AnalyticsLogger.logEvent("load_lock_new_app");

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_new_app, null);
        ((ImageView) v.findViewById(R.id.iv_dna_icon)).setImageDrawable(icon);
        adView = v.findViewById(R.id.aav_dna_ad);
        // An ad is requested only if the inflated layout contains the ad view.
        if (adView != null) {
            loadAd(this,adView);
        }
        builder.setView(v);
        final AlertDialog dialog = builder.create();

        v.findViewById(R.id.mcb_dna_cancel).setOnClickListener(new CancelClickListener(dialog));

        v.findViewById(R.id.mcb_dna_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads pkgName through its getter, which returns the value checked in onCreate.
                AppPrefs.Companion.setPkgLocked(getPkgName(), true);
                dialog.dismiss();
            }
        });

        // Finishing here covers the cancel button, the lock button and any other way the dialog
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Synchronized on the activity. Without a network connection it only logs
     * load_new_app_Nointernet and leaves the ad view empty; otherwise it sets the newapp placement
     * on AdManager and then asks LockScreenAdManager to fill the view.
     */
    public final synchronized void loadAd(Context context, AdmAdView adView) {
        Logger.log("tu7v", " showAd_newapp   start  ");
        if (!DeviceStateKt.isNetworkAvailable(context)) {
            AnalyticsLogger.logEvent("load_new_app_Nointernet");
            return;
        }
        AdManager.getInstance(context).setPlacement("newapp");
        LockScreenAdManager.show(context,adView);
    }

    // Nothing to do when an ad has loaded.
    @Subscribe
    public final void adLoaded(AdLoadedEvent e) {
    }

    public final String getPkgName(){
        return pkgName;
    }
}

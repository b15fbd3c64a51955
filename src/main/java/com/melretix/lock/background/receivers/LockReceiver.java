/*
 * Receives system broadcasts and routes each action to app services. An unlock may relaunch the
 * lock screen, or else refreshes the ad cache and settings. Screen-off clears the unlocked package
 * and refreshes the cache, and a fresh install of another app may open a dialog. A secret dialer
 * code opens the main screen, and closures of some system dialogs are posted on the EventBus. A
 * null context, intent or action returns without doing anything.
 */
package com.melretix.lock.background.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melretix.admlib.AdmInitializer;
import com.melretix.admlib.ads.AdPresenter;
import com.melretix.admlib.ads.AdSettings;
import com.melretix.lock.background.services.AliveService;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.AppUtils;
import com.melretix.lock.apps.LockGuard;
import com.melretix.lock.paths.ServerKeys;
import com.melretix.lock.ui.activities.MainActivity;
import com.melretix.lock.ui.activities.ShowDialogActivity;
import com.melretix.lock.ui.activities.VerifyActivity;

import app.util.DeviceStateKt;
import app.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

/*  锁屏的接收者   */
public final class LockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action) || action == null) {
            return;
        }

        // Mirrors a string switch: each case dispatches on the action's hash and then confirms the
        // exact action with equals, because different strings can share a hash.
        switch (action.hashCode()) {
            case 525384130:
                if (action.equals("android.intent.action.PACKAGE_REMOVED") && intent.getData() != null) {
                    Logger.log(" ACTION_PACKAGE_REMOVED pkg = " + intent.getData().getSchemeSpecificPart()
                    );
                }
                return;
            case 823795052:
                if (action.equals("android.intent.action.USER_PRESENT")
                ) {
                    // The alive service is told only when the screen is on and the device is
                    // unlocked.
                    if (DeviceStateKt.isScreenOnUnlocked(context)) {
                        AliveService.Companion.onUserPresent(context);
                    }

                    // When the main activity exists and the foreground activity belongs to this
                    // app, the verify screen is started and the ad and settings refresh below is
                    // skipped.
                    if (MainActivity.companion.isCreated()) {
                        ComponentName componentName = AppUtils.Companion.getForegroundActivity(context);
                        String pkg = componentName.getPackageName();
                        if (Intrinsics.areEqual(context.getPackageName(), pkg)) {
                            VerifyActivity.launcher.start(context, false, LockGuard.isVerified(), "");
                            return;
                        }
                    }

                    AdPresenter.getInstance(context).checkCache();

                    AdSettings.init(context);
                    AdmInitializer.fetchProbsIfEnabled(context);
                }
                return;
            case 798292259:
                if (action.equals("android.intent.action.BOOT_COMPLETED")
                ) {
                    // nothing to do
                }
                return;
            case 1544582882:
                if (action.equals("android.intent.action.PACKAGE_ADDED") && intent.getData() != null) {
                    Logger.log("  ACTION_PACKAGE_ADDED ");

                    boolean notifyNewApp = AppPrefs.Companion.isNotifyNewApp();

                    // The dialog needs both the user setting and a package other than this app.
                    if (notifyNewApp) {

                        Uri data = intent.getData();
                        String pkg = data.getSchemeSpecificPart();
                        if (!Intrinsics.areEqual(context.getPackageName(), pkg)) {

                            // Milliseconds since that package was installed; with the one-minute
                            // cutoff, an install 30000 ms ago opens the dialog and one 90000 ms
                            // ago does not.
                            long time = System.currentTimeMillis() - AppUtils.Companion.getInstallTime(pkg, context);
                            if (time <= 60000) {
                                ShowDialogActivity.launcher.start(context, pkg);
                            }
                            return;
                        }
                    }
                }
                return;
            case -2128145023:
                if (action.equals("android.intent.action.SCREEN_OFF")) {
                    AppPrefs.Companion.setUnlockedPkg("");

                    AliveService.Companion.onScreenOff(context);
                    AdPresenter.getInstance(context).checkCache();
                }
                return;
            case 394030152:
                if (action.equals("android.provider.Telephony.SECRET_CODE")) {
                    launchMain(context);
                }


                return;

            case -1454123155:
                if (action.equals("android.intent.action.SCREEN_ON")
                ) {
                    // nothing to do
                }
                return;
            case -1172645946:
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    AdPresenter.getInstance(context).checkCache();
                }


                return;
            case -403228793:
                if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    String reason = intent.getStringExtra("reason");
                    Logger.log("  点击系统按键  reason = " + reason);
                    // Only these three reasons post the event; any other reason, or a missing
                    // extra read as null, is only logged.
                    if (Intrinsics.areEqual("homekey", reason) || Intrinsics.areEqual("recentapps", reason) || Intrinsics.areEqual("voiceinteraction", reason)) {
                        EventBus.getDefault().post(new ServerKeys());
                    }
                }




        }

    }

    private final void launchMain(Context context) {
        MainActivity.companion.start(context, true);
    }

    /**
     * Holds no members, and its private constructor makes this the only instance.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}

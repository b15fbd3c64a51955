/*
 * Polls for the foreground activity when the accessibility path is off. startPolling fills a
 * static set of class names to skip, disposes any earlier task and, unless
 * DetectionService.isAccessibilityEnabled reports true, schedules a repeating callback through
 * TimerUtils. Each tick asks AppUtils for the foreground activity and passes it to
 * AppSwitchWatcher when its class name is neither in the skip set nor the same as the last one
 * passed on. One shared instance holds the last class name and the task handle, and stopPolling
 * disposes that task.
 */
package com.melretix.lock.background.services;

import android.content.ComponentName;
import android.content.Context;

import com.melretix.lock.apps.AppSwitchWatcher;
import com.melretix.lock.apps.AppUtils;

import app.util.Callback;
import app.util.Logger;
import app.util.TimerUtils;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;

public final class ForegroundWatcher {
    /**
     * Gives callers the shared instance through Companion.getInstance.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Static and null until the first startPolling fills it. Each later start adds the same names
     * again, and HashSet ignores the duplicates.
     */
    private static HashSet<String> ignoredActivities = null;
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static ForegroundWatcher instance = new ForegroundWatcher();
    /**
     * Starts empty, so the first non-empty foreground class is always forwarded. Nothing resets it
     * when polling stops, so after a restart the class that was last forwarded is not reported
     * again until another class has been seen.
     */
    private String lastClassName = "";
    /**
     * Handle of the running interval; stopPolling and the next startPolling dispose it.
     */
    private Disposable pollTask;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ForegroundWatcher getInstance() {
            return ForegroundWatcher.getInstance();
        }
    }

    /**
     * Lets the anonymous callback read the outer instance's last class name.
     */
    public static final String getLastClassName(ForegroundWatcher foregroundWatcher) {
        return foregroundWatcher.lastClassName;
    }

    /**
     * Lets the anonymous callback record the class name it just forwarded.
     */
    public static final void setLastClassName(ForegroundWatcher foregroundWatcher, String str) {
        foregroundWatcher.lastClassName = str;
    }

    public static final ForegroundWatcher getInstance() {
        return instance;
    }

    /**
     * Creates the set on first use, then adds ten fixed activity class names whose screens the
     * tick ignores. Because the set is assigned just before the checks, the null branches are not
     * reached.
     */
    private final void initIgnoredActivities() {
        if (ignoredActivities == null) {
            ignoredActivities = new HashSet();
        }
        HashSet<String> hashSet = ignoredActivities;
        if (hashSet != null) {
            hashSet.add("jp.naver.line.android.activity.SplashActivity");
            HashSet<String> hashSet2 = ignoredActivities;
            if (hashSet2 != null) {
                hashSet2.add("com.facebook.messenger.splashscreen.MessengerSplashScreenActivity");
                HashSet<String> hashSet3 = ignoredActivities;
                if (hashSet3 != null) {
                    hashSet3.add("com.twitter.android.DispatchActivity");
                    HashSet<String> hashSet4 = ignoredActivities;
                    if (hashSet4 != null) {
                        hashSet4.add("com.twitter.onboarding.ocf.common.OcfModalPlaceholderActivity");
                        HashSet<String> hashSet5 = ignoredActivities;
                        if (hashSet5 != null) {
                            hashSet5.add("com.twitter.app.onboarding.loading.OcfStartFlowActivity");
                            HashSet<String> hashSet6 = ignoredActivities;
                            if (hashSet6 != null) {
                                hashSet6.add("com.whatsapp.Main");
                                HashSet<String> hashSet7 = ignoredActivities;
                                if (hashSet7 != null) {
                                    hashSet7.add("com.kakao.talk.activity.SplashActivity");
                                    HashSet<String> hashSet8 = ignoredActivities;
                                    if (hashSet8 != null) {
                                        hashSet8.add("com.google.android.gms.ads.AdActivity");
                                        HashSet<String> hashSet9 = ignoredActivities;
                                        if (hashSet9 != null) {
                                            hashSet9.add("com.appnext.ads.interstitial.InterstitialActivity");
                                            HashSet<String> hashSet10 = ignoredActivities;
                                            if (hashSet10 != null) {
                                                hashSet10.add("com.facebook.ads.AudienceNetworkActivity");
                                                return;
                                            } else {
                                                Intrinsics.throwNpe();
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwNpe();
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Calls dispose() on the stored task if there is one; the field keeps its reference afterwards.
     */
    public final void stopPolling() {
        Disposable scheduledTask = this.pollTask;
        if (scheduledTask != null) {
            if (scheduledTask != null) {
                scheduledTask.dispose();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Any stored task gets dispose() before the check below. When accessibility is enabled, the method
     * returns without storing a new task, and the old reference stays in pollTask.
     */
    public final void startPolling(final Context context) {
        // Throws at once if context is null.
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Must run before the timer starts, because the tick reads ignoredActivities with no null
        // check.
        initIgnoredActivities();
        Disposable scheduledTask = this.pollTask;
        if (scheduledTask != null) {
            if (scheduledTask != null) {
                // Cancels an earlier timer before any new one is scheduled, so repeated starts do
                // not leave two timers running.
                scheduledTask.dispose();
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        // Polling is only needed when the accessibility service cannot report window changes
        if (DetectionService.isAccessibilityEnabled(context)) {
            return;
        }
        // Schedules the callback with an interval of 200 and stores the Disposable so that
        // stopPolling or the next startPolling can cancel it.
        this.pollTask = TimerUtils.interval(200L, false, new Callback() {
            @Override
            public void call() {
                // Uses the Context passed to startPolling, captured by the callback for as long as
                // the timer runs.
                ComponentName componentName = AppUtils.Companion.getForegroundActivity(context);
                Logger.log("7uggj", "轮询   componentName = " + componentName.getClassName());
                String className = componentName.getClassName();
                Intrinsics.checkExpressionValueIsNotNull(className, "componentName.className");
                // Only the class name is compared, so a switch between two packages that use the
                // same class name is not reported. Splash, dispatch and ad screens are skipped.
                if (!ignoredActivities.contains(className) && !Intrinsics.areEqual((Object) getLastClassName(ForegroundWatcher.this), (Object) className)) {
                    // Recorded before forwarding, so the next tick compares against this class
                    // whatever the listener does.
                    setLastClassName(ForegroundWatcher.this, className);
                    AppSwitchWatcher.getInstance().onWindowChanged(context, componentName);
                }
            }
        });
    }
}

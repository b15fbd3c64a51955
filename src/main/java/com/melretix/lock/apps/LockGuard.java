/*
 * Each foreground report passes through checkLock, which updates three static fields (the current
 * package, the current class and the verified flag), clears the unlocked package when the package
 * changes, and then reads AppPrefs to see whether the package is locked, whether it is the
 * unlocked one, and whether the relock delay still covers it. Only when none of these lets the
 * package through is verifyPackage called, which shows the OverlayManager window when overlay
 * drawing is allowed and starts VerifyActivity otherwise. The Companion methods only delegate to
 * the static fields, so every caller reads and writes the same state. Class initialization fills
 * three arrays of package names and passes each through buildSet.
 */
package com.melretix.lock.apps;

import android.content.Context;

import com.melretix.lock.ui.activities.VerifyActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.util.Logger;
import app.util.SpecialPermissions;

import java.util.HashSet;

/**
 * Tracks the foreground package and class and decides whether a locked package
 * has to be verified.
 */
public final class LockGuard {
    /**
     * Starting empty makes the first real package seen count as a change, which clears the
     * unlocked package.
     */
    private static String currentPkg = "";
    private static String currentClassName = "";
    /**
     * True only after a checkLock call where the package stayed the same but the class changed.
     */
    private static boolean verified;

    private static final String[] safePackages;
    private static final String[] googlePackages;
    private static final String[] facebookPackages;

    /**
     * Static initializers run in textual order, so this is assigned before the static block at the
     * bottom calls buildSet on it.
     */
    public static final Companion companion = new Companion(null);

    public static final String getCurrentPkg() {
        return currentPkg;
    }

    public static final void setCurrentPkg(String pkg) {
        currentPkg = pkg;
    }

    public static final String getCurrentClassName() {
        return currentClassName;
    }

    public static final void setCurrentClassName(String className) {
        currentClassName = className;
    }

    public static final boolean isVerified() {
        return verified;
    }

    public static final void setVerified(boolean verified) {
        LockGuard.verified = verified;
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * Lets the outer class create its single Companion while the no-argument constructor stays
         * private; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Adds each array element in order to a new raw HashSet, so duplicates collapse and an
         * empty array gives an empty set; a null array throws when its length is read.
         */
        private final HashSet buildSet(String[] paths) {
            HashSet hashSet = new HashSet();
            int n = paths.length;
            int index = 0;
            while (index < n) {
                String path = paths[index];
                ++index;
                hashSet.add(path);
            }
            return hashSet;
        }

        private final void verifyPackage(Context context, boolean isPhotoLock, String packageName) {
            // Checked on every call, so granting or revoking the permission takes effect on the
            // next verification.
            boolean hasOverlayPermission = SpecialPermissions.canDrawOverlays(context);
            // Without the overlay permission, verification goes through VerifyActivity.

            if (hasOverlayPermission) {
                Logger.log("tghr54", " toVerify  pkg = " + packageName);
                // Returns right after showing the overlay, so VerifyActivity is never started in
                // the same call.
                OverlayManager.Companion.getInstance().showWindow(isPhotoLock, packageName);
                return;
            }
            // The activity gets false as its second argument and the same isPhotoLock and package
            // as the overlay path.
            VerifyActivity.launcher.start(context, false, isPhotoLock, packageName);
        }

        public final String getCurrentClassName() {
            return LockGuard.getCurrentClassName();
        }

        public final void checkLock(Context context, String pkg, String className) {
            // Set when only the class changes within the same package.
            boolean innerSwitch = Intrinsics.areEqual(getCurrentPkg(), pkg) && !Intrinsics.areEqual(getCurrentClassName(), className);
            // Must run before the package and class are overwritten below; afterwards both
            // comparisons would always match and the flag would always be false.
            setVerified(innerSwitch);

            if (!Intrinsics.areEqual(getCurrentPkg(), pkg)) {
                // A new package clears the unlocked pkg from prefs, so it gets verified next time.
                AppPrefs.Companion.setUnlockedPkg("");
                // From here on the stored package is the one just reported, so a second report of
                // the same package no longer counts as a change.
                setCurrentPkg(pkg);
            }

            if (!Intrinsics.areEqual(getCurrentClassName(), className)) {
                // Keeps the class current so the next call can tell a class switch inside the same
                // package apart from a repeat.
                setCurrentClassName(className);
            }

            // Packages that are not locked, or are the unlocked one, need no verification.
            if (!AppPrefs.Companion.isPkgLocked(pkg) ||
                    Intrinsics.areEqual(pkg, AppPrefs.Companion.getUnlockedPkg()))
                return;

            // The delay applies only while the do-not-disturb preference is on; otherwise every
            // locked package that is not the unlocked one is verified.
            if (AppPrefs.Companion.isNotDisturb()) {
                // Skip while the last unlock is still within the relock interval.
                long timeout = AppPrefs.Companion.getNotDisturbTime() * 1000 * 60L;
                long lastUnlockTime = AppPrefs.Companion.getUnlockedTime(pkg);
                if (lastUnlockTime + timeout >= System.currentTimeMillis())
                    return;
            }

            // Reached only for a locked package that is not the unlocked one and is outside any
            // relock window; the verified flag from the top of this call is passed as the
            // isPhotoLock argument.
            verifyPackage(context, LockGuard.isVerified(), pkg);
        }

        public final void setCurrentClassName(String className) {
            // Like the other Companion accessors, this writes the shared static field, so the
            // change is seen by every caller.
            LockGuard.setCurrentClassName(className);
        }

        public final void setVerified(boolean verified) {
            LockGuard.setVerified(verified);
        }

        public final String getCurrentPkg() {
            return LockGuard.getCurrentPkg();
        }

        public final void setCurrentPkg(String pkg) {
            LockGuard.setCurrentPkg(pkg);
        }

        public final boolean isVerified() {
            return LockGuard.isVerified();
        }
    }

    static {
        // Each array is assigned before buildSet reads it; the set that buildSet returns is not
        // stored.
        safePackages = new String[]{"com.android.vending", "com.instagram.android", "com.twitter.android"};
        companion.buildSet(safePackages);

        // Google apps
        googlePackages = new String[]{
                "com.google.android.apps.meetings",
                "com.google.android.apps.youtube.music",
                "com.google.android.apps.classroom",
                "com.google.android.apps.translate",
                "com.google.android.play.games",
                "com.google.ar.core",
                "com.google.android.youtube",
                "com.google.android.apps.authenticator2",
                "com.google.android.apps.tachyon",
                "com.google.android.apps.handwriting.ime",
                "com.google.android.apps.docs.editors.docs",
                "com.google.android.inputmethod.latin",
                "com.google.android.webview",
                "com.google.android.apps.walletnfcrel",
                "com.android.chrome",
                "com.google.android.apps.chromecast.app",
                "com.google.ar.lens",
                "com.google.android.apps.youtube.creator",
                "com.google.android.apps.googleassistant",
                "com.google.android.apps.docs.editors.sheets",
                "com.google.android.gm",
                "com.google.android.apps.photos",
                "com.google.android.calendar",
                "com.google.android.talk",
                "com.google.android.apps.docs",
                "com.google.android.inputmethod.pinyin",
                "com.google.android.googlequicksearchbox",
                "com.google.android.apps.docs.editors.slides",
                "com.google.earth",
                "com.google.android.videos",
                "com.niksoftware.snapseed",
                "com.google.android.apps.books",
                "com.google.android.apps.nbu.files",
                "com.google.android.apps.maps",
                "com.google.android.music",
                "com.google.android.apps.magazines",
                "com.google.android.apps.paidtasks",
                "com.google.android.apps.fitness",
                "com.google.android.apps.mapslite",
                "com.google.android.calculator",
                "com.google.android.contacts",
                "com.google.android.apps.messaging",
                "com.google.android.keep",
                "com.google.android.apps.kids.familylink",
                "com.google.android.apps.plus",
                "com.google.android.apps.adm",
                "com.google.android.apps.navlite",
                "com.google.android.apps.pdfviewer",
                "com.google.android.ims",
                "com.google.android.tts",
                "com.google.android.apps.cultural",
                "com.google.android.apps.subscriptions.red",
                "com.google.android.apps.searchlite",
                "com.google.android.marvin.talkback",
                "com.google.android.apps.podcasts",
                "com.google.android.wearable.app",
                "com.google.android.apps.tasks",
                "com.google.chromeremotedesktop",
                "com.google.android.apps.photos.scanner",
                "com.google.vr.vrcore",
                "com.google.android.apps.wellbeing",
                "com.google.android.apps.access.wifi.consumer",
                "com.google.android.street",
                "com.google.samples.apps.cardboarddemo",
                "com.google.android.deskclock",
                "com.google.android.tv.remote",
                "com.chrome.beta",
                "com.google.android.inputmethod.japanese",
                "com.google.android.apps.jam",
                "com.google.android.apps.wallpaper",
                "com.google.android.apps.kids.familylinkhelper",
                "com.google.android.apps.hangoutsdialer",
                "com.google.android.apps.photosgo",
                "com.google.android.apps.cloudprint",
                "com.google.tango.measure",
                "com.google.android.apps.adwords",
                "com.google.android.apps.giant",
                "com.google.android.apps.dynamite",
                "com.google.android.apps.safetyhub",
                "com.google.android.spotlightstories",
                "com.google.vr.eva",
                "com.google.android.apps.improv",
                "com.google.android.things.companion",
                "com.google.vr.apps.ornament",
                "com.google.android.timezone.data",
                "com.google.android.apps.aiy",
                "com.google.android.leanbacklauncher",
                "com.google.intelligence.sense",
                "com.google.toontastic",
                "com.google.enterprise.topaz.mobile.android",
                "com.google.android.apps.accessibility.auditor",
                "com.google.android.apps.wearable.phone",
                "com.google.android.apps.village.boond",
                "com.google.android.webview.beta",
                "com.chrome.canary",
                "com.google.android.katniss",
                "com.google.android.vr.inputmethod",
                "com.google.android.apps.work.clouddpc",
                "com.google.android.webview.canary",
                "com.google.android.tvlauncher",
                "com.google.android.apps.emergencyassist",
                "com.google.android.tv.remote.service",
                "com.google.android.GoogleCamera",
                "com.google.android.apps.recorder",
                "com.google.android.apps.mediashell",
                "com.google.android.vr.home",
                "com.google.android.apps.youtube.vr",
                "com.google.android.tvrecommendations",
                "com.google.ar.unity.ddelements",
                "com.google.android.webview.dev",
                "com.google.socratic",
                "com.google.android.apps.forscience.whistlepunk",
                "com.google.android.apps.cloudconsole",
                "com.area120.grasshopper",
                "com.google.android.apps.playconsole",
                "com.google.android.inputmethod.korean",
                "com.google.android.youtube.tv",
                "com.google.android.tv",
                "com.google.android.dialer",
                "com.google.android.apps.enterprise.cpanel",
                "com.google.android.apps.accessibility.voiceaccess",
                "com.google.vr.expeditions",
                "com.google.android.apps.blogger",
                "com.google.android.apps.helprtc",
                "com.google.android.apps.inputmethod.hindi",
                "com.google.android.apps.vega",
                "com.google.android.accessibility.soundamplifier",
                "com.google.android.apps.m4b",
                "com.google.android.apps.enterprise.dmagent",
                "com.chrome.dev"
        };
        // Same step as for the first array, applied to this list.
        companion.buildSet(googlePackages);

        // Facebook apps
        facebookPackages = new String[]{
                "com.facebook.orca",
                "com.facebook.katana",
                "com.facebook.talk",
                "com.facebook.lite",
                "com.facebook.mlite",
                "com.facebook.games",
                "com.facebook.pages.app",
                "com.facebook.work",
                "com.facebook.Socal",
                "com.facebook.lasso",
                "com.facebook.workchat",
                "com.facebook.bishop",
                "com.facebook.creatorstudio",
                "com.facebook.adsmanager",
                "com.facebook.analytics",
                "com.facebook.viewpoints",
                "com.facebook.arstudio.player",
                "com.facebook.study",
                "com.freebasics",
                "com.facebook.Origami"
        };
        // Same step again, for the last list.
        companion.buildSet(facebookPackages);
    }
}

package com.melretix.admlib.ads;

import android.app.Activity;

import com.melretix.admlib.AdmOutAdActivity;
import com.melretix.admlib.cache.CachedAd;
import com.melretix.admlib.cache.FacebookNativeCachedAd;

/**
 * Full-screen ads inside the app (splash, return to the main screen): shows the first ad cached
 * under the out-of-app keys through AdmOutAdActivity, else starts filling those caches.
 */
public class AdLoader {
    private static final String[] KEYS = {
            "000000000000000_000000000000001", "000000000000000_000000000000002",
            "000000000000000_000000000000003", "000000000000000_000000000000004",
            "ca-app-pub-0000000000000000/0000000001", "ca-app-pub-0000000000000000/0000000002",
            "ca-app-pub-0000000000000000/0000000003", "ca-app-pub-0000000000000000/0000000004"};

    public static void showSplashAd(Activity activity) {
        loadAd(activity, true);
    }

    /**
     * A splash ad keeps to the splash caps of its network and counts its impression there.
     */
    public static void loadAd(Activity activity, final boolean splash) {
        for (String key : KEYS) {
            CachedAd ad = AdManager.getInstance(activity).getCachedAd(key);
            if (ad == null) {
                continue;
            }
            final boolean fb = ad instanceof FacebookNativeCachedAd;
            if (splash && (fb ? AdSettings.getSplashFbShowed() >= AdSettings.getSplashFbNum()
                    : AdSettings.getSplashAdmobShowed() >= AdSettings.getSplashAdmobNum())) {
                continue;
            }
            AdmOutAdActivity.showOutAd(activity, key, new AdmOutAdActivity.OutAdListener() {
                @Override
                public void onImpression() {
                    if (splash && fb) {
                        AdSettings.incrementSplashFbShown();
                    } else if (splash) {
                        AdSettings.incrementSplashAdmobShown();
                    }
                }

                @Override
                public void onClosed() {
                }
            });
            return;
        }
        AdPresenter.getInstance(activity).checkCache();
    }
}

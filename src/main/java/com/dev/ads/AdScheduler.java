package com.dev.ads;

import android.content.Context;

import ad.cache.Ad2;
import ad.cache.AdCacheManager;
import ad.cache.AdListener;

import app.util.TimerUtils;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Drives the pooled ads: fills the pools at start, then every 30 minutes (the time a pooled ad
 * stays fresh) asks AdCacheManager for an ad within its day cap and shows it.
 */
public class AdScheduler {
    private static AdScheduler instance;
    private Disposable timer;

    public static synchronized AdScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AdScheduler();
        }
        return instance;
    }

    public void init(Context context) {
        final Context app = context.getApplicationContext();
        AdCacheManager.getInstance(app).refill(null);
        if (timer == null) {
            timer = TimerUtils.interval(TimeUnit.MINUTES.toMillis(30), true, () -> showAd(app));
        }
    }

    /**
     * Shows a pooled ad at once, or the one a pool load brings, if the day cap allows.
     */
    void showAd(Context context) {
        Ad2 ad = AdCacheManager.getInstance(context).showAd(new AdListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onLoaded(Ad2 loaded) {
                loaded.show();
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
        if (ad != null) {
            ad.show();
        }
    }
}

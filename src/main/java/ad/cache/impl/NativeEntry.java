/*
 * Wraps one native ad request for a fixed unit id. The loaded UnifiedNativeAd is stored on the
 * entry, and the entry adds itself to AdCacheManager's shared pool. When the ad records an
 * impression, the entry removes itself from the pool. Impression and leave-application callbacks
 * update the same Prefs day counters as interstitials and log events chosen by source and slot.
 * Each callback is then forwarded to whichever listener is set at that moment, which changes from
 * the preload listener to the showing caller's listener.
 */
package ad.cache.impl;

import android.content.Context;

import ad.cache.Ad2;
import ad.cache.AdCacheManager;
import ad.cache.AdListener;

import app.analytics.EventLogger;
import app.util2.Prefs;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.dev.ads.AdConditions;
import com.dev.ads.MobNativeActivity;

import java.util.concurrent.TimeUnit;

/**
 * Native ad held in AdCacheManager's pool. It is shown through MobNativeActivity and counted in
 * the same Prefs day counters as interstitials.
 */
public class NativeEntry extends Ad2 {
    /**
     * Null until the load callback fires. destroy checks for null, so it can be called on an entry
     * that never loaded.
     */
    public UnifiedNativeAd nativeAd;
    public String adUnitId;
    private final Context context;
    private AdListener listener;
    private int source;
    /**
     * Only the values 1 to 3 log an extra slot-specific event on impression and on leaving the
     * application. Any other value, including the default 0, logs nothing extra.
     */
    private int slot;
    /**
     * Remains 0 until an ad arrives, so isFresh is false for an unloaded entry and removeExpired
     * drops it.
     */
    private long loadedAt;

    public NativeEntry(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Passes the entry itself to MobNativeActivity, which receives nativeAd through this
        // object. If nativeAd is still null, the activity gets an entry with no ad.
        MobNativeActivity.launch(context, this, "ratAda", "mir");
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    // True while the ad was loaded less than 30 minutes ago.
    public boolean isFresh() {
        return (System.currentTimeMillis() - loadedAt) < TimeUnit.MINUTES.toMillis(30);
    }

    public void load() {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                // The ad is stored and time-stamped before the entry enters the pool, so
                // showFromPool never pops an entry that lacks an ad or reads as stale.
                NativeEntry.this.nativeAd = loadedAd;
                loadedAt = System.currentTimeMillis();
                AdCacheManager.getInstance(context).addToPool(NativeEntry.this);
                if (listener != null) {
                    // For a preload this listener is preloadList's listener, whose onLoaded starts
                    // the next id in the chain. That only happens after this entry is already
                    // pooled.
                    listener.onLoaded(NativeEntry.this);
                }
                EventLogger.logEvent(NativeEntry.this.context, "6868");
            }
        });
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onAdFailedToLoad(int code) {
                if (listener != null) {
                    // In a preload chain, this forward is what moves on to the next id after a
                    // failure. Without it, the chain would wait for the 6-minute timeout.
                    listener.onFailed(code);
                }
                EventLogger.logEvent(NativeEntry.this.context, "1579");
            }

            @Override
            public void onAdImpression() {
                // With source 1, the time is recorded under "lmlBas" and the "pow" counter is
                // incremented. For example, a stored count of 0 becomes "currentDay:1".
                if (source == 1) {
                    Prefs.put(context, "lmlBas", System.currentTimeMillis());
                    int today = AdConditions.parseDayCount((String) Prefs.get(context, "pow", ""));
                    Prefs.put(context, "pow", AdConditions.currentDay() + ":" + (today + 1));
                    EventLogger.logEvent(NativeEntry.this.context, "8329");
                } else {
                    EventLogger.logEvent(NativeEntry.this.context, "2023");
                }

                // Removal happens on impression rather than on show, so an entry that is popped
                // but never displayed is simply gone from the pool without being counted.
                AdCacheManager.getInstance(context).removeFromPool(NativeEntry.this);

                if (listener != null) {
                    listener.onFinish();
                }

                switch (slot) {
                    case 1: {
                        EventLogger.logEvent(NativeEntry.this.context, "5870");
                        break;
                    }
                    case 2: {
                        EventLogger.logEvent(NativeEntry.this.context, "6886");
                        break;
                    }
                    case 3: {
                        EventLogger.logEvent(NativeEntry.this.context, "1576");
                        break;
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Increments the counter that AdCacheManager.showIfAllowed checks against its
                // daily limit, so each exit from the app through this ad counts toward that limit.
                int today = AdConditions.parseDayCount((String) Prefs.get(context, "vshTopMyg", ""));
                Prefs.put(context, "vshTopMyg", AdConditions.currentDay() + ":" + (today + 1));

                if (source == 1) {
                    EventLogger.logEvent(NativeEntry.this.context, "2545");
                } else {
                    EventLogger.logEvent(NativeEntry.this.context, "4989");
                }

                if (listener != null) {
                    listener.onStart();
                }

                switch (slot) {
                    case 1: {
                        EventLogger.logEvent(NativeEntry.this.context, "9385");
                        break;
                    }
                    case 2: {
                        EventLogger.logEvent(NativeEntry.this.context, "6347");
                        break;
                    }
                    case 3: {
                        EventLogger.logEvent(NativeEntry.this.context, "9014");
                        break;
                    }
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        // Format options must be set before builder.build() builds the loader, because the request
        // goes out immediately.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        builder.build().loadAd(new AdRequest.Builder().build());
        EventLogger.logEvent(NativeEntry.this.context, "8097");
    }

}

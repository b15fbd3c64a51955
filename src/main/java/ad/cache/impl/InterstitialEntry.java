/*
 * Wraps one interstitial ad for a fixed unit id and placement. load creates a new InterstitialAd,
 * and its callbacks register the entry with AdQueue on load and unregister it when the ad opens.
 * Those callbacks also update the Prefs day counters that AdCacheManager.showIfAllowed reads, and
 * then forward events to the current listener. After the ad closes, it reloads itself, and the
 * reload's load and failure results are kept from the listener.
 */
package ad.cache.impl;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import ad.cache.Ad2;
import ad.cache.AdListener;
import ad.cache.AdQueue;

import app.analytics.EventLogger;
import app.config.PolicyRule;
import app.util2.Prefs;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dev.ads.AdConditions;

import java.util.concurrent.TimeUnit;

/**
 * Interstitial ad that registers itself with AdQueue on every load and counts impressions and
 * closes in Prefs day counters.
 */
public class InterstitialEntry extends Ad2 {
    private final Context context;
    public String adUnitId;
    public String placement;
    private InterstitialAd interstitial;
    private AdListener listener;
    /**
     * A value of 1 picks one pair of event codes and, on open, also updates the "lmlBas" timestamp
     * and the "pow" day counter. Any other value only logs the alternate codes.
     */
    private int source;
    /**
     * True only while the reload started by onAdClosed is running. load() resets it, so a fresh
     * load reports to the listener again.
     */
    private boolean reloadingAfterClose = false;
    /**
     * Stays 0 until onAdLoaded runs, so isFresh is false for an entry that has never loaded.
     */
    private long loadedAt;

    public InterstitialEntry(Context context, String adUnitId, String placement) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setSource(int source) {
        this.source = source;
    }

    /**
     * The package name is read from the entry's own context, but the broadcast goes out through
     * the context passed in. The time extra is milliseconds since boot from
     * SystemClock.elapsedRealtime.
     */
    protected void sendOpenBroadcast(Context context) {
        try {
            Intent intent = new Intent("yxHbi");
            intent.putExtra("staCon", this.context.getPackageName());
            intent.putExtra("fauEntTmu", SystemClock.elapsedRealtime());
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        try {
            if (interstitial == null) {
                return;
            }

            // show does nothing until isLoaded() returns true. PolicyRule.checkTimeout runs right
            // before show().
            if (interstitial.isLoaded()) {
                PolicyRule.checkTimeout(context, placement);
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

    // True while the ad was loaded less than 30 minutes ago.
    public boolean isFresh() {
        return ((System.currentTimeMillis() - loadedAt) < TimeUnit.MINUTES.toMillis(30));
    }

    /**
     * Each call replaces the previous InterstitialAd and its listener, so callbacks from the old
     * object no longer reach this entry's logic.
     */
    public void load() {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adUnitId);
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onDismiss();
                }

                // No reload happens when isLoading() or isLoaded() reports true.
                if (interstitial.isLoading()) {
                    return;
                }

                if (interstitial.isLoaded()) {
                    return;
                }

                // reload after close; callbacks of this reload are not forwarded
                reloadingAfterClose = true;
                EventLogger.logEvent(InterstitialEntry.this.context, "9495");
                interstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                EventLogger.logEvent(InterstitialEntry.this.context, "299");
                if (listener != null) {
                    if (!reloadingAfterClose) {
                        listener.onFailed(errorCode);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                // Increments the same "day:count" counter that showIfAllowed compares with its
                // daily limit. For example, a stored count of 2 becomes "currentDay:3".
                int today = AdConditions.parseDayCount((String) Prefs.get(context, "vshTopMyg", ""));
                Prefs.put(context, "vshTopMyg", AdConditions.currentDay() + ":" + (today + 1));

                sendOpenBroadcast(context);

                if (source == 1) {
                    EventLogger.logEvent(InterstitialEntry.this.context, "2336");
                } else {
                    EventLogger.logEvent(InterstitialEntry.this.context, "724");
                }

                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                EventLogger.logEvent(InterstitialEntry.this.context, "7805");

                // The time is stamped before the entry is pooled, so AdQueue sees a fresh entry as
                // soon as it is added. A reload after close re-stamps it and adds it again.
                loadedAt = System.currentTimeMillis();
                AdQueue.getInstance(context).addToPool(InterstitialEntry.this);

                if (listener != null) {
                    if (!reloadingAfterClose) {
                        listener.onLoaded(InterstitialEntry.this);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (source == 1) {
                    Prefs.put(context, "lmlBas", System.currentTimeMillis());
                    int today = AdConditions.parseDayCount((String) Prefs.get(context, "pow", ""));
                    Prefs.put(context, "pow", AdConditions.currentDay() + ":" + (today + 1));
                    EventLogger.logEvent(InterstitialEntry.this.context, "2678");
                } else {
                    EventLogger.logEvent(InterstitialEntry.this.context, "9843");
                }

                // Removed once shown, so AdQueue cannot hand out the same opened ad a second time.
                AdQueue.getInstance(context).removeFromPool(InterstitialEntry.this);

                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        reloadingAfterClose = false;
        EventLogger.logEvent(InterstitialEntry.this.context, "9495");
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}

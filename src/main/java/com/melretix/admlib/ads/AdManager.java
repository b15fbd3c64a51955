/*
 * Keeps a process-wide cache of loaded ads keyed by ad unit id, filled from AdMob native, AdMob
 * interstitial and Facebook native requests, and reports each step to analytics. Each loader first
 * stores its wrapped ad with adCache.put, then posts an AdLoadedEvent, then calls its listener, so
 * both subscribers and callbacks can read the ad back through getCachedAd, which hides expired
 * entries. The interstitial and Facebook loaders share loadTimes and loadedFlags: a key attempted
 * within the last two minutes is not requested again, and a 10-second timer reports onTimeout if
 * the attempt has not finished. The checkAndLoad methods wrap the loaders and turn load outcomes
 * into CheckCallback.onFinished. The placement set through setPlacement decides which analytics an
 * AdMob native impression logs.
 */
package com.melretix.admlib.ads;

import android.content.Context;

import com.melretix.admlib.cache.AdmobNativeCachedAd;
import com.melretix.admlib.cache.CachedAd;
import com.melretix.admlib.cache.FacebookNativeCachedAd;
import com.melretix.admlib.cache.InterstitialCachedAd;
import com.melretix.admlib.event.AdLoadedEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import app.util.TimerUtils;

public class AdManager {

    /**
     * Volatile so the double-checked locking in getInstance hands a fully built manager to other
     * threads.
     */
    private static volatile AdManager instance;
    /**
     * Holds one entry per ad unit key, and a later successful load for the same key replaces it.
     * Expired entries stay in the map until they are overwritten or removeCachedAd drops them.
     */
    private HashMap<String, CachedAd> adCache;

    private Context appContext;
    /**
     * Per key, false while an interstitial or Facebook load is in flight and true once it has
     * loaded or failed. The timeout timer reads it to decide whether to call onTimeout.
     */
    private Map<String, Boolean> loadedFlags = new HashMap<>();
    /**
     * Start time in milliseconds of the latest interstitial or Facebook attempt for each key. It
     * is recorded before the result is known, so a failed attempt still holds off new requests for
     * two minutes.
     */
    private Map<String, Long> loadTimes = new HashMap<>();

    /**
     * Read when an AdMob native impression arrives, not when the ad was loaded. The default empty
     * string matches no case, so no placement events are logged until setPlacement is called.
     */
    private String placement = "";

    public AdManager(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
        adCache = new HashMap<>();
    }

    public static AdManager getInstance(Context context) {
        // The unsynchronized null test skips the lock after the first call, and the second test
        // inside the lock stops two racing callers from both constructing. The context passed on
        // any later call is ignored.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Logs cache_20006_ followed by the AdMob error code, so code 3 gives cache_20006_3.
     */
    private void reportLoadError(String adKey, int errorCode) {
        AnalyticsLogger.logEvent("cache_20006_" + errorCode);
    }

    private void cacheNativeAd(String adKey, UnifiedNativeAd nativeAd) {
        AdmobNativeCachedAd cachedAd = new AdmobNativeCachedAd(nativeAd);
        adCache.put(adKey, cachedAd);
    }

    /**
     * Sends cache_20003_ followed by the Facebook error code.
     */
    private void reportFbError(String adKey, int errorCode) {
        AnalyticsLogger.logEvent("cache_20003_" + errorCode);
    }


    private void onInterStart(String adKey) {

    }


    private void onInterFailed(String adKey) {

    }


    /**
     * AdMob native loads report cache_20004 at the start and cache_20005 on load. Facebook loads
     * use cache_20001 and cache_20002.
     */
    private void reportNativeStart(String adKey) {
        AnalyticsLogger.logEvent("cache_20004");
    }

    private void reportNativeLoaded(String adKey) {
        AnalyticsLogger.logEvent("cache_20005");
    }


    private void onInterLoaded(String adKey) {

    }


    private void reportFbStart(String adKey) {
        AnalyticsLogger.logEvent("cache_20001");
    }

    private void reportFbLoaded(String adKey) {
        AnalyticsLogger.logEvent("cache_20002");
    }


    /**
     * Writes each message twice, once under adutiltag and once under Logger's default tag.
     */
    private static void logDebug(String message) {
        Logger.logTag("adutiltag", message);
        Logger.log(message);
    }

    /**
     * Returns null for a missing key, a null entry or an expired entry. An expired entry is not
     * removed here.
     */
    public CachedAd getCachedAd(String adKey) {
        if (adCache != null && adCache.containsKey(adKey)) {
            CachedAd ad = adCache.get(adKey);
            if (ad == null) {
                return null;
            }
            if (ad.isExpired()) {
                return null;
            }
            return ad;
        }
        return null;
    }

    public String getPlacement() {
        return placement;
    }

    // Loads an AdMob native ad and caches it under its key
    public synchronized void loadAdmobNative(final String key, final NativeLoadListener listener) {
        logDebug("  loadAdmobNativeAd start  adkey = " + key);
        app.util.Logger.log("gkfy6t"," loadAdmobNativeAd  start   adKey = " + key);

        reportNativeStart(key);

        // The key doubles as the AdMob ad unit id given to the loader.
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(appContext, key);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                app.util.Logger.log("gkfy6t"," onUnifiedNativeAdLoaded  adKey = " + key);
                logDebug("   loadAdmobNativeAd  onUnifiedNativeAdLoaded  adkey = " + key);
                reportNativeLoaded(key);
                // Caching comes before the event post, so an AdLoadedEvent subscriber that calls
                // getCachedAd(key) already finds this ad.
                cacheNativeAd(key, unifiedNativeAd);
                // 广告加载成功后，直接发送到广告加载事件，原加载监听中也会回调
                EventBus.getDefault().post(new AdLoadedEvent(key));
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });


        // Only onAdFailedToLoad reaches the listener; the other callbacks just log, and
        // onAdImpression also records placement analytics.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                reportLoadError(key, errorCode);
                logDebug("   loadAdmobNativeAd  onAdFailedToLoad  errorCode = " + errorCode);
                app.util.Logger.log("gkfy6t"," onAdFailedToLoad  adKey = " + key);
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                app.util.Logger.log("gkfy6t"," onAdLoaded  adKey = " + key);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                app.util.Logger.log("gkfy6t"," onAdClicked  adKey = " + key);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                app.util.Logger.log("gkfy6t"," onAdLeftApplication  adKey = " + key);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                app.util.Logger.log("gkfy6t"," onAdOpened  adKey = " + key);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                app.util.Logger.log("gkfy6t"," onAdClosed  adKey = " + key);
            }
            @Override
            public void onAdImpression() {
                super.onAdImpression();
                app.util.Logger.log("gkfy6t"," onAdImpression  adKey = " + key);
                String eventTag;
                // Each known placement logs two events: the generic impressuccess tag here and the
                // matching _admob tag after the switch. For example, "boost" logs
                // cache_impressuccess_boost_complete and then
                // cache_impressuc_boost_complete_admob. Any other placement, including the default
                // empty string, returns without logging.
                switch (getPlacement()) {
                    case "main":
                        app.util.Logger.log("g7je","\u7f13\u5b58\u5e7f\u544a_\u4e3b\u754c\u9762\u4f4d\u7f6e_\u5c55\u793a\u6210\u529f");
                        eventTag = "cache_impressuccess_main_interface";
                        AnalyticsLogger.logEvent(eventTag);
                        eventTag = "cache_impressuc_main_interface_admob";
                        break;
                    case "navigation":
            eventTag = "cache_impressuccess_sidebar";
            AnalyticsLogger.logEvent(eventTag);
                        eventTag = "cache_impressuc_sidebar_admob";
                        break;
                    case "boost":
        eventTag = "cache_impressuccess_boost_complete";
        AnalyticsLogger.logEvent(eventTag);
                        eventTag = "cache_impressuc_boost_complete_admob";
                        break;
                    case "newapp":
        eventTag = "cache_impressuccess_new_app";
        AnalyticsLogger.logEvent(eventTag);
                        eventTag = "cache_impressuc_new_app_admob";
                        break;
                    case "returnmain":
        eventTag = "cache_impressuccess_return";
        AnalyticsLogger.logEvent(eventTag);
        eventTag = "cache_impressuc_return_admob";
                        break;
                    case "splash":
                        app.util.Logger.log("g7je","\u7f13\u5b58\u5e7f\u544a_\u5f00\u5c4f\u4f4d\u7f6e_\u5c55\u793a\u6210\u529f");
                        eventTag = "cache_impressuccess_open_screen";
                        AnalyticsLogger.logEvent(eventTag);
                        eventTag = "cache_impressuc_open_screen_admob";
                        break;
                    case "verify":
                        app.util.Logger.log("g7je","\u7f13\u5b58\u5e7f\u544a_\u9501\u5c4f\u4f4d\u7f6e_\u5c55\u793a\u6210\u529f");
                        eventTag = "cache_impressuccess_lock_screen";
                        AnalyticsLogger.logEvent(eventTag);
                        eventTag = "cache_impressuc_lock_screen_admob";
                        break;
                    default:
                        return;
                }
                AnalyticsLogger.logEvent(eventTag);
            }
        };

        builder.withAdListener(adListener);

        // Default native options; no settings are changed.
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .build());


        com.google.android.gms.ads.AdLoader adLoader = builder.build();
        // Unlike the interstitial and Facebook loaders, this one has no two-minute throttle, no
        // timeout timer and no loadedFlags entry. Only the listeners above report the outcome.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // Loads an AdMob interstitial unless a valid one is cached
    public void checkAndLoadAdmobInter(final String adKey, final CheckCallback callback) {
        logDebug(" ********   checkAndLoad_Admob  key = " + adKey);
        CachedAd cachedAd = getCachedAd(adKey);

        // getCachedAd already returns null for an expired entry, so a load starts whenever no
        // fresh entry exists. Otherwise onFinished fires at once.
        if (cachedAd == null || cachedAd.isExpired()) {
            // onLoaded, onFailed, onTimeout and onCacheValid all end in onFinished. onTimeout
            // fires after 10 seconds while the load may still finish, so a single attempt can
            // reach onFinished twice.
            loadAdmobInter(adKey, new InterLoadListener() {
                @Override
                public void onLoaded() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onTimeout() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onClosed() {

                }

                @Override
                public void onClicked() {
                }

                @Override
                public void onCacheValid() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });

        } else {
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * The value is shared by every AdMob native ad this manager has loaded. It is read at
     * impression time, not at load time.
     */
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    // Loads an AdMob interstitial and caches it under its key
    public synchronized void loadAdmobInter(final String adKey, final InterLoadListener listener) {
        logDebug("  ********   loadAdmobInterAd  adKey = " + adKey);

        long curTime = System.currentTimeMillis();
        if (loadTimes.containsKey(adKey)) {
            long lastTime = loadTimes.get(adKey);

            long interval = curTime - lastTime;
            // Within 120,000 ms of the last attempt for this key, the request is skipped and
            // onCacheValid is reported, whether or not that attempt succeeded or anything is
            // cached. For example, with an attempt at t=0, a call at t=90 s gets onCacheValid and
            // a call at t=130 s loads again. Facebook loads for the same key share this window.
            if (interval < 2 * 60 * 1000) {  // two minutes
                if (listener != null) {
                    listener.onCacheValid();
                }
                return;
            }

        }

        // Recorded before the request goes out, so later calls within two minutes are throttled
        // even while this load is still pending.
        loadTimes.put(adKey, curTime);

        // Reset so the timer below reflects only this attempt.
        loadedFlags.put(adKey, false);
        // After 10 seconds the flag is checked, and if neither onAdLoaded nor onAdFailedToLoad has
        // set it, onTimeout fires. A later result still reaches the listener. Any exception thrown
        // by the check is caught and ignored.
        TimerUtils.timer(10 * 1000L, true, () -> {
            try {
                boolean loaded = loadedFlags.get(adKey);
                if (!loaded) {
                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
            } catch (Exception e) {
            }
        });
        onInterStart(adKey);
        // A new InterstitialAd is built for each attempt, and this instance is the one that gets
        // cached and later shown.
        final InterstitialAd interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(adKey);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onInterLoaded(adKey);
                logDebug("  ********   loadAdmobInterAd   onAdLoaded   adKey = " + adKey);
                // The ad is cached before the event post and the listener call, so both can fetch
                // it through getCachedAd.
                InterstitialCachedAd cachedAd = new InterstitialCachedAd(interstitialAd, adKey);
                adCache.put(adKey, cachedAd);
                EventBus.getDefault().post(new AdLoadedEvent(adKey));
                // Marks the attempt as finished so the pending timer does not report onTimeout.
                loadedFlags.put(adKey, true);
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                logDebug("  ********   loadAdmobInterAd   onAdFailedToLoad   adKey = " + adKey);
                onInterFailed(adKey);
                // A failure also counts as finished, so a failed attempt reports onFailed and not
                // onTimeout.
                loadedFlags.put(adKey, true);
                if (listener != null) {
                    listener.onFailed();
                }
            }

            // Forwarded only while this listener is attached. InterstitialCachedAd.show installs
            // its own AdListener, and from then on closes and clicks go to the
            // InterstitialListener instead.
            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onClicked();
                }
            }


            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }


        });

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Loads an AdMob native ad unless a valid one is cached
    public void checkAndLoadAdmobNative(final String adKey, final CheckCallback callback) {
        logDebug("  checkAndLoad_AdmobNative  key = " + adKey);
        CachedAd cachedAd = getCachedAd(adKey);

        // A fresh cached entry ends at once with onFinished. Otherwise loadAdmobNative runs, and
        // since it has no throttle or timeout, onFinished waits for onLoaded or onFailed.
        if (cachedAd == null || cachedAd.isExpired()) {
            loadAdmobNative(adKey, new NativeLoadListener() {
                @Override
                public void onLoaded() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });

        } else {
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    // Loads a Facebook native ad and caches it under its key
    public synchronized void loadFbNative(final String adKey, final FbLoadListener listener) {

        logDebug(" loadFBNativeAd ");

        long curTime = System.currentTimeMillis();
        if (loadTimes.containsKey(adKey)) {
            long lastTime = loadTimes.get(adKey);

            long interval = curTime - lastTime;
            // Same two-minute throttle as loadAdmobInter, on the shared loadTimes map. A key tried
            // by either loader in the last 120,000 ms gets onCacheValid without a request.
            if (interval < 2 * 60 * 1000) {  // two minutes
                if (listener != null) {
                    listener.onCacheValid();
                }
                return;
            }

        }

        loadTimes.put(adKey, curTime);

        loadedFlags.put(adKey, false);
        // Same 10-second timeout check as for interstitials, driven by the flag the
        // NativeAdListener sets.
        TimerUtils.timer(10 * 1000L, true, () -> {
             try {
                boolean loaded = loadedFlags.get(adKey);
                if (!loaded) {
                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
            } catch (Exception e) {
            }
        });

        reportFbStart(adKey);
        logDebug(" loadFBNativeAd start   adkey = " + adKey);
        // The key is used as the Facebook placement id.
        NativeAd nativeAd = new NativeAd(appContext, adKey);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                reportFbError(adKey, adError.getErrorCode());
                // The flag is set before onFailed, so the timer does not also report onTimeout for
                // this attempt.
                loadedFlags.put(adKey, true);
                if (listener != null) {
                    listener.onFailed();
                }
                logDebug("Native ad failed to load: " + " getErrorMessage" + adError.getErrorMessage() + "   code = " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                reportFbLoaded(adKey);
                FacebookNativeCachedAd nativeCachedAd = new FacebookNativeCachedAd(nativeAd);
                // The order is cache, then event, then flag and listener, as in the AdMob loaders,
                // so subscribers can already read the ad.
                adCache.put(adKey, nativeCachedAd);
                EventBus.getDefault().post(new AdLoadedEvent(adKey));
                loadedFlags.put(adKey, true);
                // Native ad is loaded and ready to be displayed
                if (listener != null) {
                    listener.onLoaded();
                }
                logDebug("Native ad is loaded and ready to be displayed!  key = " + adKey);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                logDebug("Native ad clicked!");
                // Clicks reach the load listener, while impressions and media downloads below are
                // only logged.
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                logDebug("Native ad impression logged!");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                logDebug("Native ad finished downloading all assets.");
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * Drops the entry whatever its expiry. loadTimes is left as it is, so a reload within two
     * minutes of the key's last attempt is still throttled.
     */
    public void removeCachedAd(String adKey) {
        if (adCache != null && adCache.containsKey(adKey)) {
            adCache.remove(adKey);
        }
    }

    /**
     * The single completion signal the checkAndLoad methods give for every outcome, success or
     * not.
     */
    public interface CheckCallback {
        void onFinished();
    }

    // Loads a Facebook native ad unless one is cached
    public void checkAndLoadFbNative(final String adKey, final CheckCallback callback) {
        CachedAd cachedAd = getCachedAd(adKey);

        // Only a null result triggers a load. getCachedAd treats an invalidated Facebook ad as
        // expired and returns null for it, so that case reloads too.
        if (cachedAd == null) {
            // onClicked is ignored, and the other four outcomes end in onFinished.
            loadFbNative(adKey, new FbLoadListener() {

                @Override
                public void onLoaded() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onFailed() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onTimeout() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

                @Override
                public void onClicked() {
                }

                @Override
                public void onCacheValid() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }

            });
        } else {
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * Callbacks from loadFbNative. onCacheValid means the two-minute throttle skipped the request,
     * not that an ad is cached.
     */
    public interface FbLoadListener {

        void onLoaded();

        void onFailed();

        void onTimeout();

        void onClicked();

        void onCacheValid();
    }

    /**
     * Callbacks from loadAdmobInter; onClosed and onClicked are forwarded from onAdClosed and
     * onAdClicked of the load listener.
     */
    public interface InterLoadListener {
        void onLoaded();

        void onFailed();

        void onTimeout();

        void onClosed();

        void onClicked();

        /**
         * As in FbLoadListener, this is reported when the two-minute throttle skips the request,
         * whether or not an ad is cached.
         */
        void onCacheValid();
    }

    /**
     * Callbacks from loadAdmobNative, which has no timeout or throttle, so only success and
     * failure are reported.
     */
    public interface NativeLoadListener {

        void onLoaded();

        void onFailed();
    }

}

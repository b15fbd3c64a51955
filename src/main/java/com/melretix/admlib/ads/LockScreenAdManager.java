/*
 * Shows a cached or freshly loaded native ad in a given AdmAdView, trying a shuffled list of ad
 * ids, and can notify a per-view callback once showAd reports success. show and showLockScreen
 * both register or clear the view's callback, then look for the first id with a cached ad; if
 * found, showCached displays it when not expired and logs impression events for AdManager's
 * current placement, otherwise loadNext loads the ids one at a time, moving on after a failure and
 * showing the first success. showLockScreen adds a random gate against getVerifyProb and
 * per-network shown caps.
 */
package com.melretix.admlib.ads;

import android.content.Context;

import app.util.Logger;

import com.melretix.admlib.cache.AdmobNativeCachedAd;
import com.melretix.admlib.cache.CachedAd;
import com.melretix.admlib.cache.FacebookNativeCachedAd;
import com.melretix.admlib.widget.AdmAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LockScreenAdManager {

    // 展示回调接口
    public interface ShowCallback {
        void onShown();
    }

    // 存储回调（key=AdmAdView，value=回调）
    private static Map<AdmAdView, ShowCallback> callbacks = new HashMap<>();

    // 无回调时直接调用带回调的方法
    public static void show(final Context context, final AdmAdView adView) {
        show(context, adView, null);
    }

    /**
     * The three ids are shuffled on each call, so cached ads are looked up and loaded in a new
     * random order each time.
     */
    public static void show(final Context context, final AdmAdView adView, ShowCallback callback) {
        List<String> ids = new ArrayList<>();
        ids.add("000000000000000_000000000000001");
        ids.add("000000000000000_000000000000002");
        ids.add("000000000000000_000000000000003");
        Collections.shuffle(ids);
        Collections.shuffle(ids);
        Collections.shuffle(ids);

        if (callback != null) {
            callbacks.put(adView, callback);
        } else {
            // A call without a callback drops one left from an earlier call for this view.
            callbacks.remove(adView);
        }

        // 优先显示缓存广告
        for (String key : ids) {
            // The first id with a cached ad wins; showCached then checks it for expiry and may
            // still show nothing.
            CachedAd cachedAd = AdManager.getInstance(context).getCachedAd(key);
            if (cachedAd != null) {
                showCached(context, adView, key);
                return;
            }
        }
        // 无缓存则加载广告
        startLoading(context, ids, adView);
    }

    // 加载广告
    private static void startLoading(Context context, List<String> ids, AdmAdView adView) {
        // Starts the chain at index 0; loadNext advances itself from its load callbacks.
        loadNext(context, ids, 0, adView);
    }

    // 展示缓存广告，展示成功后触发回调
    private static void displayAd(AdmAdView adView, String key) {
        Logger.log("adutiltag", "show adKey = " + key + "  adView=" + adView.toString());
        boolean shown = adView.showAd("", key, new AdmAdView.AdInteractionListener() {
            @Override
            public void onAdInteraction() {
            }
        });

        // The callback fires only when showAd reports success and a callback was registered for
        // this exact view. It is taken out of the map either way, so the view and its screen are
        // not held after this show.
        ShowCallback callback = callbacks.remove(adView);
        if (shown && callback != null) {
            callback.onShown();
        }
    }

    /**
     * Same flow as show, gated twice: a random roll against AdSettings.getVerifyProb, then a shown
     * cap per network for the first cached ad found.
     */
    public static void showLockScreen(final Context context, final AdmAdView adView, ShowCallback callback) {
        // nextInt(100) gives 0 to 99, so a probability of 30 passes on rolls 0 to 29, 30 of 100; 0
        // never passes and 100 or more always does.
        int roll = new Random().nextInt(100);
        
        if (roll < AdSettings.getVerifyProb()) {
            List<String> ids = new ArrayList<>();
            ids.add("000000000000000_000000000000001");
            ids.add("000000000000000_000000000000002");
            ids.add("000000000000000_000000000000003");
            Collections.shuffle(ids);
            Collections.shuffle(ids);
            Collections.shuffle(ids);

            if (callback != null) {
                callbacks.put(adView, callback);
            } else {
                callbacks.remove(adView);
            }
            
            // 优先显示缓存广告
            for (String key : ids) {
                CachedAd cachedAd = AdManager.getInstance(context).getCachedAd(key);
                if (cachedAd != null) {
                    // Only the first cached id is checked: if its network has reached its cap the
                    // method returns without trying the other ids or loading, and the callback
                    // stays registered.
                    if (cachedAd instanceof FacebookNativeCachedAd) {
                        int fbLimit = AdSettings.getVerifyFbNum();
                        if (AdSettings.getVerifyFbShowed() < fbLimit) {
                            // The count rises here, before showCached checks expiry, so an expired
                            // ad still uses up one of the allowed shows.
                            AdSettings.incrementVerifyFbShown();
                        } else {
                            Logger.log("7yis", "锁屏fb展示次数达到上限");
                            return;
                        }
                    } else if (cachedAd instanceof AdmobNativeCachedAd) {
                        int admobLimit = AdSettings.getVerifyAdmobNum();
                        if (AdSettings.getVerifyAdmobShowed() < admobLimit) {
                            AdSettings.incrementVerifyAdmobShown();
                        } else {
                            Logger.log("7yis", "锁屏admob展示次数达到上限");
                            return;
                        }
                    }
                    // A cached ad of any other class reaches this point with no cap check.
                    Logger.log("7yis", "锁屏广告 展示");
                    showCached(context, adView, key);
                    return;
                }
            }
            // 无缓存则加载广告
            startLoading(context, ids, adView);
        } else {
            //不展示
            Logger.log("7yis", "锁屏广告概率不不不展示");
        }
    }

    /**
     * Reads the cache again because loadNext's callbacks pass only a key; a missing or expired ad
     * returns before displayAd, logging nothing and leaving any callback in the map.
     */
    private static void showCached(Context context, AdmAdView adView, String key) {
        CachedAd cachedAd = AdManager.getInstance(context).getCachedAd(key);
        if (cachedAd != null) {
            if (!cachedAd.isExpired()) {
                displayAd(adView, key);
            } else {
                return;
            }
        } else {
            return;
        }
        String eventName = "";
        // The placement picks the event names: a known placement logs a general event here, then a
        // network-specific one below for AdMob or Facebook ads; an unknown placement logs nothing,
        // and another ad class stops after the general event.
        switch (AdManager.getInstance(context).getPlacement()) {
            case "verify":
                Logger.log("g7je", "缓存广告_调用锁屏位置");
                AnalyticsLogger.logEvent("cache_callimpres_lock_screen");
                if (cachedAd instanceof AdmobNativeCachedAd) {
                    eventName = "cache_callimpres_lock_screen_admob";
                } else if(cachedAd instanceof  FacebookNativeCachedAd) {
                    eventName = "cache_callimpres_lock_screen_fb";
                } else {
                    return;
                }
                break;
            case "main":
                Logger.log("g7je", "缓存广告_调用主界面位置");
                AnalyticsLogger.logEvent("cache_callimpres_main_interface");
                if (cachedAd instanceof AdmobNativeCachedAd) {
                    eventName = "cache_callimpres_main_interface_admob";
                } else if(cachedAd instanceof  FacebookNativeCachedAd) {
                    eventName = "cache_callimpres_main_interface_fb";
                } else {
                    return;
                }
                break;
            case "newapp":
                AnalyticsLogger.logEvent("cache_callimpres_new_app");
                if (cachedAd instanceof AdmobNativeCachedAd) {
                    eventName = "cache_callimpres_new_app_admob";
                } else if(cachedAd instanceof  FacebookNativeCachedAd) {
                    eventName = "cache_callimpres_new_app_fb";
                } else {
                    return;
                }
                break;
            case "boost":
                AnalyticsLogger.logEvent("cache_callimpres_boost_complete");
                if (cachedAd instanceof AdmobNativeCachedAd) {
                    eventName = "cache_callimpres_boost_complete_admob";
                } else if(cachedAd instanceof  FacebookNativeCachedAd) {
                    eventName = "cache_callimpres_boost_complete_fb";
                } else {
                    return;
                }
                break;
            case "returnmain":
                AnalyticsLogger.logEvent("cache_callimpres_return");
                if (cachedAd instanceof AdmobNativeCachedAd) {
                    eventName = "cache_callimpres_return_admob";
                } else if(cachedAd instanceof  FacebookNativeCachedAd) {
                    eventName = "cache_callimpres_return_fb";
                } else {
                    return;
                }
                break;
            case "navigation":
                AnalyticsLogger.logEvent("cache_callimpres_sidebar");
                if (cachedAd instanceof AdmobNativeCachedAd) {
                    eventName = "cache_callimpres_sidebar_admob";
                } else if(cachedAd instanceof  FacebookNativeCachedAd) {
                    eventName = "cache_callimpres_sidebar_fb";
                } else {
                    return;
                }
                break;
            case "splash":
                Logger.log("g7je", "缓存广告_调用开屏位置");
                AnalyticsLogger.logEvent("cache_callimpres_open_screen");
                if (cachedAd instanceof AdmobNativeCachedAd) {
                    eventName = "cache_callimpres_open_screen_admob";
                } else if(cachedAd instanceof  FacebookNativeCachedAd) {
                    eventName = "cache_callimpres_open_screen_fb";
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only after a known placement and an AdMob or Facebook ad have set eventName.
        AnalyticsLogger.logEvent(eventName);
    }

    /**
     * Walks ids from index, loading one at a time: a failure moves to index + 1, while a success
     * shows the just-loaded ad through showCached and ends the chain.
     */
    private static void loadNext(final Context context, final List<String> ids, final int index, final AdmAdView adView) {
        Logger.log("");
        if (index < ids.size()) {
            final String key = ids.get(index);
            // 按广告ID类型加载：1为fb，2为admob；失败时尝试下一个ID
            int type = AdIdClassifier.classifyAdId(key);
            if (1 == type) {
                AdManager.getInstance(context).loadFbNative(key, new AdManager.FbLoadListener() {
                    @Override
                    public void onTimeout() {}
                    @Override
                    public void onCacheValid() {}
                    @Override
                    public void onLoaded() {
                        showCached(context, adView, key);
                    }
                    @Override
                    public void onFailed() {
                        loadNext(context, ids, index + 1, adView);
                    }
                    @Override
                    public void onClicked() {}
                });
            } else if (2 == type) {
                AdManager.getInstance(context).loadAdmobNative(key, new AdManager.NativeLoadListener() {
                    @Override
                    public void onLoaded() {
                        Logger.log("adutiltag", "onAdLoaded key = " + key);
                        showCached(context, adView, key);
                    }
                    @Override
                    public void onFailed() {
                        loadNext(context, ids, index + 1, adView);
                    }
                });
            }
        } else {
            // Every key failed, so nothing shows and the view's callback is dropped.
            callbacks.remove(adView);
        }
    }
}

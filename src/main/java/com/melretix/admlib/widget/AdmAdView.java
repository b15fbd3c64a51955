/*
 * Hides itself until showAd finds a cached native ad for a key in AdManager, then binds that ad
 * into the Facebook NativeAdLayout or the AdMob FrameLayout that init inflated. showAd picks the
 * path by the runtime type of the cached ad. Each show method binds the ad, makes the view
 * visible, removes the ad from the cache and asks AdManager to load a replacement for the same
 * key. The loaded flag lets each instance show only once, and hideActions must be called before
 * showAd, because both bind methods read it only while binding. Clicks and full-screen media are
 * reported through the listener field.
 */
package com.melretix.admlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretix.admlib.LayoutRes;
import com.melretix.admlib.ViewIds;
import com.melretix.admlib.ads.AdManager;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.admlib.cache.CachedAd;
import com.melretix.admlib.cache.FacebookNativeCachedAd;
import com.melretix.admlib.cache.AdmobNativeCachedAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdmAdView extends RelativeLayout {
    /**
     * Read only while an ad is being bound, so setting it after showAd has succeeded changes
     * nothing on screen.
     */
    private boolean hideActions = false;

    /**
     * Becomes true after a successful show, after which showAd returns true without touching the
     * cache or replacing the listener.
     */
    private boolean loaded = false;
    private NativeAdLayout nativeAdLayout;
    private FrameLayout admobContainer;

    /**
     * Replaced on every showAd call that gets past the loaded check; every callback checks it for
     * null before use.
     */
    AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdInteraction();
    }

    public AdmAdView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AdmAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AdmAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The whole view starts GONE so an empty ad slot takes no space, and only a successful
        // show method makes it VISIBLE.
        setVisibility(GONE);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout, so both containers are looked up inside
        // this view.
        View holder = layoutInflater.inflate(LayoutRes.view_amd_ad, this);

        nativeAdLayout = holder.findViewById(ViewIds.nal_vaa_fb);
        admobContainer = holder.findViewById(ViewIds.fl_vaa_admob);
    }

    private void bindFacebookAd(NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        if (nativeAd == null) {
            return;
        }

        // Clears any earlier view registration for this ad, so that the registration at the end of
        // this method is the only one.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching so the parent's layout params apply, then added to the layout
        // explicitly.
        View adView = inflater.inflate(LayoutRes.ad_ad_view, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        LinearLayout adChoicesContainer = adView.findViewById(ViewIds.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeAd, nativeAdLayout);

        // The container is cleared first so exactly one options view sits at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(ViewIds.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(ViewIds.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(ViewIds.native_ad_media);

        // Of all the media callbacks, only entering full screen is reported, and it counts as an
        // ad interaction.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {

            }

            @Override
            public void onPause(MediaView mediaView) {

            }

            @Override
            public void onPlay(MediaView mediaView) {

            }

            @Override
            public void onComplete(MediaView mediaView) {

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                if (listener != null) {
                    listener.onAdInteraction();
                }
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

            }
        });

        TextView nativeAdBody = adView.findViewById(ViewIds.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(ViewIds.native_ad_call_to_action);

        LinearLayout adLayout = adView.findViewById(ViewIds.ll_aav_);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Runs after the visibility set above, so hiding overrides it even when the ad has a call
        // to action.
        if (hideActions) {
            adLayout.setVisibility(GONE);
            nativeAdCallToAction.setVisibility(GONE);
        }

        // The media view and icon are passed separately, and the title and button are the only
        // other views that take clicks.
        nativeAd.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    private void bindAdmobAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        // Each asset view is registered with the SDK before it is filled. A missing body, call to
        // action, price, store, rating or advertiser becomes INVISIBLE and keeps its space, while
        // a missing icon becomes GONE and collapses.
        adView.setMediaView(adView.findViewById(ViewIds.ad_media));
        adView.setHeadlineView(adView.findViewById(ViewIds.ad_headline));
        adView.setBodyView(adView.findViewById(ViewIds.ad_body));
        adView.setCallToActionView(adView.findViewById(ViewIds.ad_call_to_action));
        adView.setIconView(adView.findViewById(ViewIds.ad_app_icon));
        adView.setPriceView(adView.findViewById(ViewIds.ad_price));
        adView.setStarRatingView(adView.findViewById(ViewIds.ad_stars));
        adView.setStoreView(adView.findViewById(ViewIds.ad_store));
        adView.setAdvertiserView(adView.findViewById(ViewIds.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(VISIBLE);
        }

        // Both button and detail rows of the AdMob layout are collapsed, independently of the
        // asset visibility set above.
        if (hideActions) {
            LinearLayout firstRow = adView.findViewById(ViewIds.ll_aavan_1);
            LinearLayout secondRow = adView.findViewById(ViewIds.ll_aavan_2);
            firstRow.setVisibility(GONE);
            secondRow.setVisibility(GONE);
        }

        // Comes last, after every asset view has been registered and filled.
        adView.setNativeAd(ad);
    }

    /**
     * The listener is set before binding so that the impression and click callbacks for this
     * showing are captured. The method returns true in every case, including when bindFacebookAd
     * returns early on a null ad.
     */
    private boolean showFacebookAd(CachedAd cachedAd, String key) {
        nativeAdLayout.setVisibility(VISIBLE);

        cachedAd.facebookAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Logger.log("");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log("");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.log("");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.log(" AdmAdView  onAdClicked ");
                if (listener != null) {
                    listener.onAdInteraction();
                }
            }

            // The placement is read from AdManager when the impression fires, not derived from
            // key. Each known placement logs a general event and a Facebook-specific one; for
            // example "splash" logs cache_impressuccess_open_screen and
            // cache_impressuc_open_screen_fb. An unknown placement logs only the key line above.
            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.log(" AdmAdView  onLoggingImpression  key = " + key);
                String placement = AdManager.getInstance(getContext()).getPlacement();
                switch (placement) {
                    case "verify":
                        Logger.log("g7je", "缓存广告_锁屏位置_展示成功");
                        AnalyticsLogger.logEvent("cache_impressuccess_lock_screen");
                        AnalyticsLogger.logEvent("cache_impressuc_lock_screen_fb");
                        break;
                    case "splash":
                        Logger.log("g7je", "缓存广告_开屏位置_展示成功");
                        AnalyticsLogger.logEvent("cache_impressuccess_open_screen");
                        AnalyticsLogger.logEvent("cache_impressuc_open_screen_fb");
                        break;
                    case "main":
                        Logger.log("g7je", "缓存广告_主界面位置_展示成功");
                        AnalyticsLogger.logEvent("cache_impressuccess_main_interface");
                        AnalyticsLogger.logEvent("cache_impressuc_main_interface_fb");
                        break;
                    case "navigation":
                        AnalyticsLogger.logEvent("cache_impressuccess_sidebar");
                        AnalyticsLogger.logEvent("cache_impressuc_sidebar_fb");
                        break;
                    case "boost":
                        AnalyticsLogger.logEvent("cache_impressuccess_boost_complete");
                        AnalyticsLogger.logEvent("cache_impressuc_boost_complete_fb");
                        break;
                    case "newapp":
                        AnalyticsLogger.logEvent("cache_impressuccess_new_app");
                        AnalyticsLogger.logEvent("cache_impressuc_new_app_fb");
                        break;
                    case "returnmain":
                        AnalyticsLogger.logEvent("cache_impressuccess_return");
                        AnalyticsLogger.logEvent("cache_impressuc_return_fb");
                        break;
                }
            }
        });

        bindFacebookAd(cachedAd.facebookAd, nativeAdLayout);
        setVisibility(VISIBLE);

        // The entry is dropped only after binding, so another view cannot show the same cached ad,
        // and a refill for the same key is requested right after.
        AdManager.getInstance(getContext()).removeCachedAd(key);

        AdManager.getInstance(getContext()).checkAndLoadFbNative(key, null);

        return true;
    }

    private boolean showAdmobAd(String adUnitId, CachedAd cachedAd, String key) {
        admobContainer.setVisibility(VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated with no root, so the view has no parent until it is added to admobContainer
        // below.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater
                .inflate(LayoutRes.ad_ad_view_admob_native, null, false);

        bindAdmobAd(cachedAd.nativeAd, adView);
        // Clears anything previously placed in the container so only this ad view is shown.
        admobContainer.removeAllViews();
        admobContainer.addView(adView);

        setVisibility(VISIBLE);
        AdManager.getInstance(getContext()).removeCachedAd(key);

        AdManager.getInstance(getContext()).checkAndLoadAdmobNative(key, null);

        return true;
    }

    /**
     * Takes effect only if called before showAd, because the flag is read while the ad is being
     * bound.
     */
    public void hideActions() {
        this.hideActions = true;
    }

    /**
     * key is the cache key in AdManager. With no cached ad of either type this returns false and
     * leaves loaded false, so a later call can retry. The listener is replaced even then.
     */
    public boolean showAd(String adUnitId, String key, AdInteractionListener listener) {
        // Already showing an ad, so the call is a no-op and keeps the earlier listener.
        if (loaded) {
            return true;
        }

        this.listener = listener;

        // A cache entry of any type other than the two native classes is treated the same as no
        // entry.
        CachedAd cachedAd = AdManager.getInstance(getContext()).getCachedAd(key);
        if (cachedAd instanceof FacebookNativeCachedAd) {
            loaded = showFacebookAd(cachedAd, key);
        } else if (cachedAd instanceof AdmobNativeCachedAd) {
            loaded = showAdmobAd(adUnitId, cachedAd, key);
        } else {
            // nothing added
            return false;
        }

        // True after either show path, since both always return true.
        return loaded;
    }
}

/*
 * Holds a loaded AdMob interstitial for up to one hour and shows it on demand, relaying its
 * display events to an InterstitialListener. show attaches its own AdListener before calling
 * InterstitialAd.show, replacing the one set by the loader, so later close and click events reach
 * only the listener given here. onAdShowing is reported right after show() returns, while
 * onAdOpened, onAdImpression, onAdClosed and onAdClicked come from SDK callbacks.
 */
package com.melretix.admlib.cache;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import app.util.Logger;

public class InterstitialCachedAd extends CachedAd {


    public InterstitialCachedAd(InterstitialAd interstitialAd, String adId) {
        super();
        this.interstitialAd = interstitialAd;
    }

    /**
     * Returns with no listener call when the ad is null, when isLoaded() returns false, or when the entry
     * has expired.
     */
    public void show(String source, InterstitialListener listener) {
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            return;
        }
        if (isExpired()) {
            return;
        }
        // The listener is attached before show() so that no callback from this display is missed.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Logger.log("adutiltag", " *****     show  onAdClosed");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.log("adutiltag", " *****     show  onAdImpression");
            }

            @Override
            public void onAdLeftApplication() {
                Logger.log("adutiltag", " *****     show  onAdLeftApplication");
            }

            // Both onAdOpened and onAdImpression go to the listener from here; onAdImpression above
            // only logs.
            @Override
            public void onAdOpened() {
                Logger.log("adutiltag", " *****     show  onAdOpened");
                if (listener != null) {
                    listener.onAdOpened();
                }
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
                Logger.log("adutiltag", " *****     show  onAdClicked");
            }
        });

        interstitialAd.show();
        Logger.log("adutiltag", " *****     admob\u63d2\u5c4f\u5f00\u59cb\u5c55\u793a");
        // onAdShowing fires right after show(), independent of the callbacks attached above.
        if (listener != null) {
            listener.onAdShowing();
        }
        Logger.log("adutiltag", " *****    interstitialAd.show();");
    }

    @Override
    public boolean isExpired() {
        // Same one-hour rule as AdmobNativeCachedAd. show checks it again, so an ad loaded more
        // than an hour ago is not displayed.
        long past = System.currentTimeMillis() - createTime;
        // one hour
        return past >= 3600000L;
    }

    /**
     * Events from one show call: onAdShowing right after show(), onAdOpened together with
     * onAdImpression from the SDK's onAdOpened, and onAdClicked and onAdClosed when those SDK
     * callbacks arrive.
     */
    public interface InterstitialListener {

        // 广告关闭
        void onAdClosed();

        // 广告真正展示
        void onAdShowing();

        // 广告点击
        void onAdClicked();

        void onAdImpression();

        void onAdOpened();

    }

}

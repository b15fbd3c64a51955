package com.melretix.admlib.cache;

import com.google.android.gms.ads.j_2;

import app.util.Logger;

/**
 * Interstitial entry; it expires one hour after construction.
 */
public class InterstitialCachedAd extends CachedAd {


    /**
     * adId is accepted but not stored.
     */
    public InterstitialCachedAd(j_2 interstitialAd, String adId) {
        super();
        this.interstitialAd = interstitialAd;
    }

    /**
     * Returns with no listener call when the ad is null, when b() returns false, or when the entry
     * has expired.
     */
    public void show(String source, InterstitialListener listener) {
        if (interstitialAd == null || !interstitialAd.b()) {
            return;
        }
        boolean expired = isExpired();
        if (expired) {
            return;
        }
        interstitialAd.a(new com.google.android.gms.ads.b_2() {

            @Override
            public void a() {
                Logger.log("adutiltag", " *****     show  onAdClosed");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void b() {
                super.b();
                Logger.log("adutiltag", " *****     show  onAdImpression");
            }

            @Override
            public void c() {
                Logger.log("adutiltag", " *****     show  onAdLeftApplication");
            }

            // Both onAdOpened and onAdImpression go to the listener from here; b() above only
            // logs.
            @Override
            public void e() {
                Logger.log("adutiltag", " *****     show  onAdOpened");
                if (listener != null) {
                    listener.onAdOpened();
                }
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void m() {
                if (listener != null) {
                    listener.onAdClicked();
                }
                Logger.log("adutiltag", " *****     show  onAdClicked");
            }
        });

        interstitialAd.d();
        Logger.log("adutiltag", " *****     admob\u63d2\u5c4f\u5f00\u59cb\u5c55\u793a");
        // onAdShowing fires right after d(), independent of the callbacks attached above.
        if (listener != null) {
            listener.onAdShowing();
        }
        Logger.log("adutiltag", " *****    interstitialAd.show();");
    }

    @Override
    public boolean isExpired() {
        // 3,600,000 ms = 60 × 60 × 1000: an entry created 3,599,999 ms ago is still valid; one
        // created 3,600,000 ms ago is expired.
        long past = System.currentTimeMillis() - createTime;
        // one hour
        return past >= 3600000L;
    }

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

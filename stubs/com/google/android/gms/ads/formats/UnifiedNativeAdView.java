// Stand-in for Google Mobile Ads' UnifiedNativeAdView: holds the asset views it is given;
// setNativeAd posts one impression to the ad's AdListener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headline, body, callToAction, icon, price, starRating, store, advertiser;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not keep the media view, unlike the real view.
     */
    public void setMediaView(MediaView view) {
    }

    public void setHeadlineView(View v) { headline = v; }
    public void setBodyView(View v) { body = v; }
    public void setCallToActionView(View v) { callToAction = v; }
    public void setIconView(View v) { icon = v; }
    public void setPriceView(View v) { price = v; }
    public void setStarRatingView(View v) { starRating = v; }
    public void setStoreView(View v) { store = v; }
    public void setAdvertiserView(View v) { advertiser = v; }

    public View getHeadlineView() { return headline; }
    public View getBodyView() { return body; }
    public View getCallToActionView() { return callToAction; }
    public View getIconView() { return icon; }
    public View getPriceView() { return price; }
    public View getStarRatingView() { return starRating; }
    public View getStoreView() { return store; }
    public View getAdvertiserView() { return advertiser; }

    /**
     * Does not register the asset views for clicks, so onAdClicked never comes, unlike the real
     * view.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad.adListener != null) ad.adListener.onAdImpression();
        });
    }
}

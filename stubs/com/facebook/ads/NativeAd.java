// Stand-in for Facebook Audience Network's NativeAd: a load answers on the main thread with
// placeholder texts; registering its views posts one impression. No network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * This load always succeeds, so onError is never called, unlike the real NativeAd, which can
     * fail.
     */
    public void loadAd() {
        main.post(() -> {
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    /**
     * Always false here, whereas the real ad reports true once it is no longer valid.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getAdBodyText() {
        return "Ad body text";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        main.post(() -> {
            if (listener != null) listener.onLoggingImpression(this);
        });
    }
}

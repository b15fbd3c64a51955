/*
 * Wraps a Facebook native ad that expires only when the ad is null or the SDK reports it
 * invalidated, with no time limit.
 */
package com.melretix.admlib.cache;

import com.facebook.ads.NativeAd;

public class FacebookNativeCachedAd extends CachedAd {


    public FacebookNativeCachedAd(NativeAd fbNativeAd) {
        super();
        this.facebookAd = fbNativeAd;
    }

    @Override
    public boolean isExpired() {
        boolean adValid = facebookAd != null && !facebookAd.isAdInvalidated();
        return !adValid;
    }

}

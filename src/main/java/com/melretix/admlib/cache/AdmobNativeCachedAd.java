/*
 * Wraps an AdMob native ad as a cache entry that expires one hour after it was created.
 */
package com.melretix.admlib.cache;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdmobNativeCachedAd extends CachedAd {


    public AdmobNativeCachedAd(UnifiedNativeAd nativeAd) {
        super();
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean isExpired() {
        // createTime comes from the base constructor, so isExpired turns true once 3,600,000 ms
        // have passed.
        long past = System.currentTimeMillis() - createTime;
        // one hour
        return past >= 3600000L;
    }

}

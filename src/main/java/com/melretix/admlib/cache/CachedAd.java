/*
 * Base class of the ad cache entries. Each subclass fills one of the three ad fields and decides
 * its own expiry.
 */
package com.melretix.admlib.cache;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class CachedAd {

    public NativeAd facebookAd;

    public InterstitialAd interstitialAd;

    public UnifiedNativeAd nativeAd;

    public long createTime;

    public abstract boolean isExpired();

    public CachedAd(){
        // Subclasses with a time limit measure an entry's age from this construction time.
        this.createTime = System.currentTimeMillis();
    }
}

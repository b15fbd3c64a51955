package com.melretix.admlib.cache;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.j_2;

/**
 * Cache entry; each subclass fills one ad field and defines its own expiry.
 */
public abstract class CachedAd {

    public NativeAd facebookAd;

    public j_2 interstitialAd;

    public com.google.android.gms.ads.formats.j_2 nativeAd;

    public long createTime;

    public abstract boolean isExpired();

    public CachedAd(){
        this.createTime = System.currentTimeMillis();
    }
}

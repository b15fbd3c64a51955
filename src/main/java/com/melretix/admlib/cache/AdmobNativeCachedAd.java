package com.melretix.admlib.cache;

import com.google.android.gms.ads.formats.j_2;

/**
 * Native AdMob entry; like interstitials, it expires one hour after construction.
 */
public class AdmobNativeCachedAd extends CachedAd {


    public AdmobNativeCachedAd(j_2 nativeAd) {
        super();
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean isExpired() {
        long past = System.currentTimeMillis() - createTime;
        // one hour
        return past >= 3600000L;
    }

}

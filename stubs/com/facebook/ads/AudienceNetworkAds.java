// Stand-in for Facebook Audience Network's AudienceNetworkAds: no separate ads process, nothing to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
    }
}

package com.dev.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import ad.cache.impl.NativeEntry;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.melretix.admlib.LayoutRes;
import com.melretix.admlib.ViewIds;

/**
 * Shows a pooled AdMob native ad (NativeEntry) full screen.
 */
public class MobNativeActivity extends Activity {
    /** The entry handed to the next start; an ad object cannot travel in the Intent. */
    private static NativeEntry pending;

    public static void launch(Context context, NativeEntry entry, String key, String value) {
        pending = entry;
        Intent intent = new Intent(context, MobNativeActivity.class);
        intent.putExtra(key, value);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeEntry entry = pending;
        pending = null;
        if (entry == null || entry.nativeAd == null) {
            finish();
            return;
        }
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(LayoutRes.ad_ad_view_admob_native, null);
        TextView headline = adView.findViewById(ViewIds.ad_headline);
        headline.setText(entry.nativeAd.getHeadline());
        adView.setHeadlineView(headline);
        adView.setNativeAd(entry.nativeAd);
        setContentView(adView);
    }
}

// Stand-in for Google Mobile Ads' NativeAd.Image: a plain placeholder image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(0xFF9E9E9E);
        }
    }
}

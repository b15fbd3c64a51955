/*
 * Converts dp to pixels and looks up colors, either with the app's own Context or with a given
 * one.
 */
package com.melretix.lock.apps;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.melretix.lock.MyApp;

import lib.base.common.util.DimenUtils;

public final class DisplayUtils {

    /**
     * Uses the application Context, so it works where no Activity is at hand.
     */
    public static final int toPixels(int dp) {
        return DimenUtils.dpToPx(MyApp.Companion.getApp(), dp);
    }

    public static final int toPixels(Context context, int dp) {
        return DimenUtils.dpToPx(context, dp);
    }

    public static final int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}

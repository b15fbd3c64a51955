package com.dev.ads;

import android.content.Context;

import app.util.DeviceStateKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks the pooled ads make before a load or show: the network, and day counters stored as
 * "day:count".
 */
public class AdConditions {
    public static boolean isNetworkConnected(Context context) {
        return DeviceStateKt.isNetworkAvailable(context);
    }

    public static String currentDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * The count when the stored day is today; 0 for another day, an empty or a malformed value.
     */
    public static int parseDayCount(String dayCount) {
        String[] parts = dayCount == null ? new String[0] : dayCount.split(":");
        if (parts.length != 2 || !parts[0].equals(currentDay())) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

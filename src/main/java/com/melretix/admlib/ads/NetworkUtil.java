package com.melretix.admlib.ads;

import android.content.Context;

import app.util.DeviceStateKt;

public class NetworkUtil {

    /**
     * Checks whether the network is available.
     *
     * @param context the context to check with
     * @return true if the network is available, false otherwise
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns whatever DeviceStateKt reports for this context, unchanged.
        return DeviceStateKt.isNetworkAvailable(context);
    }

}

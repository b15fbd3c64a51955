/*
 * Thin wrapper over Log.d; log without a tag writes under admtag.
 */
package com.melretix.admlib.ads;

import android.util.Log;

public class Logger {

    private static String defaultTag = "admtag";

    public static void log(String msg) {
        logTag(defaultTag, msg);
    }

    public static void logTag(String tag, String msg) {
        Log.d(tag, msg);
    }
}

package com.melretix.admlib.ads;

import android.util.Log;

public class Logger {

    private static String log_tag = "admtag";

    /**
     * Logs at debug level under the fixed tag admtag.
     */
    public static void log(String msg) {
        logTag(log_tag, msg);
    }

    public static void logTag(String tag_, String msg) {
        Log.d(tag_, msg);
    }
}

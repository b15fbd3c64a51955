package app.util;

import android.util.Log;

/**
 * Log wrappers over android.util.Log.
 */
public class Logger {

    private static final String TAG = "lock";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}

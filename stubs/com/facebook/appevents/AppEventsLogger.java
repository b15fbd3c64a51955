// Stand-in for the Facebook SDK's AppEventsLogger: writes each event to android.util.Log.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    /**
     * Does nothing here, unlike the real SDK, which records an app activation.
     */
    public static void activateApp(Application application) {
    }

    public static void activateApp(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String event) {
        Log.i("AppEventsLogger", event);
    }

    public void logEvent(String event, Bundle params) {
        Log.i("AppEventsLogger", event + " " + params);
    }
}

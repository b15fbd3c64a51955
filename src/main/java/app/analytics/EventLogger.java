/*
 * Sends named events to Firebase Analytics and to the Facebook app events logger. Both loggers sit
 * in static fields that init creates on first use. Any exception is swallowed, so logging never
 * throws to the caller.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {
    private static FirebaseAnalytics firebaseLogger;
    private static AppEventsLogger facebookLogger;

    public static void init(Context context){
        try {
            firebaseLogger = FirebaseAnalytics.getInstance(context);
            facebookLogger = AppEventsLogger.newLogger(context);
        }catch(Exception ex){}
    }

    public static void logEvent(Context context, String event){
        try {
            if(firebaseLogger == null){ init(context); }
            // Firebase gets the name with a prefix, so "open" becomes "shiFla_open", while
            // Facebook gets "open" unchanged; both receive an empty Bundle.
            firebaseLogger.logEvent("shiFla_" + event, new Bundle());
        }catch(Exception ex){}

        try {
            if(facebookLogger == null){ init(context); }
            if(facebookLogger != null){ facebookLogger.logEvent(event, new Bundle()); }
        }catch(Exception ex){}

    }
}

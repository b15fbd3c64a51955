package com.melretix.admlib.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.firebase.FirebaseInitializer;

public class AnalyticsLogger {


    private static com.facebook.appevents.g_2 facebookLogger;
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Each SDK is set up in its own try, so a failure in one leaves the other usable.
     */
    public static void init(Context context) {
        try {
            com.facebook.j_2.c(context);
            com.facebook.appevents.g_2.a(context);
            facebookLogger = com.facebook.appevents.g_2.c(context);
        } catch (Exception e) {
            logInternal(e.toString());
        }

        try {
            FirebaseInitializer.initialize(context);  // Firebase
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
            logInternal(e.toString());
        }

    }


    private static void logInternal(String message) {
        app.util.Logger.log("AnalyticsUtilTag", message);
    }

    /**
     * If init was never called or failed for one SDK, that SDK's null reference throws, the
     * exception is caught and logged, and the other SDK is still tried.
     */
    public static void logEvent(String event) {
        logInternal(" event = " + event);

        // 1. Facebook
        try {
            facebookLogger.a(event);
        } catch (Exception e) {
            logInternal(e.toString());
        }
        // 2. Firebase
        try {
            Bundle params = new Bundle();
            // The event name is also sent as the content_type parameter.
            params.putString("content_type", event);
            firebaseAnalytics.a(event, params);
        } catch (Exception e) {
            logInternal(e.toString());
        }
    }

}

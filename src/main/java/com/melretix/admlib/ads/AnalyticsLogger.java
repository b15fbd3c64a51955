/*
 * Sends each named event to both Facebook app events and Firebase Analytics once init has set up
 * both SDKs. Each SDK call is wrapped separately, so a failure in one backend is logged and the
 * other still runs.
 */
package com.melretix.admlib.ads;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.firebase.FirebaseInitializer;

public class AnalyticsLogger {


    private static AppEventsLogger facebookLogger;
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Call this once before logEvent. If a backend fails to start, its logger stays null, and
     * later logEvent calls to it throw, which is caught and logged.
     */
    public static void init(Context context) {
        try {
            FacebookSdk.sdkInitialize(context);
            AppEventsLogger.activateApp(context);
            facebookLogger = AppEventsLogger.newLogger(context);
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

    public static void logEvent(String event) {
        logInternal(" event = " + event);

        // 1. Facebook
        try {
            facebookLogger.logEvent(event);
        } catch (Exception e) {
            logInternal(e.toString());
        }
        // 2. Firebase
        try {
            Bundle params = new Bundle();
            // Firebase gets the event name both as the event itself and as its content_type
            // parameter.
            params.putString("content_type", event);
            firebaseAnalytics.logEvent(event, params);
        } catch (Exception e) {
            logInternal(e.toString());
        }
    }

}

package app.sdk.startup;

import android.content.Context;

import app.analytics.EventLogger;

/**
 * Sets up what the pooled ads report to at start: EventLogger's analytics.
 */
public class StartupInitializer {
    public static void init(Context context) {
        EventLogger.init(context);
    }
}

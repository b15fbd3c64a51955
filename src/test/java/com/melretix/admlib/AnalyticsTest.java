/*
 * Checks that, once the library starts, events logged through either logger appear in the log
 * output under each analytics service's tag, read back through ShadowLog.
 */
package com.melretix.admlib;

import static org.junit.Assert.*;

import app.analytics.EventLogger;

import com.melretix.admlib.ads.AnalyticsLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsTest {
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches the exact message or one followed by a space, so "x" matches "x {params}"
            // but not "x_y".
            if (item.msg.equals(msg) || item.msg.startsWith(msg + " ")) return true;
        }
        return false;
    }

    @Test
    public void afterTheLibraryStartsEventsReachFirebaseAndFacebook() {
        // Initialization comes first; events logged before it are not part of what is checked.
        AdmInitializer.initialize(AdTestSupport.app());
        AnalyticsLogger.logEvent("app_open_application");
        EventLogger.logEvent(AdTestSupport.app(), "8784");
        assertTrue(logged("FirebaseAnalytics", "app_open_application"));
        assertTrue(logged("AppEventsLogger", "app_open_application"));
        // The same event reaches the two tags under different names: prefixed under one tag and as
        // given under the other.
        assertTrue(logged("FirebaseAnalytics", "shiFla_8784"));
        assertTrue(logged("AppEventsLogger", "8784"));
    }
}

/*
 * Checks what keeps the lock running: the periodic job scheduled at app start, the job service
 * that starts AliveService and finishes itself, and AliveService, which stops itself and removes
 * its notification while ForegroundWatcher keeps polling. A usage event then puts a locked package
 * in front and the test waits until the poller starts the lock screen. The test stops polling at
 * the end so the thread does not run into other tests.
 */
package com.melretix.lock.background.services;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;

import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.apps.LockGuardTest;
import com.melretix.lock.ui.activities.AppListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staying alive: the periodic job and the keep-alive service that MyApp starts, which starts the polling. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void myAppSchedulesTheJobWhoseServiceLeavesPollingRunningAndStopsItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Job id 1 is already pending because application startup scheduled it; the test only
        // reads it.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(JobAliveService.class.getName(), job.getService().getClassName());
        // The interval is 15 minutes in milliseconds, 900000.
        assertEquals(15 * 60 * 1000L, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        JobAliveService jobService = Robolectric.setupService(JobAliveService.class);
        // onStartJob returns true because its work continues after the call; the looper idle below
        // lets it finish the job.
        assertTrue(jobService.onStartJob(Shadow.newInstanceOf(JobParameters.class)));
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(jobService).getIsJobFinished());

        // The service the job started, which is replayed below to create AliveService.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AliveService.class.getName(), start.getComponent().getClassName());
        AppPrefs.Companion.setPkgLocked("com.x.bank", true);
        LockGuardTest.rearm();
        // Clears earlier starts so the peek below can only see the lock screen that polling opens.
        shadowOf(app).clearNextStartedActivities();
        AliveService service = Robolectric.buildService(AliveService.class, start).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // AliveService leaves the foreground with its notification removed, yet polling still
        // runs, as the later event shows.
        assertTrue(shadowOf(service).isForegroundStopped() && shadowOf(service).getNotificationShouldRemoved());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage("com.x.bank").setClass("Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        try {
            // Polling runs off the main thread, so waitFor gives it real time and idles the looper
            // until an activity is started.
            AppListTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            // Stopped in finally so the polling thread does not outlive this test, even when the
            // wait fails.
            ForegroundWatcher.getInstance().stopPolling();
        }
        assertEquals("com.x.bank", LockGuardTest.verifyFor());
    }
}

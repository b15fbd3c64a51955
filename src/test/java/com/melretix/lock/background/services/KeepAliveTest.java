package com.melretix.lock.background.services;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.melretix.lock.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staying alive: the periodic job and the keep-alive service that MyApp starts. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void myAppSchedulesTheJobAndStartsTheServiceWhoseNotificationOpensTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(JobAliveService.class.getName(), job.getService().getClassName());
        assertEquals(15 * 60 * 1000L, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        JobAliveService jobService = Robolectric.setupService(JobAliveService.class);
        assertTrue(jobService.onStartJob(Shadow.newInstanceOf(JobParameters.class)));
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(jobService).getIsJobFinished());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AliveService.class.getName(), start.getComponent().getClassName());
        AliveService service = Robolectric.buildService(AliveService.class, start).create().startCommand(0, 1).get();
        ForegroundWatcher.getInstance().stopPolling();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }
}

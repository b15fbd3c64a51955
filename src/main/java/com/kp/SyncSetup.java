package com.kp;

import android.content.Context;

import app.util.TimerUtils;

import com.melretix.admlib.ads.AdPresenter;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the out-of-app ad caches in step: every 30 minutes AdPresenter refills what is missing.
 */
public class SyncSetup {
    public static void scheduleSync(final Context context) {
        TimerUtils.interval(TimeUnit.MINUTES.toMillis(30), true, () -> AdPresenter.getInstance(context).checkCache());
    }
}

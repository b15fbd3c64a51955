package app.config;

import android.content.Context;

import app.util.TimerUtils;

import com.melretix.admlib.AdmInitializer;

import java.util.concurrent.TimeUnit;

/**
 * Re-reads the stored ad config every hour (AdmInitializer.fetchProbsIfEnabled).
 */
public class ConfigTimer {
    public static void start(final Context context) {
        TimerUtils.interval(TimeUnit.HOURS.toMillis(1), false, () -> AdmInitializer.fetchProbsIfEnabled(context));
    }
}

package com.melretix.admlib;

import android.content.Context;

import app.config.PolicyRule;
import app.config.RemoteConfig2;

import com.melretix.admlib.ads.AdSettings;
import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.admlib.ads.NetworkUtil;

/**
 * Starts the ad library once the app is up: its settings, its analytics and its stored config.
 */
public class AdmInitializer {
    public static void initialize(Context context) {
        AdSettings.init(context);
        AnalyticsLogger.init(context);
        fetchProbsIfEnabled(context);
    }

    /**
     * With the network up, re-reads the stored ad config (unit ids, policies). This project has no
     * config server, so nothing is fetched from outside.
     */
    public static void fetchProbsIfEnabled(Context context) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            return;
        }
        RemoteConfig2.load(context);
        PolicyRule.loadPolicies(context);
    }
}

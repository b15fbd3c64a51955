/*
 * Reacts to the fingerprint switch on the settings screen by saving the new state through AppPrefs
 * and logging an event ending in the boolean, e.g. setting_fingerprint_true.
 */
package com.melretix.lock.ui.activities;

import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.widget.MySwitch;

public final class FingerprintSwitchListener implements MySwitch.CheckChangedListener {

    FingerprintSwitchListener() {
    }

    @Override
    public void onCheckedChanged(boolean check) {
        AppPrefs.Companion.setUseFingerprint(check);
        AnalyticsLogger.logEvent("setting_fingerprint_" + check);
    }
}

/*
 * Saves the vibrate switch state through AppPrefs when it changes on the settings screen and logs
 * an event ending in the boolean, e.g. setting_vibrate_switch_button_true.
 */
package com.melretix.lock.ui.activities;

import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.widget.MySwitch;

public final class VibrateSwitchListener implements MySwitch.CheckChangedListener {

    VibrateSwitchListener() {
    }

    @Override
    public void onCheckedChanged(boolean check) {
        AppPrefs.Companion.setVibrate(check);
        AnalyticsLogger.logEvent("setting_vibrate_switch_button_" + check);
    }
}

/*
 * Saves the new-app notification switch state through AppPrefs whenever the settings switch
 * changes, then logs an event ending in the boolean, e.g. setting_visit_new_app_false.
 */
package com.melretix.lock.ui.activities;

import com.melretix.admlib.ads.AnalyticsLogger;
import com.melretix.lock.apps.AppPrefs;
import com.melretix.lock.widget.MySwitch;

public final class NewAppSwitchListener implements MySwitch.CheckChangedListener {

    NewAppSwitchListener() {
    }

    @Override
    public void onCheckedChanged(boolean check) {
        AppPrefs.Companion.setNotifyNewApp(check);
        AnalyticsLogger.logEvent("setting_visit_new_app_" + check);
    }
}

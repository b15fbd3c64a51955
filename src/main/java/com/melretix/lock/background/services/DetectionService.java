/*
 * Turns accessibility window-state events into component names and passes each change of
 * foreground window to AppSwitchWatcher. A static helper reports whether accessibility is switched
 * on and whether this app's package appears among the enabled accessibility services;
 * ForegroundWatcher uses it to decide whether to poll instead. The service remembers the last
 * component it saw, so repeated events for the same window are not passed on again.
 */
package com.melretix.lock.background.services;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.melretix.lock.apps.AppSwitchWatcher;

import app.util.Logger;

public class DetectionService extends AccessibilityService {
    /**
     * Null until the first window-state event, so the first event always counts as a change. It is
     * overwritten on every qualifying event, repeats included.
     */
    private ComponentName lastComponent = null;

    private boolean isSameComponent(ComponentName first, ComponentName second) {
        // True only when both components are non-null, all four names are non-empty, and package
        // and class match pairwise. Any null or empty part counts as different, so such an event
        // is always forwarded.
        return (first == null || second == null || TextUtils.isEmpty(first.getPackageName()) || TextUtils.isEmpty(second.getPackageName()) || TextUtils.isEmpty(first.getClassName()) || TextUtils.isEmpty(second.getClassName()) || !first.getPackageName().equals(second.getPackageName()) || !first.getClassName().equals(second.getClassName())) ? false : true;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        int enabled;
        try {
            // Global accessibility switch; a missing setting is handled below as off.
            enabled = Settings.Secure.getInt(context.getContentResolver(), "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            enabled = 0;
        }
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (services != null) {
            // Matches if this package name occurs anywhere in the enabled-services string,
            // ignoring case, so a match does not need a full component entry.
            return services.toLowerCase().contains(context.getPackageName().toLowerCase());
        }
        return false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        Logger.log("6hir", "  DetectionService  onAccessibilityEvent");
        if (accessibilityEvent != null) {
            // Any exception thrown while building or forwarding the component is caught and
            // dropped; if it is thrown before the assignment below, lastComponent keeps its old
            // value.
            try {
                // Events without a package or class name are ignored.
                if (accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && accessibilityEvent.getPackageName() != null && accessibilityEvent.getClassName() != null) {
                    ComponentName componentName = new ComponentName(accessibilityEvent.getPackageName().toString(), accessibilityEvent.getClassName().toString());
                    if (!isSameComponent(this.lastComponent, componentName)) {
                        // The service itself is passed as the Context, the same entry point the
                        // polling path uses.
                        AppSwitchWatcher.getInstance().onWindowChanged(this, componentName);
                        Logger.log("7uggj", "辅助功能  onAccessibilityEvent    getPackageName = " + componentName.getPackageName() + "  ***   getClassName = " + componentName.getClassName());
                        componentName.getClassName();
                    }
                    // Updated whether or not the window changed, so the next event is compared
                    // against this one.
                    this.lastComponent = componentName;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onInterrupt() {
        Logger.log("6hir", "  DetectionService  onInterrupt");
    }

    @Override
    protected void onServiceConnected() {
        Logger.log("6hir", "  DetectionService  onServiceConnected");
        super.onServiceConnected();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("6hir", "  DetectionService  onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}

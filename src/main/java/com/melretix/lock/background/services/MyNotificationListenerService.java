/*
 * Receives posted and removed notifications and passes each one straight to the base class, adding
 * no handling of its own.
 */
package com.melretix.lock.background.services;

import android.annotation.TargetApi;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Marks API 18 as this class's target, the level where NotificationListenerService first appears.
 */
@TargetApi(18)
public final class MyNotificationListenerService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        super.onNotificationPosted(statusBarNotification);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        super.onNotificationRemoved(statusBarNotification);
    }
}

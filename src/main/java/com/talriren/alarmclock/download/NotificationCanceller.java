/*
 * Holds a notification manager and an id, so that one shown notification can be cancelled later
 * without the caller keeping either of them.
 */
package com.talriren.alarmclock.download;

import android.app.NotificationManager;

/**
 * 通知取消器
 */
public class NotificationCanceller {
    private NotificationManager notificationManager;
    private int notificationId;

    public NotificationCanceller(NotificationManager notificationManager, int notificationId) {
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
    }

    /**
     * 取消通知
     */
    public void cancelNotification() {
        notificationManager.cancel(notificationId);
    }
}

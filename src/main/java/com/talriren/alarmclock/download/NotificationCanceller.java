package com.talriren.alarmclock.download;

import android.app.NotificationManager;

/**
 * 通知取消器
 */
public class NotificationCanceller {
    private NotificationManager notificationManager;
    private int notificationId;

    /**
     * 取消通知
     */
    public void cancelNotification() {
        notificationManager.cancel(notificationId);
    }
}

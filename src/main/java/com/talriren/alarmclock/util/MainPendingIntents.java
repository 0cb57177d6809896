/*
 * Builds a PendingIntent that opens MainActivity.
 */
package com.talriren.alarmclock.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talriren.alarmclock.presentation.MainActivity;

/**
 * 通知主Intent的包装类
 */
public final class MainPendingIntents {

    public static PendingIntent getMainPendingIntent(Context context, int requestCode, long itemId) {
        Intent showAlarms = new Intent(context, MainActivity.class);
        // The request code is itemId cast to int, so items with different ids get separate
        // PendingIntents. CANCEL_CURRENT replaces an existing one with the same code.
        return PendingIntent.getActivity(context, (int) itemId, showAlarms, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}

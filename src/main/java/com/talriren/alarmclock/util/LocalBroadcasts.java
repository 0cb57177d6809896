/*
 * Wraps LocalBroadcastManager so that broadcasts and receivers stay inside this app's process and
 * are matched by action strings.
 */
package com.talriren.alarmclock.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 广播收发辅助类
 */
public final class LocalBroadcasts {

    /**
     * 取消广播接收
     */
    public static void unregister(Context context, android.content.BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 接收广播
     */
    public static void register(Context context, android.content.BroadcastReceiver receiver, String... actions) {
        // Builds one filter from all the given actions; with no actions the receiver matches
        // nothing.
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * 广播消息
     */
    public static void sendBroadcast(Context context, String action) {
        // Sends with no extras, the same as passing a null bundle.
        sendBroadcast(context, action, null);
    }

    /**
     * 广播消息
     */
    public static void sendBroadcast(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        // A null bundle adds no extras; otherwise every key in it is copied into the intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Delivery goes only to receivers registered through this manager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}

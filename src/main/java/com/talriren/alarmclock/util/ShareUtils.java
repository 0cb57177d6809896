/*
 * Opens the system share chooser with a string resource as plain text.
 */
package com.talriren.alarmclock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares text through the apps that accept it.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void share(Context context, int textRes) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(textRes));
        // A null title leaves the chooser with its default title.
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

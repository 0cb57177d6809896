/*
 * Forwards package-installed broadcasts as message 1 to the DownMessage set on it.
 */
package com.wellenix.sdk.down;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellenix.sdk.Interface.DownMessage;

/**
 * Tells DownService (message 1) that a package has been installed.
 */
public class DataInstallReceiver extends BroadcastReceiver {

    private DownMessage message;

    public void setMessage(DownMessage message) {
        this.message = message;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Which package was added is not checked; any install sends the message.
        if (message != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            message.getMessage(1);
        }
    }
}

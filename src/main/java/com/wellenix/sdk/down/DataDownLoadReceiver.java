/*
 * Forwards DownloadManager completion broadcasts as message 0 to the DownMessage set on it.
 */
package com.wellenix.sdk.down;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellenix.sdk.Interface.DownMessage;

/**
 * Tells DownService (message 0) that a download has completed.
 */
public class DataDownLoadReceiver extends BroadcastReceiver {

    private DownMessage message;

    public void setMessage(DownMessage message) {
        this.message = message;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener or for any other action the broadcast is ignored; the download id is
        // not checked, so any completed download sends the message.
        if (message != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            message.getMessage(0);
        }
    }
}

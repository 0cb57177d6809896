// Stand-in for the Youdao ad SDK's video event broadcasts (the SDK can't be had here): sends the
// action to the app's own receivers, with an error code when given.
package com.youdao.sdk.video;

import android.content.Context;
import android.content.Intent;

public class VideoEventBroadcastReceiver {
    public static void broadcastAction(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    public static void broadcastAction(Context context, String action, int errorCode) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra("errorCode", errorCode));
    }
}

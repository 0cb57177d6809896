// Stand-in for the Youdao ad SDK's install receiver (the SDK can't be had here): remembers which
// ad an app was downloaded for; the record is dropped when the package is installed.
package com.youdao.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youdao.sdk.other.PrefsStore;

public class PackageInstallBroadcastReceiver extends BroadcastReceiver {
    private static final String PREFIX = "install_record_";

    public static void addPackageRecord(Context context, String packageName, String adId) {
        PrefsStore.get(context).edit().putString(PREFIX + packageName, adId).apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            PrefsStore.get(context).edit().remove(PREFIX + intent.getData().getSchemeSpecificPart()).apply();
        }
    }
}

// Stand-in for the Youdao ad SDK's NetworkUtil (the SDK can't be had here): network and
// permission checks.
package com.youdao.sdk.other;

import android.content.Context;
import android.content.pm.PackageManager;

public class NetworkUtil {
    public static boolean isWifiConnected(Context context) {
        return DeviceInfo.getInstance(context).getNetworkType() == DeviceInfo.NetworkType.WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        return DeviceInfo.getInstance(context).getNetworkType() != DeviceInfo.NetworkType.NONE;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

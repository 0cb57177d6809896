// Stand-in for the Youdao ad SDK's DeviceInfo (the SDK can't be had here): device ids, API
// version and network type for its tracking URLs.
package com.youdao.sdk.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {
    public enum NetworkType { WIFI, MOBILE, NONE }

    private static DeviceInfo instance;
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /** The IMEI can't be read by apps on current Android: empty. */
    public String getImei() {
        return "";
    }

    public String getUdid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A random id made on first use and kept in the SDK's preferences. */
    public String getAuid() {
        String auid = PrefsStore.get(context).getString("auid", null);
        if (auid == null) {
            auid = UUID.randomUUID().toString();
            PrefsStore.get(context).edit().putString("auid", auid).apply();
        }
        return auid;
    }

    public String getApiVersion() {
        return "1";
    }

    public NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }
}

package com.wellenix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.WebSettings;

import com.wellenix.sdk.down.GPSlistener;

import org.json.JSONObject;

import java.io.File;

/**
 * Device, screen and request helpers of the SDK.
 */
public final class Utils {

    /** Publisher id sent with the config request; set by the host. */
    public static String APP_KEY = "";

    private static String userAgent;

    private Utils() {
    }

    /** The device web view's user agent, read once; falls back to the VM's http.agent. */
    public static synchronized String getDefaultUserAgentString(Context context) {
        // The value is cached after the first call, so later calls skip the web view. The method
        // is synchronized so that concurrent first calls don't race on the field.
        if (TextUtils.isEmpty(userAgent)) {
            // Any exception here is treated like an empty result and falls through to the system
            // property below.
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = null;
            }
            // The "Android" default applies only when http.agent is unset. An empty http.agent
            // stays empty and is read again on every call.
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = System.getProperty("http.agent", "Android");
            }
        }
        return userAgent;
    }

    /** The JSON body of an ad request: the three ids, the app, the device and the last location. */
    public static String getRequestBody(Context context, String appid, String slotId, String adType) {
        // Any failure while building gives "{}", so the result is never null.
        try {
            JSONObject body = new JSONObject();
            body.put("appid", appid);
            body.put("slot_id", slotId);
            body.put("ad_type", adType);
            body.put("package", getHostAppId(context));
            body.put("os", "android");
            body.put("os_version", Build.VERSION.RELEASE);
            body.put("model", Build.MODEL);
            body.put("screen_width", getScreenWith(context));
            body.put("screen_height", getScreenHeight(context));
            // Uses whatever latitude and longitude GPSlistener holds when this runs.
            body.put("lat", GPSlistener.latitude);
            body.put("lon", GPSlistener.longitude);
            return body.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static String getHostAppId(Context context) {
        return context.getPackageName();
    }

    public static boolean createFileFolder(String folderName) {
        File folder = Environment.getExternalStoragePublicDirectory(folderName);
        // True when the folder already exists or was just created. False only when mkdirs fails.
        return folder.exists() || folder.mkdirs();
    }

    public static String getFileNameBasedOnSystemTime() {
        // Names are unique only while no two calls fall in the same millisecond.
        return System.currentTimeMillis() + ".apk";
    }

    /** Ratio of the 720 px design width to the screen width: design px / ratio = screen px. */
    public static float Screen(Activity activity) {
        // Math.max keeps a zero width from dividing by zero. For example, a 1080 px wide screen
        // gives 720 / 1080 ≈ 0.667, so 100 design px become 150 screen px.
        return 720f / Math.max(1, getScreenWith(activity));
    }

    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getFloatClientDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The size in px of a size given in a TypedValue unit (0 = px, 1 = dip). */
    public static float getRawSize(Context context, int unit, float size) {
        return TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
    }
}

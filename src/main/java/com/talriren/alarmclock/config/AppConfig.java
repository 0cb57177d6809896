/*
 * Reads app settings from a private SharedPreferences file that is opened lazily on first access
 * and then kept in a static field.
 */
package com.talriren.alarmclock.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriren.alarmclock.AppContext;

public class AppConfig {

    private static SharedPreferences prefs;

    public static boolean isNightMode() {
        // Reports false until a night_mode value has been stored.
        return getPrefs().getBoolean("night_mode", false);
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContext.Holder.getContext().getSharedPreferences("appConfig", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}

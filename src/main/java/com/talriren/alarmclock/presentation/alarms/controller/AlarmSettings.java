package com.talriren.alarmclock.presentation.alarms.controller;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The alarm settings, read from the default preferences.
 */
public final class AlarmSettings {
    private AlarmSettings() {
    }

    public static final class Prefs {
        public static final String KEY_SNOOZE_DURATION = "snooze_duration";
        public static final String KEY_UPCOMING_HOURS = "upcoming_hours";

        private Prefs() {
        }

        /** Snooze length in minutes (default 10). */
        public static int getSnoozeDuration(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_SNOOZE_DURATION, 10);
        }

        /** How many hours before its ring an alarm is announced; 0 announces none (default 2). */
        public static int getUpcomingHours(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_UPCOMING_HOURS, 2);
        }
    }
}

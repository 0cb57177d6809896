package com.talriren.alarmclock.util;

import com.talriren.alarmclock.data.table.Alarms;

/**
 * Turns an alarm into the JSON text that intents carry, and back.
 */
public final class AlarmSerializer {
    private AlarmSerializer() {
    }

    public static String serialize(Alarms alarm) {
        // Both directions use the shared GsonHolder.GSON, so the settings match.
        return GsonHolder.GSON.toJson(alarm);
    }

    public static Alarms deserialize(String json) {
        // A null json gives null.
        return GsonHolder.GSON.fromJson(json, Alarms.class);
    }
}

package com.talriren.alarmclock.data;

import com.talriren.alarmclock.data.table.ReadyTimers;
import com.talriren.alarmclock.presentation.timers.TimerPreferences;

import io.objectbox.Box;

/**
 * Writes the preset timers shown on the timer page's first use.
 */
public final class DefaultTimersInitializer {
    /** Hours, minutes and seconds of each preset. */
    private static final int[][] PRESETS = {
            {0, 1, 0}, {0, 3, 0}, {0, 5, 0}, {0, 10, 0}, {0, 15, 0}, {0, 30, 0}, {1, 0, 0}};

    private DefaultTimersInitializer() {
    }

    public static void populateDefaultTimers() {
        Box<ReadyTimers> box = BoxStoreHolder.getReadyTimersBox();
        for (int[] preset : PRESETS) {
            // Id 0 makes the store assign a new id, so calling this again adds all seven presets a
            // second time.
            box.put(new ReadyTimers(0L, preset[0], preset[1], preset[2]));
        }
        // Cleared only after every put has returned. If a put throws, the flag stays set.
        TimerPreferences.INSTANCE.setFirstUsed(false);
    }
}

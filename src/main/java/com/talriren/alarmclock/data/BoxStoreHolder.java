/*
 * Holds the single BoxStore and hands out its boxes for alarms, laps and preset timers. init reads
 * the application context from AppContext, so that must be set before init runs, and every getter
 * needs init to have run.
 */
package com.talriren.alarmclock.data;

import com.talriren.alarmclock.AppContext;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.data.table.EntityModel;
import com.talriren.alarmclock.data.table.Laps;
import com.talriren.alarmclock.data.table.ReadyTimers;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * The app's one ObjectBox store, opened by AppContext.onCreate, and its boxes.
 */
public final class BoxStoreHolder {
    /**
     * Null until init runs; each box getter dereferences it.
     */
    private static BoxStore boxStore;

    private BoxStoreHolder() {
    }

    public static void init() {
        // Builds the store from EntityModel's model; a second call would replace the field with a
        // new store.
        boxStore = EntityModel.buildModel().androidContext(AppContext.Holder.getContext()).build();
    }

    public static Box<Alarms> getAlarmsBox() {
        return boxStore.boxFor(Alarms.class);
    }

    public static Box<Laps> getLapsBox() {
        return boxStore.boxFor(Laps.class);
    }

    public static Box<ReadyTimers> getReadyTimersBox() {
        return boxStore.boxFor(ReadyTimers.class);
    }
}

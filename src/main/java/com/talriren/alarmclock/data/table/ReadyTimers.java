/*
 * Holds one saved timer preset (hour, minute, second and an optional label) as a stored ObjectBox
 * entity that can also be passed through an Android Parcel. Only the id can change after
 * construction, through setId, which ReadyTimersCursor calls with the id the store assigns. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them. equals,
 * hashCode and toString cover all five fields.
 */
package com.talriren.alarmclock.data.table;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class ReadyTimers implements Parcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * Android uses CREATOR to rebuild instances, and it delegates to the Parcel constructor below.
     */
    public static final Parcelable.Creator<ReadyTimers> CREATOR = new Parcelable.Creator<ReadyTimers>() {
        @Override
        public ReadyTimers createFromParcel(Parcel source) {
            return new ReadyTimers(source);
        }

        @Override
        public ReadyTimers[] newArray(int size) {
            return new ReadyTimers[size];
        }
    };
    /**
     * The only mutable field; ReadyTimersCursor.put stores the id returned by the store here.
     */
    private long id;
    private int hour;
    private int minute;
    private int second;

    /**
     * May be null: the four-argument constructor and the default-argument constructor can both
     * leave it unset.
     */
    private String label;

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int getSecond() {
        return this.second;
    }

    public final String getLabel() {
        return this.label;
    }

    public ReadyTimers(long id, int hour, int minute, int second, String label) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.label = label;
    }

    public ReadyTimers(long id, int hour, int minute, int second) {
        this(id, hour, minute, second, null);
    }

    // Default-argument constructor: bit 0 of the mask defaults the id, bit 4 the label
    public ReadyTimers(long id, int hour, int minute, int second, String label, int mask, DefaultConstructorMarker marker) {
        // For example, mask 0x11 sets both bits, so the timer gets id 0 and a null label whatever
        // values were passed.
        this((mask & 1) != 0 ? 0L : id, hour, minute, second, (mask & 0x10) != 0 ? null : label);
    }

    public ReadyTimers(Parcel source) {
        // Must read long, int, int, int, String in exactly the order writeToParcel writes them, or
        // the fields shift.
        this(source.readLong(), source.readInt(), source.readInt(), source.readInt(), source.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.second);
        dest.writeString(this.label);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int, then uses a base-31 chain with silent int overflow; for
        // example, id 1 with zero times and a null label gives 31^4 = 923521.
        return (((((int) (id ^ (id >>> 32))) * 31 + hour) * 31 + minute) * 31 + second) * 31 + (label == null ? 0 : label.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ReadyTimers))
            return false;
        ReadyTimers otherTimer = (ReadyTimers) other;
        if (this.id != otherTimer.id)
            return false;
        if (this.hour != otherTimer.hour)
            return false;
        if (this.minute != otherTimer.minute)
            return false;
        if (this.second != otherTimer.second)
            return false;
        // areEqual handles null, so two timers with null labels compare equal.
        return Intrinsics.areEqual(this.label, otherTimer.label);

    }

    @Override
    public String toString() {
        return "ReadyTimers(id=" + this.id + ", hour=" + this.hour + ", minute=" + this.minute + ", second=" + this.second + ", label=" + this.label + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * Pairs a value with the uptime in milliseconds at construction; the timestamp stays writable so
 * callers can reset it.
 */
package com.youdao.sdk.other;

import android.os.SystemClock;

public class TimestampedValue<T> {

    public final T value;

    public long timestamp;

    public TimestampedValue(T value) {
        this.value = value;
        this.timestamp = SystemClock.uptimeMillis();
    }
}

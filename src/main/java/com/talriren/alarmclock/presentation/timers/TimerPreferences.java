/*
 * Keeps one timer's hour, minute, second, label, end time, pause time, duration and first-use flag
 * in the private "timers" SharedPreferences file, reached through the single INSTANCE. Each getter
 * reads one key with its own default, and each setter writes one key with apply(), which queues
 * the disk write but updates the in-memory copy at once, so a later read in the same process sees
 * the new value.
 */
package com.talriren.alarmclock.presentation.timers;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriren.alarmclock.AppContext;

public final class TimerPreferences {
    public static final TimerPreferences INSTANCE = new TimerPreferences();
    /**
     * Opened once when the class loads, so AppContext.Holder must already hold a context before
     * this class is first touched.
     */
    private static final SharedPreferences preferences = AppContext.Holder.getContext().getSharedPreferences("timers", Context.MODE_PRIVATE);

    /**
     * Private so INSTANCE stays the only instance.
     */
    private TimerPreferences() {

    }

    /**
     * Hour中的小时
     */
    public final int getHour() {
        // Gives 0 until a value is stored; the same holds for minute and second.
        return preferences.getInt("hour", 0);
    }

    /**
     * 设置Hour中的小时
     */
    public final void setHour(int hour) {
        preferences.edit().putInt("hour", hour).apply();
    }

    /**
     * Hour中的分钟
     */
    public final int getMinute() {
        return preferences.getInt("minute", 0);
    }

    /**
     * 设置Hour中的分钟
     */
    public final void setMinute(int minute) {
        preferences.edit().putInt("minute", minute).apply();
    }

    /**
     * Hour中的秒
     */
    public final int getSecond() {
        return preferences.getInt("second", 0);
    }

    /**
     * 设置Hour中的秒
     */
    public final void setSecond(int second) {
        preferences.edit().putInt("second", second).apply();
    }

    /**
     * 获取label
     */
    public final String getLabel() {
        // Null when no label was ever saved.
        return preferences.getString("label", null);
    }

    /**
     * 设置label
     */
    public final void setLabel(String label) {
        preferences.edit().putString("label", label).apply();
    }

    public final long getEndTime() {
        // 0 when no end time was stored.
        return preferences.getLong("endTime", 0);
    }

    public final void setEndTime(long date) {
        preferences.edit().putLong("endTime", date).apply();
    }

    public final void setPauseTime(long mPauseTime) {
        preferences.edit().putLong("pauseTime", mPauseTime).apply();
    }

    public final long getPauseTime() {
        return preferences.getLong("pauseTime", 0);
    }

    public final void setDuration(long duration) {
        preferences.edit().putLong("duration", duration).apply();
    }

    public final long getDuration() {
        return preferences.getLong("duration", 0);
    }


    public final boolean isFirstUsed() {
        // True until setFirstUsed writes a value, so a fresh install reports first use.
        return preferences.getBoolean("first_used", true);
    }

    public final void setFirstUsed(boolean firstUsed) {
        preferences.edit().putBoolean("first_used", firstUsed).apply();
    }
}

package com.talriren.alarmclock.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * 格式化时间为"HH:MM(AM/PM)"
 */
public final class TimeFormatter {

    /**
     * 格式化输出时间
     *
     * @param context     context
     * @param hourOfDay   should be in 24-hour format
     * @param minute      minutes after the hour
     */
    public static String formatTime(Context context, int hourOfDay, int minute) {
        // Takes today's date with the given hour and minute. Only hours and minutes appear in the
        // output.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return formatTime(context, calendar.getTimeInMillis());
    }

    public static String formatTime(Context context, long timeInMillis) {
        // Follows the device's 12- or 24-hour setting.
        return DateFormat.getTimeFormat(context).format(new Date(timeInMillis));
    }
}

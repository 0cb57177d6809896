package com.talriren.alarmclock.presentation.alarms.common;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Maps the seven day slots shown in a row (0..6) to {@link Calendar} weekdays, starting at the
 * locale's first day of the week.
 */
public final class DayOfWeekHelper {
    private static DayOfWeekHelper instance;
    private static Locale instanceLocale;

    private final int firstDay;

    private DayOfWeekHelper(Locale locale) {
        firstDay = Calendar.getInstance(locale).getFirstDayOfWeek();
    }

    public static DayOfWeekHelper getInstance(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (instance == null || !locale.equals(instanceLocale)) {
            instance = new DayOfWeekHelper(locale);
            instanceLocale = locale;
        }
        return instance;
    }

    /** The Calendar weekday (SUNDAY..SATURDAY) shown in the slot. */
    public int getDay(int index) {
        return (firstDay - 1 + index) % 7 + 1;
    }

    /** The short name of a Calendar weekday, e.g. "Mon". */
    public static String getLabel(int day) {
        return new DateFormatSymbols().getShortWeekdays()[day];
    }
}

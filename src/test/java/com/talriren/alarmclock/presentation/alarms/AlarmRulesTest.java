/*
 * Checks, under Robolectric, the helpers behind the alarm screens by calling each one directly
 * with the application context and no screen started. The helpers covered are duration text in
 * long and short form, shrinking of an AM/PM suffix, the order of weekday slots per locale, and an
 * alarm's round trip through the serializer. The day-slot test switches the locale partway
 * through, so its later assertions depend on running after that switch.
 */
package com.talriren.alarmclock.presentation.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.common.DayOfWeekHelper;
import com.talriren.alarmclock.util.AlarmSerializer;
import com.talriren.alarmclock.util.AmPmFormatter;
import com.talriren.alarmclock.util.DurationFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The duration and time formatting, day order and alarm serialization that the alarm screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    /**
     * Application context whose resources supply the duration strings and which hosts the TextView
     * in the AM/PM test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Days, hours and minutes are widened to long before multiplying, so large inputs don't
     * overflow int, and seconds are rounded to whole milliseconds. Example: duration(0, 0, 59,
     * 30.5) = 59 * 60000 + 30500 = 3,570,500 ms.
     */
    private static long duration(int days, int hours, int minutes, double seconds) {
        return ((days * 24L + hours) * 60 + minutes) * 60_000L + Math.round(seconds * 1000);
    }

    @Test
    public void durationPicksTheStringForEachPartAndRoundsToTheMinute() {
        // Each row holds the input, then the long form (last argument false), then the short form
        // (true). Zero parts are left out, as in 3 days 0 hours 1 minute giving "3天1分钟". 29
        // seconds rounds down to zero minutes and gets the under-a-minute text, while 45 seconds
        // rounds up to one minute.
        Object[][] cases = {
                {duration(0, 0, 0, 29), "不到1分钟", "<1分"},
                {duration(0, 0, 0, 45), "1分钟", "1分"},
                {duration(0, 0, 5, 0), "5分钟", "5分"},
                {duration(0, 1, 0, 0), "1小时", "1小时"},
                {duration(0, 1, 1, 0), "1小时1分钟", "1小时1分"},
                {duration(0, 2, 5, 0), "2小时5分钟", "2小时5分"},
                {duration(1, 0, 0, 0), "1天", "1天"},
                {duration(1, 2, 0, 0), "1天2小时", "1天2小时"},
                {duration(1, 1, 7, 0), "1天1小时7分钟", "1天1小时7分"},
                {duration(3, 0, 1, 0), "3天1分钟", "3天1分"},
                {duration(3, 4, 1, 0), "3天4小时1分钟", "3天4小时1分"},
                // Seconds round to the nearest minute, carrying into hours and days.
                {duration(0, 2, 5, 29), "2小时5分钟", "2小时5分"},
                {duration(0, 0, 59, 30.5), "1小时", "1小时"},
                {duration(0, 23, 59, 45), "1天", "1天"},
        };
        // The same input is checked in both forms, so one table covers both string sets.
        for (Object[] c : cases) {
            assertEquals(c[1], DurationFormatter.formatDuration(app, (Long) c[0], false));
            assertEquals(c[2], DurationFormatter.formatDuration(app, (Long) c[0], true));
        }
    }

    @Test
    public void amPmPartIsShrunkOnlyWhenThere() {
        TextView view = new TextView(app);
        AmPmFormatter.setAmPmText("10:05 PM", view);
        Spanned text = (Spanned) view.getText();
        // "10:05 PM" puts the span at 5 to 8, covering the space and "PM" but not the digits, at
        // half size.
        RelativeSizeSpan span = text.getSpans(0, text.length(), RelativeSizeSpan.class)[0];
        assertEquals(5, text.getSpanStart(span));
        assertEquals(8, text.getSpanEnd(span));
        assertEquals(0.5f, span.getSizeChange(), 0);

        // Reusing the same view shows that a string with no AM/PM part is set as is and no size
        // span from the previous text remains.
        AmPmFormatter.setAmPmText("22:05", view);
        assertEquals("22:05", view.getText().toString());
        assertEquals(0, ((Spanned) view.getText()).getSpans(0, 5, RelativeSizeSpan.class).length);
    }

    @Test
    public void daySlotsStartAtTheLocalesFirstDay() {
        // Robolectric's default locale starts weeks on Sunday, so slots 0 to 6 run Sunday to
        // Saturday.
        DayOfWeekHelper us = DayOfWeekHelper.getInstance(app);
        int[] expected = {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};
        for (int slot = 0; slot < 7; slot++) assertEquals(expected[slot], us.getDay(slot));
        assertEquals("Sun", DayOfWeekHelper.getLabel(Calendar.SUNDAY));
        assertEquals("Sat", DayOfWeekHelper.getLabel(Calendar.SATURDAY));

        // The qualifiers switch the locale to French, where weeks start on Monday; the helper is
        // fetched again after the switch. Sunday then moves to the last slot, 6.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        DayOfWeekHelper france = DayOfWeekHelper.getInstance(app);
        assertEquals(Calendar.MONDAY, france.getDay(0));
        assertEquals(Calendar.SATURDAY, france.getDay(5));
        assertEquals(Calendar.SUNDAY, france.getDay(6));
    }

    @Test
    public void serializedAlarmComesBackWhole() {
        // Sets as many fields as possible so the round trip covers them all. The label carries
        // quotes, which the serialized text must keep intact, and the snooze changes the ring time
        // away from the set hour.
        Alarms alarm = new Alarms();
        alarm.setId(12);
        alarm.setHour(23);
        alarm.setMinutes(59);
        alarm.setLabel("Night \"shift\"");
        alarm.setRingtone("content://media/internal/audio/media/9");
        alarm.setVibrates(true);
        alarm.setEnabled(true);
        alarm.setDesignatedDate(1_800_000_000_000L);
        alarm.setRecurring(Calendar.SUNDAY, true);
        alarm.setRecurring(Calendar.FRIDAY, true);
        alarm.setIgnoreUpcomingRingTime(true);
        alarm.snooze(10);

        // Equal toString output compares every field it prints. The snooze flag and the ring time
        // are also asserted on their own.
        Alarms copy = AlarmSerializer.deserialize(AlarmSerializer.serialize(alarm));
        assertEquals(alarm.toString(), copy.toString());
        assertTrue(copy.isSnoozed());
        assertEquals(alarm.getRingTime(), copy.getRingTime());
    }
}

/*
 * Robolectric tests of the alarm's time arithmetic. They cover ringTimeAfter for one-off, dated
 * and weekly alarms, the ring windows counted from the current clock, and snoozing. Fixed instants
 * come from at() in local time, and expected values use the same helper, so the results do not
 * depend on the time zone.
 */
package com.talriren.alarmclock.data.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /** Local time; January 2026: the 7th is a Wednesday, the 10th a Saturday. */
    private static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time first, so seconds and milliseconds are zero and the
        // result depends only on the fields set.
        calendar.clear();
        calendar.set(2026, Calendar.JANUARY, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds an alarm at the given time that repeats on each listed Calendar weekday. With no days
     * listed, the alarm is a one-off.
     */
    private static Alarms alarm(int hour, int minutes, int... days) {
        Alarms alarm = new Alarms();
        alarm.setHour(hour);
        alarm.setMinutes(minutes);
        for (int day : days) alarm.setRecurring(day, true);
        return alarm;
    }

    @Test
    public void oneOffRingsAtTheNextTimeOfDayOrOnItsDate() {
        long wednesdayLate = at(7, 23, 50);
        // From 23:50, an alarm at 23:55 still rings that day, while one at 00:10 falls on the next
        // day. An alarm at 23:50 is not after the start time, so it moves a full day ahead.
        assertEquals(at(7, 23, 55), alarm(23, 55).ringTimeAfter(wednesdayLate));
        assertEquals(at(8, 0, 10), alarm(0, 10).ringTimeAfter(wednesdayLate));
        assertEquals(at(8, 23, 50), alarm(23, 50).ringTimeAfter(wednesdayLate));

        Alarms dated = alarm(7, 0);
        dated.setDesignatedDate(at(10, 0, 0));
        // A designated date in the future rings on that date. One that has already passed falls
        // back to the next time of day, which is the 8th at 07:00.
        assertEquals(at(10, 7, 0), dated.ringTimeAfter(wednesdayLate));
        dated.setDesignatedDate(at(3, 0, 0));
        assertEquals(at(8, 7, 0), dated.ringTimeAfter(wednesdayLate));
    }

    @Test
    public void repeatingRingsOnItsNextDayAcrossTheWeeksEnd() {
        long saturdayLate = at(10, 23, 50);
        // From Saturday 23:50, a Monday alarm skips Sunday and rings on the 12th. A
        // Saturday-and-Sunday alarm rings on Sunday the 11th, and a Saturday-only alarm waits a
        // week, to the 17th.
        assertEquals(at(12, 7, 0), alarm(7, 0, Calendar.MONDAY).ringTimeAfter(saturdayLate));
        assertEquals(at(11, 23, 0), alarm(23, 0, Calendar.SATURDAY, Calendar.SUNDAY).ringTimeAfter(saturdayLate));
        assertEquals(at(17, 23, 0), alarm(23, 0, Calendar.SATURDAY).ringTimeAfter(saturdayLate));

        Alarms dismissed = alarm(7, 0, Calendar.SUNDAY, Calendar.MONDAY);
        assertEquals(2, dismissed.getRecurringDayCount());
        // Ignoring the upcoming ring skips Sunday, the nearest listed day, so the alarm rings on
        // Monday.
        dismissed.setIgnoreUpcomingRingTime(true);
        assertEquals(at(12, 7, 0), dismissed.ringTimeAfter(saturdayLate));
    }

    @Test
    public void snoozeAndRingWindows() {
        Calendar inTenMinutes = Calendar.getInstance();
        inTenMinutes.add(Calendar.MINUTE, 10);
        Alarms alarm = alarm(inTenMinutes.get(Calendar.HOUR_OF_DAY), inTenMinutes.get(Calendar.MINUTE));
        // The alarm is set about ten minutes ahead at minute precision, so "within 10 minutes"
        // holds and "within 8 minutes" does not.
        assertTrue(alarm.ringsWithin(10));
        assertFalse(alarm.ringsWithin(8));
        assertTrue(alarm.ringsWithinHours(1));
        alarm.setIgnoreUpcomingRingTime(true);
        // With the upcoming ring ignored, no ring is expected within 23 hours.
        assertFalse(alarm.ringsWithinHours(23));

        long before = System.currentTimeMillis();
        alarm.snooze(5);
        assertTrue(alarm.isSnoozed());
        // The snooze end must lie five minutes after some moment between the two clock reads taken
        // around snooze(5).
        assertTrue(alarm.getSnoozingUntil() >= before + 5 * 60_000L);
        assertTrue(alarm.getSnoozingUntil() <= System.currentTimeMillis() + 5 * 60_000L);
        alarm.stopSnoozing();
        assertFalse(alarm.isSnoozed());
    }
}

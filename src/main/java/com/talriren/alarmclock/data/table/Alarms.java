/*
 * Stores one alarm and works out when it next rings. ringTimeAfter does the work: getRingTime,
 * getRingsIn and both ringsWithin checks pass it the current wall-clock time. Callers address the
 * seven day flags through isRecurring and setRecurring with Calendar day constants, and
 * getRecurringDayCount and toString walk those from SUNDAY to SATURDAY. Snoozing is kept as an
 * absolute wall-clock deadline, and equality rests on id alone.
 */
package com.talriren.alarmclock.data.table;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import io.objectbox.annotation.Entity;

/**
 * ObjectBox entity for an alarm. It rings at hour:minutes on its repeat days (Calendar.SUNDAY to
 * Calendar.SATURDAY), or once when it has none; a designated date still ahead is the first day it
 * may ring. Field names are the property names of AlarmsEntityInfo.
 */
@Entity
public class Alarms {
    /**
     * 0 for an alarm not yet stored; AlarmsCursor.put writes the stored id back here.
     */
    long id;
    int hour;
    int minutes;
    String label;
    /** A ringtone URI; empty or null means the default alarm tone. */
    String ringtone;
    boolean vibrates;
    boolean enabled;
    /**
     * Wall-clock ms until which the alarm is snoozed; 0 after stopSnoozing.
     */
    long snoozingUntilMillis;
    /**
     * Wall-clock ms; ringTimeAfter starts its search from it only when it is later than now, so 0
     * or a past date has no effect.
     */
    long designatedDate;
    boolean sunday;
    boolean monday;
    boolean tuesday;
    boolean wednesday;
    boolean thursday;
    boolean friday;
    boolean saturday;
    /** Set when the upcoming ring was dismissed early: the next occurrence is skipped. */
    boolean ignoreUpcomingRingTime;

    public Alarms() {
    }

    public long getId() {
        return id;
    }

    public long id() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public long getDesignatedDate() {
        return designatedDate;
    }

    public void setDesignatedDate(long designatedDate) {
        this.designatedDate = designatedDate;
    }

    public String getLabel() {
        return label;
    }

    public String label() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String ringtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public boolean vibrates() {
        return vibrates;
    }

    public void setVibrates(boolean vibrates) {
        this.vibrates = vibrates;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Marks (or clears) the upcoming ring as dismissed, so getRingTime skips it. */
    public void setIgnoreUpcomingRingTime(boolean ignoreUpcomingRingTime) {
        this.ignoreUpcomingRingTime = ignoreUpcomingRingTime;
    }

    public void snooze(int minutes) {
        // Counts from the current wall clock, so snoozing again restarts the wait rather than
        // adding to it: snooze(10) at 07:00 gives 07:10.
        snoozingUntilMillis = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes);
    }

    public void stopSnoozing() {
        snoozingUntilMillis = 0;
    }

    public boolean isSnoozed() {
        // True only while the deadline lies ahead; once it passes the alarm reads as not snoozed
        // without stopSnoozing being called.
        return snoozingUntilMillis > System.currentTimeMillis();
    }

    public long getSnoozingUntil() {
        return snoozingUntilMillis;
    }

    public boolean isRecurring(int day) {
        // Calendar.SUNDAY is 1 and Calendar.SATURDAY 7; any other value throws rather than reading
        // false.
        switch (day) {
            case Calendar.SUNDAY:
                return sunday;
            case Calendar.MONDAY:
                return monday;
            case Calendar.TUESDAY:
                return tuesday;
            case Calendar.WEDNESDAY:
                return wednesday;
            case Calendar.THURSDAY:
                return thursday;
            case Calendar.FRIDAY:
                return friday;
            case Calendar.SATURDAY:
                return saturday;
            default:
                throw new IllegalArgumentException("Not a Calendar day: " + day);
        }
    }

    public void setRecurring(int day, boolean recurring) {
        switch (day) {
            case Calendar.SUNDAY:
                sunday = recurring;
                break;
            case Calendar.MONDAY:
                monday = recurring;
                break;
            case Calendar.TUESDAY:
                tuesday = recurring;
                break;
            case Calendar.WEDNESDAY:
                wednesday = recurring;
                break;
            case Calendar.THURSDAY:
                thursday = recurring;
                break;
            case Calendar.FRIDAY:
                friday = recurring;
                break;
            case Calendar.SATURDAY:
                saturday = recurring;
                break;
            default:
                throw new IllegalArgumentException("Not a Calendar day: " + day);
        }
    }

    public int getRecurringDayCount() {
        int count = 0;
        // Relies on the Calendar day constants running consecutively from SUNDAY to SATURDAY.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            if (isRecurring(day)) count++;
        }
        return count;
    }

    public boolean hasRecurrence() {
        return getRecurringDayCount() > 0;
    }

    /** Wall-clock millis of the next ring. */
    public long getRingTime() {
        return ringTimeAfter(System.currentTimeMillis());
    }

    /** Millis until the next ring. */
    public long getRingsIn() {
        // now is read once and used for both the search and the subtraction; since the search only
        // returns times after now, the result is always positive.
        long now = System.currentTimeMillis();
        return ringTimeAfter(now) - now;
    }

    public boolean ringsWithin(int minutes) {
        return getRingsIn() <= TimeUnit.MINUTES.toMillis(minutes);
    }

    public boolean ringsWithinHours(int hours) {
        return ringsWithin((int) TimeUnit.HOURS.toMinutes(hours));
    }

    /**
     * The first hour:minutes after now, from the designated date on when that is still ahead, on a
     * repeat day if there are any; the one after it while the upcoming ring is ignored.
     */
    long ringTimeAfter(long now) {
        Calendar calendar = Calendar.getInstance();
        // Begins on the later of now and designatedDate.
        calendar.setTimeInMillis(Math.max(now, designatedDate));
        // Puts the alarm's time on that start day; the result may lie before now, which the loop
        // below corrects.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        boolean recurring = hasRecurrence();
        // One extra qualifying day to pass over while the upcoming ring is ignored.
        int skip = ignoreUpcomingRingTime ? 1 : 0;
        // Moves a day at a time until the time is after now, falls on a repeat day when there are
        // any, and the skip is used up; skip-- is only reached once the first two tests pass, so
        // exactly one qualifying ring is skipped. Example: 07:00 on Monday and Wednesday, now
        // Monday 08:00, ignore set: Monday is past, Tuesday is no repeat day, Wednesday qualifies
        // but uses the skip, Thursday to Sunday are no repeat days, so the result is next Monday
        // 07:00.
        while (calendar.getTimeInMillis() <= now
                || (recurring && !isRecurring(calendar.get(Calendar.DAY_OF_WEEK)))
                || skip-- > 0) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }

    @Override
    public boolean equals(Object other) {
        // Only id is compared: any two alarms with id 0 are equal, whatever their other fields.
        return other instanceof Alarms && ((Alarms) other).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        StringBuilder days = new StringBuilder();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            // Appends Calendar day numbers, e.g. "246" for Monday, Wednesday and Friday.
            if (isRecurring(day)) days.append(day);
        }
        return String.format("Alarms(id=%d, time=%02d:%02d, label=%s, ringtone=%s, vibrates=%b, enabled=%b, "
                        + "days=%s, designatedDate=%d, snoozingUntil=%d, ignoreUpcomingRingTime=%b)",
                id, hour, minutes, label, ringtone, vibrates, enabled, days, designatedDate,
                snoozingUntilMillis, ignoreUpcomingRingTime);
    }
}

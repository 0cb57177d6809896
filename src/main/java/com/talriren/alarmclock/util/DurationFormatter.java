/*
 * Turns a millisecond span into a localized phrase of days, hours and minutes. formatDuration
 * splits the span with splitMillis and rounds leftover seconds to the nearest minute, carrying
 * into hours and days. It then picks a string resource whose wording matches which units are zero,
 * one or more, and formats it. The abbreviated flag swaps this plural-aware table for a shorter
 * one that only separates zero from non-zero.
 */
package com.talriren.alarmclock.util;

import android.content.Context;

import com.xuanad.clock.R;

import java.util.concurrent.TimeUnit;

/**
 * 用于格式化时间间隔
 */
public class DurationFormatter {
    /**
     * 得到duration的plural String资源
     */
    private static int getPluralRes(long days, long hours, long minutes) {
        // Selects among 27 resources: days, then hours, then minutes are each classed as zero, one
        // or more. For example, 2 days 1 hour 0 minutes picks days_and_hour.
        if (days == 0) {
            if (hours == 0) {
                if (minutes == 0) {
                    // A span that rounds to zero minutes, such as 29 seconds, lands here.
                    return R.string.less_than_one_minute;
                } else if (minutes == 1) {
                    return R.string.minute;
                } else {
                    return R.string.minutes;
                }
            } else if (hours == 1) {
                if (minutes == 0) {
                    return R.string.hour;
                } else if (minutes == 1) {
                    return R.string.hour_and_minute;
                } else {
                    return R.string.hour_and_minutes;
                }
            } else {
                if (minutes == 0) {
                    return R.string.hours;
                } else if (minutes == 1) {
                    return R.string.hours_and_minute;
                } else {
                    return R.string.hours_and_minutes;
                }
            }
        } else if (days == 1) {
            if (hours == 0) {
                if (minutes == 0) {
                    return R.string.day;
                } else if (minutes == 1) {
                    return R.string.day_and_minute;
                } else {
                    return R.string.day_and_minutes;
                }
            } else if (hours == 1) {
                if (minutes == 0) {
                    return R.string.day_and_hour;
                } else if (minutes == 1) {
                    return R.string.day_hour_and_minute;
                } else {
                    return R.string.day_hour_and_minutes;
                }
            } else {
                if (minutes == 0) {
                    return R.string.day_and_hours;
                } else if (minutes == 1) {
                    return R.string.day_hours_and_minute;
                } else {
                    return R.string.day_hours_and_minutes;
                }
            }
        } else {
            if (hours == 0) {
                if (minutes == 0) {
                    return R.string.days;
                } else if (minutes == 1) {
                    return R.string.days_and_minute;
                } else {
                    return R.string.days_and_minutes;
                }
            } else if (hours == 1) {
                if (minutes == 0) {
                    return R.string.days_and_hour;
                } else if (minutes == 1) {
                    return R.string.days_hour_and_minute;
                } else {
                    return R.string.days_hour_and_minutes;
                }
            } else {
                if (minutes == 0) {
                    return R.string.days_and_hours;
                } else if (minutes == 1) {
                    return R.string.days_hours_and_minute;
                } else {
                    return R.string.days_hours_and_minutes;
                }
            }
        }
    }

    /**
     * 构建段落时间格式表述
     */
    public static String formatDuration(Context context, long millis, boolean abbreviated) {
        // The array holds days, hours, minutes, seconds and milliseconds in that order, already
        // rounded to the nearest second.
        long[] duration = splitMillis(millis);
        long days = duration[0];
        long hours = duration[1];
        long minutes = duration[2];
        // Seconds are used only for rounding and never reach the formatted text.
        long seconds = duration[3];

        /* 四舍五入 */
        if (seconds >= 30) {
            minutes++;
            if (minutes == 60) {
                minutes = 0;
                hours++;
                if (hours == 24) {
                    hours = 0;
                    days++;
                }
            }
        }

        int resid = abbreviated ? getAbbrevRes(days, hours, minutes) : getPluralRes(days, hours, minutes);
        // Days, hours and minutes are always passed in that order as format arguments, whichever
        // resource was chosen.
        return context.getString(resid, days, hours, minutes);
    }

    /**
     * 从"毫秒"转换成"xx天xx小时xx分钟xx秒xx毫秒"
     */
    public static long[] splitMillis(long millis) {
        return splitDuration(millis, TimeUnit.MILLISECONDS, true);
    }

    /**
     * 分割时间
     */
    public static long[] splitDuration(long duration, TimeUnit timeUnit, boolean millisRounding) {
        // Each unit is the whole-span conversion reduced modulo the next larger unit. For example,
        // 90061500 ms gives 1 day, 1 hour, 1 minute, 1 second and 500 ms, and rounding turns that
        // into 2 seconds and 0 ms.
        long days = timeUnit.toDays(duration);
        long hours = timeUnit.toHours(duration) % 24;
        long minutes = timeUnit.toMinutes(duration) % 60;
        long seconds = timeUnit.toSeconds(duration) % 60;
        // When the unit is coarser than milliseconds this is 0, so rounding never fires.
        long millis = timeUnit.toMillis(duration) % 1000;

        if (millisRounding) {
            // Half a second or more rounds the seconds up and clears the millis, carrying into
            // minutes, hours and days as each unit overflows.
            if (millis >= 500) {
                seconds++;
                millis = 0;

                if (seconds == 60) {
                    minutes++;
                    seconds = 0;

                    if (minutes == 60) {
                        hours++;
                        minutes = 0;

                        if (hours == 24) {
                            days++;
                            hours = 0;
                        }
                    }
                }
            }
        }

        return new long[]{days, hours, minutes, seconds, millis};
    }

    /**
     * 得到duration的缩写String资源
     */
    private static int getAbbrevRes(long days, long hours, long minutes) {
        // Only zero versus non-zero matters here, which gives eight resources. For example, 1 day
        // 0 hours 5 minutes picks abbrev_days_and_minutes.
        if (days == 0) {
            if (hours == 0) {
                if (minutes == 0) {
                    return R.string.abbrev_less_than_one_minute;
                } else {
                    return R.string.abbrev_minutes;
                }
            } else {
                if (minutes == 0) {
                    return R.string.abbrev_hours;
                } else {
                    return R.string.abbrev_hours_and_minutes;
                }
            }
        } else {
            if (hours == 0) {
                if (minutes == 0) {
                    return R.string.abbrev_days;
                } else {
                    return R.string.abbrev_days_and_minutes;
                }
            } else {
                if (minutes == 0) {
                    return R.string.abbrev_days_and_hours;
                } else {
                    return R.string.abbrev_days_hours_and_minutes;
                }
            }
        }
    }
}

package com.talriren.alarmclock.presentation.alarms.common

import android.content.Context
import com.talriren.alarmclock.presentation.alarms.controller.AlarmSettings

/** Snooze rules of the alarm list. */
class SnoozeController {
    companion object {
        /** The snooze length in minutes, the same setting the alarm controller snoozes by. */
        fun getSnoozeMinutes(context: Context): Int = AlarmSettings.Prefs.getSnoozeDuration(context)
    }
}

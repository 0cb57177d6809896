package com.talriren.alarmclock.presentation.alarms.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talriren.alarmclock.data.BoxStoreHolder;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.controller.AlarmController;

/**
 * Fires at the ring time of a repeating alarm whose upcoming ring was dismissed, and arms its next
 * ring: the skip is cleared and the alarm scheduled and saved again. A deleted or disabled alarm
 * is left alone.
 */
public class PendingAlarmScheduler extends BroadcastReceiver {
    public static final String EXTRA_ALARM_ID = "com.example.clock2.alarms.background.PendingAlarmScheduler.extra.ALARM_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(EXTRA_ALARM_ID, -1);
        Alarms alarm = id > 0 ? BoxStoreHolder.getAlarmsBox().get(id) : null;
        if (alarm == null || !alarm.isEnabled()) {
            return;
        }
        alarm.setIgnoreUpcomingRingTime(false);
        AlarmController controller = new AlarmController(context, null);
        controller.schedule(alarm, false);
        controller.save(alarm);
    }
}

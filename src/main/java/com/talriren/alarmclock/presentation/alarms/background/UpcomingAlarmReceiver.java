package com.talriren.alarmclock.presentation.alarms.background;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.talriren.alarmclock.data.BoxStoreHolder;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.controller.AlarmController;
import com.talriren.alarmclock.util.AlarmSerializer;
import com.talriren.alarmclock.util.TimeFormatter;
import com.xuanad.clock.R;

/**
 * Posts the notification of an alarm that rings soon (no action) or is snoozed (SHOW_SNOOZING),
 * with a button that dismisses that ring; CANCEL_NOTIFICATION removes it. The notification id is
 * the alarm's id.
 */
public class UpcomingAlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_SHOW_SNOOZING = "com.example.clock2.action.SHOW_SNOOZING";
    public static final String ACTION_CANCEL_NOTIFICATION = "com.example.clock2.action.CANCEL_NOTIFICATION";
    public static final String ACTION_DISMISS_NOW = "com.example.clock2.action.DISMISS_NOW";
    public static final String EXTRA_ALARM = "com.example.clock2.extra.ALARM";
    private static final String CHANNEL_ID = "alarms";
    private static final String TAG = "upcoming_alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(EXTRA_ALARM);
        Alarms alarm = AlarmSerializer.deserialize(json);
        if (alarm == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = (int) alarm.getId();
        String action = intent.getAction();
        if (ACTION_CANCEL_NOTIFICATION.equals(action)) {
            manager.cancel(TAG, id);
        } else if (ACTION_DISMISS_NOW.equals(action)) {
            // The stored alarm is the current one; the copy in the intent dates from scheduling.
            Alarms stored = BoxStoreHolder.getAlarmsBox().get(alarm.getId());
            if (stored != null) {
                new AlarmController(context, null).cancel(stored, false, true);
            }
        } else {
            boolean snoozing = ACTION_SHOW_SNOOZING.equals(action);
            String time = TimeFormatter.formatTime(context, snoozing ? alarm.getSnoozingUntil() : alarm.getRingTime());
            String title = snoozing ? context.getString(R.string.title_snoozing_until, time)
                    : context.getString(R.string.upcoming_alarm);
            String text = snoozing ? alarm.getLabel()
                    : TextUtils.isEmpty(alarm.getLabel()) ? time : time + " " + alarm.getLabel();
            Intent dismiss = new Intent(context, UpcomingAlarmReceiver.class)
                    .setAction(ACTION_DISMISS_NOW).putExtra(EXTRA_ALARM, json);
            PendingIntent dismissIntent = PendingIntent.getBroadcast(context, id, dismiss,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.alarms_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(TAG, id, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setOngoing(true)
                    .addAction(R.drawable.ic_dismiss_alarm_24dp,
                            context.getString(snoozing ? R.string.cancel : R.string.dismiss_now), dismissIntent)
                    .build());
        }
    }
}

package com.talriren.alarmclock.presentation.alarms.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.xuanad.clock.R;
import com.talriren.alarmclock.data.BoxStoreHolder;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.background.PendingAlarmScheduler;
import com.talriren.alarmclock.presentation.alarms.background.UpcomingAlarmReceiver;
import com.talriren.alarmclock.presentation.ringtone.AlarmActivity;
import com.talriren.alarmclock.presentation.ringtone.playback.AlarmRingtoneService;
import com.talriren.alarmclock.util.AlarmSerializer;
import com.talriren.alarmclock.util.DurationFormatter;
import com.talriren.alarmclock.util.MainPendingIntents;
import com.talriren.alarmclock.util.StringHolder;
import com.talriren.alarmclock.util.TimeFormatter;

import java.util.concurrent.TimeUnit;

import io.objectbox.Box;

/**
 * @describe:TODO(alarm管控类)
 */
public final class AlarmController {

    /**
     * The application context lets the controller outlive the screen that created it without
     * holding on to that screen.
     */
    private final Context context;
    private final Box<Alarms> alarmBox;
    /**
     * May be null, in which case no Snackbar is shown.
     */
    private final View rootView;

    public AlarmController(Context context, View rootView) {
        this.context = context.getApplicationContext();
        this.rootView = rootView;
        alarmBox = BoxStoreHolder.getAlarmsBox();
    }

    private void showSnackbar(final String msg) {
        if (rootView != null) {
            // Post to the view so the Snackbar is shown on the UI thread
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(rootView, msg, Snackbar.LENGTH_LONG)
                            .show();
                }
            });
        }
    }

    /**
     * The alarm id is the request code, so each alarm gets its own PendingIntent. With
     * lookupOnly, FLAG_NO_CREATE returns the existing PendingIntent or null and never creates
     * one. Otherwise FLAG_CANCEL_CURRENT replaces any existing one, so the new extras take effect.
     */
    private PendingIntent createRingingIntent(Alarms alarm, boolean lookupOnly) {
        Intent intent = new Intent(context, AlarmActivity.class)
                .putExtra(AlarmActivity.EXTRA_RINGING_OBJECT, AlarmSerializer.serialize(alarm));
        int flag = lookupOnly
                ? PendingIntent.FLAG_NO_CREATE
                : PendingIntent.FLAG_CANCEL_CURRENT;
        return PendingIntent.getActivity(context, (int) alarm.getId(), intent, flag);
    }

    private PendingIntent createUpcomingIntent(Alarms alarm, boolean lookupOnly) {
        Intent intent = new Intent(context, UpcomingAlarmReceiver.class)
                .putExtra(UpcomingAlarmReceiver.EXTRA_ALARM, AlarmSerializer.serialize(alarm));
        // The action is set only for snoozed alarms. Intent matching compares actions, so a
        // FLAG_NO_CREATE lookup finds only an intent built in the same snooze state.
        if (alarm.isSnoozed()) intent.setAction(UpcomingAlarmReceiver.ACTION_SHOW_SNOOZING);
        int flag = lookupOnly
                ? PendingIntent.FLAG_NO_CREATE
                : PendingIntent.FLAG_CANCEL_CURRENT;
        return PendingIntent.getBroadcast(context, (int) alarm.getId(), intent, flag);
    }

    /**
     * Order matters: snooze sets the snooze end, schedule uses it as the off time, and save stores
     * the result last.
     */
    public void snooze(Alarms alarm) {
        alarm.snooze(AlarmSettings.Prefs.getSnoozeDuration(context));
        // Schedule as if it were set.
        schedule(alarm, false);
        StringHolder.setValue(context.getString(R.string.title_snoozing_until,
                TimeFormatter.formatTime(context, alarm.getSnoozingUntil())));
        save(alarm);
    }

    public void schedule(Alarms alarm, boolean showsSnackbar) {
        // A disabled alarm is never scheduled, and its existing intents are left as they are.
        if (!alarm.isEnabled()) return;

        // Cancel any Upcoming notification already posted for this alarm.
        sendCancelNotification(alarm);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long offTime = alarm.isSnoozed() ? alarm.getSnoozingUntil() : alarm.getRingTime();
        PendingIntent ringIntent = createRingingIntent(alarm, false);
        // From API 21, setAlarmClock registers an alarm clock with the system, with showIntent
        // attached for display. Older versions use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PendingIntent showIntent = MainPendingIntents.getMainPendingIntent(context,
                    0, alarm.getId());
            am.setAlarmClock(new AlarmManager.AlarmClockInfo(offTime, showIntent), ringIntent);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, offTime, ringIntent);
            // In the case of AlarmClockInfo, the system takes care of sending this broadcast.
            Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
            alarmChanged.putExtra("alarmSet", true);
            context.sendBroadcast(alarmChanged);
        }

        int upcomingHours = AlarmSettings.Prefs.getUpcomingHours(context);
        // If upcomingHours == 0, the user can still interact with Snoozing alarms, in which case
        // we should schedule their Upcoming alarms regardless of the user's preference on showing
        // Upcoming Alarms.
        if (upcomingHours > 0 || alarm.isSnoozed()) {
            // The Upcoming alarm fires upcomingHours before the off time, e.g. 2 hours before an
            // 08:00 off time is 06:00. When the value is 0 it fires at the off time. am.set may
            // deliver late.
            am.set(AlarmManager.RTC_WAKEUP, offTime - TimeUnit.HOURS.toMillis(upcomingHours),
                    createUpcomingIntent(alarm, false));
        }
        // Here showsSnackbar only decides whether the "alarm set for" Snackbar appears.
        if (showsSnackbar) {
            String durationText = DurationFormatter.formatDuration(context, alarm.getRingsIn(), false);
            String msg = context.getString(R.string.alarm_set_for, durationText);
            showSnackbar(msg);
        }
    }

    /**
     * Cancels the ringing and Upcoming intents of the given alarm, shows a Snackbar if an
     * Upcoming alarm was dismissed, then disables a non-repeating alarm or reschedules a
     * repeating one, saves it and stops the ringtone service.
     *
     * @param showsUpcoming      true if a Snackbar should be shown for a dismissed Upcoming alarm
     * @param canDismissUpcoming true if an enabled repeating alarm should be scheduled again
     */
    public void cancel(Alarms alarm, boolean showsUpcoming, boolean canDismissUpcoming) {
        Log.d("AlarmController", "Cancelling alarm " + alarm);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // FLAG_NO_CREATE yields null when nothing was scheduled, so the cancel steps run only for
        // an intent that exists.
        PendingIntent ringIntent = createRingingIntent(alarm, true);
        if (ringIntent != null) {
            am.cancel(ringIntent);
            // PendingIntent.cancel also invalidates the token, so later FLAG_NO_CREATE lookups no
            // longer find it.
            ringIntent.cancel();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // In the case of AlarmClockInfo, the system takes care of sending this broadcast.
                Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
                alarmChanged.putExtra("alarmSet", false);
                context.sendBroadcast(alarmChanged);
            }
        }

        PendingIntent upcomingIntent = createUpcomingIntent(alarm, true);
        if (upcomingIntent != null) {
            am.cancel(upcomingIntent);
            upcomingIntent.cancel();
        }

        sendCancelNotification(alarm);

        int upcomingHours = AlarmSettings.Prefs.getUpcomingHours(context);
        // A snoozed alarm always had its Upcoming alarm scheduled, whatever upcomingHours is.
        if ((upcomingHours > 0 && showsUpcoming && alarm.ringsWithinHours(upcomingHours))
                || alarm.isSnoozed()) {
            long offTime = alarm.isSnoozed() ? alarm.getSnoozingUntil() : alarm.getRingTime();
            String timeText = TimeFormatter.formatTime(context, offTime);
            String msg = context.getString(R.string.upcoming_alarm_dismissed, timeText);
            showSnackbar(msg);
        }

        // Ended only now: the snoozed Upcoming intent and the message above depend on the snooze.
        if (alarm.isSnoozed()) {
            alarm.stopSnoozing();
        }

        if (!alarm.hasRecurrence()) {
            // Disable the non-repeating alarm.
            alarm.setEnabled(false);
        } else if (alarm.isEnabled() && canDismissUpcoming) {
            if (alarm.ringsWithinHours(upcomingHours)) {
                // Read before the skip is set, which moves getRingTime to the ring after.
                long ringTime = alarm.getRingTime();
                alarm.setIgnoreUpcomingRingTime(true);
                // PendingAlarmScheduler schedules the next occurrence once the ring time has passed.
                Intent intent = new Intent(context, PendingAlarmScheduler.class)
                        .putExtra(PendingAlarmScheduler.EXTRA_ALARM_ID, alarm.getId());
                // This uses the same request code as the other intents but a different component,
                // so it does not replace them.
                PendingIntent pi = PendingIntent.getBroadcast(context,
                        (int) alarm.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, ringTime, pi);
            } else {
                // Outside the Upcoming window, the next occurrence is scheduled at once and no
                // Snackbar is shown.
                schedule(alarm, false);
            }
        }

        // Saved after the enable and recurrence decision, so the stored alarm reflects the
        // outcome.
        save(alarm);

        // Stops any ringtone that is playing, whichever branch ran above.
        context.stopService(new Intent(context, AlarmRingtoneService.class));
    }

    /**
     * Sends a broadcast to {@link UpcomingAlarmReceiver} to cancel the Upcoming
     * Alarms notification for the given alarm.
     */
    public void sendCancelNotification(Alarms alarm) {
        Intent intent = new Intent(context, UpcomingAlarmReceiver.class)
                .setAction(UpcomingAlarmReceiver.ACTION_CANCEL_NOTIFICATION)
                .putExtra(UpcomingAlarmReceiver.EXTRA_ALARM, AlarmSerializer.serialize(alarm));
        context.sendBroadcast(intent);
    }

    /**
     * Stores the given alarm in the {@link com.talriren.alarmclock.data.table.Alarms} box.
     */
    public void save(Alarms alarm) {
        alarmBox.put(alarm);
    }
}

/*
 * Drives the app's real main screen, create screen, ringing screen, ringtone service and receivers
 * under Robolectric, while alarms live in the BoxStoreHolder box. Scheduling is observed through
 * the shadow AlarmManager. Helpers seed alarms straight into the box, sometimes scheduling them
 * through AlarmController, then start the main screen and move the editor's request and result
 * between activities by hand. Scheduled PendingIntents are found by target class plus a request
 * code equal to the alarm id. Time moves only through SystemClock.setCurrentTimeMillis, and the
 * main looper is idled after actions so posted work, Snackbars and row rebinds happen before
 * assertions.
 */
package com.talriren.alarmclock.presentation.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talriren.alarmclock.data.BoxStoreHolder;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.MainActivity;
import com.talriren.alarmclock.presentation.alarms.background.PendingAlarmScheduler;
import com.talriren.alarmclock.presentation.alarms.background.UpcomingAlarmReceiver;
import com.talriren.alarmclock.presentation.alarms.controller.AlarmController;
import com.talriren.alarmclock.presentation.ringtone.AlarmActivity;
import com.talriren.alarmclock.presentation.ringtone.playback.AlarmRingtoneService;
import com.talriren.alarmclock.util.AlarmSerializer;
import com.xuanad.clock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarm list, editor, switches, edit mode, ringing and notifications, driven through the app's
 * own screens and services. The app's classes are instrumented so that their clock is
 * Robolectric's, set here to Wednesday 7 January 2026, 06:00 local time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talriren.alarmclock", qualifiers = "h1000dp")
public class AlarmScreensTest {
    /**
     * Calendar's day constants, Sunday (1) through Saturday (7), so an alarm gets every day of the
     * week.
     */
    private static final int[] EVERY_DAY = {1, 2, 3, 4, 5, 6, 7};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow records every alarm set with it; scheduled(), count() and fire() all read that
     * record.
     */
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Set by start(); view(), row(), openEditor() and save() need start() to have run first.
     */
    private MainActivity main;
    /**
     * Kept by openEditor() so save() can hand the result back against the same request.
     */
    private Intent editorRequest;

    /** Local time on a day of January 2026 (the 7th is a Wednesday). */
    private static long at(int day, int hour, int minute) {
        // clear() zeroes seconds and milliseconds, so these times compare exactly with ring times;
        // the default time zone is used. Example: at(8, 6, 8) is Thursday 06:08.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.JANUARY, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Before
    public void setClock() {
        // Runs before each test, so at(7, 9, 30) is 3 h 30 min ahead and a 06:05 alarm is five
        // minutes ahead.
        SystemClock.setCurrentTimeMillis(at(7, 6, 0));
    }

    /**
     * Stores a new alarm with the given days recurring; with no days it is a one-off. It is put
     * into the box before any scheduling, because lookups later use getId().
     */
    private static Alarms alarm(int hour, int minutes, boolean enabled, int... days) {
        Alarms alarm = new Alarms();
        alarm.setHour(hour);
        alarm.setMinutes(minutes);
        alarm.setEnabled(enabled);
        for (int day : days) alarm.setRecurring(day, true);
        BoxStoreHolder.getAlarmsBox().put(alarm);
        return alarm;
    }

    private Alarms scheduledAlarm(int hour, int minutes, int... days) {
        Alarms alarm = alarm(hour, minutes, true, days);
        // Schedules the stored alarm the way the app does, so its ring and upcoming intents exist
        // before the screen starts.
        new AlarmController(app, null).schedule(alarm, false);
        return alarm;
    }

    private static Alarms stored(Alarms alarm) {
        // Rereads the box, so assertions see what the app saved rather than the test's own object;
        // the result is null once the alarm is deleted.
        return BoxStoreHolder.getAlarmsBox().get(alarm.getId());
    }

    private void start() {
        // Launches the way a launcher would. setup() runs the activity through create, start and
        // resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        // Empties both queues of started activities so that openEditor() later sees only what a
        // tap started. The non-short-circuit | calls both getters on every pass; with || the
        // second queue would stay full while the first still returned intents.
        while (shadowOf(app).getNextStartedActivity() != null | shadowOf(main).getNextStartedActivityForResult() != null) {
        }
    }

    /** The create screen the last tap started. */
    private AlarmClockCreateActivity openEditor() {
        // Takes the next queued for-result request, which is the tap's own because start() emptied
        // the queue.
        editorRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AlarmClockCreateActivity.class, editorRequest).setup().get();
    }

    /** Saves the screen and hands its result back to the main screen. */
    private void save(AlarmClockCreateActivity screen) {
        screen.findViewById(R.id.btn_save).performClick();
        // The screen must be finishing, meaning it has set its result, before that result is
        // delivered to the main screen's onActivityResult.
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(editorRequest, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void idle() {
        // Runs the main-looper tasks due at the current time without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /** The row at the position, a few frames on (rows rebind at the next layout). */
    private View row(int position) {
        // Moving the looper clock 50 ms lets the posted layout pass run. getChildAt matches
        // adapter position only while every row is on screen, which the tall h1000dp configuration
        // gives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((RecyclerView) view(R.id.recycler_view)).getChildAt(position);
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Returns null for a hidden view, whether GONE or INVISIBLE, so assertNull means the field
        // is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** The alarm set with the AlarmManager for this alarm and component, or null. */
    private ScheduledAlarm scheduled(Class<?> component, Alarms alarm) {
        // Matches both the target class and a request code equal to the alarm id, so each alarm's
        // ring and upcoming intents are told apart; the first match wins.
        for (ScheduledAlarm scheduled : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(scheduled.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(component.getName())
                    && shadowOf(scheduled.operation).getRequestCode() == alarm.getId()) {
                return scheduled;
            }
        }
        return null;
    }

    /**
     * Counts across all alarms for one target class, which shows whether an edit replaced the ring
     * rather than added one.
     */
    private int count(Class<?> component) {
        int count = 0;
        for (ScheduledAlarm scheduled : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName().equals(component.getName())) count++;
        }
        return count;
    }

    /** Ring intent at the ring time (as an alarm clock) carrying the alarm, upcoming intent two hours before. */
    private void assertScheduled(Alarms alarm, long ringTime) {
        ScheduledAlarm ring = scheduled(AlarmActivity.class, alarm);
        // An exact trigger time plus alarm-clock info shows the ring was set as an alarm clock.
        // The serialized extra must decode to the same id. Example: a 07:30 ring puts the upcoming
        // intent at 05:30.
        assertEquals(ringTime, ring.triggerAtTime);
        assertNotNull(ring.getAlarmClockInfo());
        String json = shadowOf(ring.operation).getSavedIntent().getStringExtra(AlarmActivity.EXTRA_RINGING_OBJECT);
        assertEquals(alarm.getId(), AlarmSerializer.deserialize(json).getId());
        assertEquals(ringTime - 2 * 3600_000L, scheduled(UpcomingAlarmReceiver.class, alarm).triggerAtTime);
    }

    private void assertUnscheduled(Alarms alarm) {
        // The messages say which of the two intents was still set.
        assertNull("ring", scheduled(AlarmActivity.class, alarm));
        assertNull("upcoming", scheduled(UpcomingAlarmReceiver.class, alarm));
    }

    /** The text of the Snackbar shown in the given screen, or null. */
    private String snackbar(View root) {
        // Idles first so the Snackbar's posted show runs. The search starts at the root view, so
        // the text is found wherever the bar attached, and null means none is in the hierarchy.
        idle();
        TextView text = root.getRootView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private void send(PendingIntent intent) throws Exception {
        // Idling after the send lets the receiver or service the intent targets run before
        // assertions.
        intent.send();
        idle();
    }

    /** The AlarmManager fires the alarm set for this alarm and component. */
    private void fire(Class<?> component, Alarms alarm) {
        // The alarm must be scheduled for that component; the shadow then sends its PendingIntent.
        shadowOf(am).fireAlarm(scheduled(component, alarm));
        idle();
    }

    @Test
    public void listRowsEmptyViewAndDivider() {
        // With no alarms, the list's only child wraps the empty-state text, and the divider
        // decoration still gives it a 1 px bottom offset.
        start();
        RecyclerView list = view(R.id.recycler_view);
        TextView empty = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.no_alarms), empty.getText().toString());
        Rect offsets = new Rect();
        list.getItemDecorationAt(0).getItemOffsets(offsets, empty, list, null);
        assertEquals(1, offsets.bottom);

        // The alarms are seeded after the screen has started, and row() idles so the list picks
        // them up. Rows follow the order they were put in, not the time: 06:05, then 18:30, then
        // 07:00.
        Alarms soon = alarm(6, 5, true, EVERY_DAY);
        soon.setLabel("Work");
        BoxStoreHolder.getAlarmsBox().put(soon);
        alarm(18, 30, false, Calendar.WEDNESDAY, Calendar.MONDAY);
        Alarms snoozed = alarm(7, 0, true);
        // The snooze is applied after the first put, so the alarm is put again to store it.
        snoozed.snooze(10);
        BoxStoreHolder.getAlarmsBox().put(snoozed);

        View first = row(0);
        TextView time = first.findViewById(R.id.tv_time);
        assertEquals("6:05 AM", time.getText().toString());
        Spanned spanned = (Spanned) time.getText();
        // In "6:05 AM" the span starts at 4, the space before "AM".
        assertEquals(4, spanned.getSpanStart(spanned.getSpans(0, 7, RelativeSizeSpan.class)[0]));
        assertEquals("Work", text(first, R.id.tv_label));
        assertEquals(app.getString(R.string.every_day), text(first, R.id.tv_recurring_days));
        // Five minutes from 06:00 to 06:05, in the short form.
        assertEquals("5分", text(first, R.id.tv_countdown));
        assertEquals(app.getString(R.string.dismiss_now), text(first, R.id.btn_dismiss));
        assertTrue(((CompoundButton) first.findViewById(R.id.switch_on_off)).isChecked());

        View off = row(1);
        assertEquals("6:30 PM", ((TextView) off.findViewById(R.id.tv_time)).getText().toString());
        // A disabled alarm's time uses the textAssist color, and it shows no countdown or dismiss
        // button.
        assertEquals(ContextCompat.getColor(app, R.color.textAssist), ((TextView) off.findViewById(R.id.tv_time)).getCurrentTextColor());
        assertNull(text(off, R.id.tv_label));
        // Days were set Wednesday first, yet the row lists them in week order.
        assertEquals("Mon, Wed", text(off, R.id.tv_recurring_days));
        assertNull(text(off, R.id.tv_countdown));
        assertNull(text(off, R.id.btn_dismiss));
        assertFalse(((CompoundButton) off.findViewById(R.id.switch_on_off)).isChecked());

        View third = row(2);
        assertNull(text(third, R.id.tv_recurring_days));
        // The countdown runs to the set time of 07:00, one hour away, not to the snooze end at
        // 06:10.
        assertEquals("1小时", text(third, R.id.tv_countdown));
        Button button = third.findViewById(R.id.btn_dismiss);
        assertEquals(app.getString(R.string.title_snoozing_until, "6:10 AM"), text(third, R.id.btn_dismiss));
        // The snoozed row's button shows the snooze end and the cancel-snooze icon as its start
        // drawable.
        assertEquals(R.drawable.ic_cancel_snooze, shadowOf(button.getCompoundDrawablesRelative()[0]).getCreatedFromResId());
    }

    @Test
    public void createSavesSchedulesAndTellsWhen() {
        start();
        view(R.id.fab).performClick();
        AlarmClockCreateActivity screen = openEditor();
        TimePicker picker = screen.findViewById(R.id.time_picker);
        // 09:30 is still ahead at 06:00 on the 7th, so the one-off rings the same day, 3 h 30 min
        // later, as the Snackbar says.
        picker.setCurrentHour(9);
        picker.setCurrentMinute(30);
        ((EditText) screen.findViewById(R.id.et_label)).setText("Gym");
        save(screen);
        // The first and only stored alarm is the one just created.
        Alarms saved = BoxStoreHolder.getAlarmsBox().getAll().get(0);
        assertTrue(saved.isEnabled());
        assertEquals("Gym", saved.getLabel());
        assertFalse(saved.hasRecurrence());
        assertScheduled(saved, at(7, 9, 30));
        assertEquals("闹钟将于3小时30分钟后响铃。", snackbar(view(R.id.coordinator_main_content)));
        assertEquals("9:30 AM", text(row(0), R.id.tv_time));
    }

    @Test
    public void editChangesTheAlarmAndReschedulesIt() {
        Alarms alarm = scheduledAlarm(9, 30);
        start();
        row(0).performClick();
        AlarmClockCreateActivity screen = openEditor();
        TimePicker picker = screen.findViewById(R.id.time_picker);
        // The editor opens on the tapped alarm's stored time.
        assertEquals(9, (int) picker.getCurrentHour());
        picker.setCurrentHour(10);
        picker.setCurrentMinute(15);
        // Slot 4 is Thursday in this locale (weeks start on Sunday).
        screen.findViewById(R.id.day4).performClick();
        save(screen);
        Alarms saved = stored(alarm);
        // Editing updates the alarm instead of adding a new one.
        assertEquals(1, BoxStoreHolder.getAlarmsBox().getAll().size());
        assertTrue(saved.isRecurring(Calendar.THURSDAY));
        assertEquals(1, count(AlarmActivity.class));
        // Wednesday isn't a chosen day, so the next ring is Thursday the 8th at 10:15, which is 1
        // day 4 h 15 min from Wednesday 06:00. The count of 1 shows the old 09:30 ring was
        // replaced.
        assertScheduled(saved, at(8, 10, 15));
        assertEquals("闹钟将于1天4小时15分钟后响铃。", snackbar(view(R.id.coordinator_main_content)));
        assertEquals("10:15 AM", text(row(0), R.id.tv_time));
    }

    @Test
    public void switchCancelsAndSchedules() {
        Alarms alarm = scheduledAlarm(6, 30);
        // Snoozing through the controller sets its upcoming intent, which row 1's switch must
        // later cancel.
        Alarms snoozed = alarm(7, 0, true);
        new AlarmController(app, null).snooze(snoozed);
        start();
        View coordinator = view(R.id.coordinator_main_content);

        ((CompoundButton) row(0).findViewById(R.id.switch_on_off)).setChecked(false);
        // Unchecking cancels both the ring and the upcoming intent and stores the alarm as
        // disabled.
        assertUnscheduled(alarm);
        assertFalse(stored(alarm).isEnabled());
        assertEquals(app.getString(R.string.upcoming_alarm_dismissed, "6:30 AM"), snackbar(coordinator));

        ((CompoundButton) row(0).findViewById(R.id.switch_on_off)).setChecked(true);
        // Rechecking schedules today's 06:30 again, 30 minutes ahead.
        assertScheduled(stored(alarm), at(7, 6, 30));
        assertTrue(stored(alarm).isEnabled());
        assertEquals("闹钟将于30分钟后响铃。", snackbar(coordinator));

        assertNotNull(scheduled(UpcomingAlarmReceiver.class, snoozed));
        ((CompoundButton) row(1).findViewById(R.id.switch_on_off)).setChecked(false);
        // Switching off a snoozed alarm also clears its snooze; the Snackbar names the 06:10
        // snooze end, not the 07:00 set time.
        assertUnscheduled(snoozed);
        assertFalse(stored(snoozed).isSnoozed());
        assertEquals(app.getString(R.string.upcoming_alarm_dismissed, "6:10 AM"), snackbar(coordinator));
    }

    @Test
    public void dismissNowEndsOneOffAndSkipsRepeatingRing() throws Exception {
        Alarms once = scheduledAlarm(6, 5);
        Alarms daily = scheduledAlarm(6, 8, EVERY_DAY);
        start();

        // On a one-off alarm, dismissing the next ring turns the alarm off and cancels it.
        row(0).findViewById(R.id.btn_dismiss).performClick();
        assertFalse(stored(once).isEnabled());
        assertUnscheduled(once);
        assertFalse(((CompoundButton) row(0).findViewById(R.id.switch_on_off)).isChecked());

        // For a daily alarm, dismissing keeps it enabled and cancels both intents. It moves the
        // stored ring time to tomorrow's 06:08 and sets a PendingAlarmScheduler alarm at today's
        // 06:08.
        row(1).findViewById(R.id.btn_dismiss).performClick();
        assertEquals(app.getString(R.string.upcoming_alarm_dismissed, "6:08 AM"), snackbar(view(R.id.coordinator_main_content)));
        assertTrue(stored(daily).isEnabled());
        assertUnscheduled(daily);
        assertEquals(at(8, 6, 8), stored(daily).getRingTime());
        assertEquals(at(7, 6, 8), scheduled(PendingAlarmScheduler.class, daily).triggerAtTime);

        // Once the skipped ring's time passes, that scheduler alarm fires and sets the normal ring
        // and upcoming intents for the 8th.
        SystemClock.setCurrentTimeMillis(at(7, 6, 8));
        fire(PendingAlarmScheduler.class, daily);
        assertScheduled(stored(daily), at(8, 6, 8));
    }

    @Test
    public void editModeSelectsAndDeletes() {
        Alarms first = scheduledAlarm(7, 0);
        Alarms kept = scheduledAlarm(8, 0);
        Alarms third = scheduledAlarm(9, 0);
        start();
        // A long press enters edit mode with the pressed row already selected. It hides the add
        // button, locks the drawer shut and hides the row switches.
        row(0).performLongClick();
        assertEquals(View.GONE, view(R.id.fab).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) view(R.id.drawer)).getDrawerLockMode(GravityCompat.START));
        CompoundButton selectAll = view(R.id.cb_select_all);
        // The delete action is the first menu item of the toolbar that holds the select-all box,
        // and its badge shows the selection count.
        View delete = ((Toolbar) selectAll.getParent()).getMenu().getItem(0).getActionView();
        assertEquals("1", text(delete, R.id.badge_number));
        assertEquals(View.GONE, row(0).findViewById(R.id.switch_on_off).getVisibility());

        row(1).performClick();
        assertEquals("2", text(delete, R.id.badge_number));
        assertFalse(selectAll.isChecked());
        // Ticking the last row's box selects all; unticking one row keeps the others selected.
        ((CompoundButton) row(2).findViewById(R.id.cb_delete)).performClick();
        assertEquals("3", text(delete, R.id.badge_number));
        assertTrue(selectAll.isChecked());
        row(1).performClick();
        assertEquals("2", text(delete, R.id.badge_number));
        assertFalse(selectAll.isChecked());
        selectAll.performClick();
        assertEquals("3", text(delete, R.id.badge_number));
        assertTrue(((CompoundButton) row(1).findViewById(R.id.cb_delete)).isChecked());
        // Unticking select-all clears every row and hides the badge, so the count is null rather
        // than "0".
        selectAll.performClick();
        assertNull(text(delete, R.id.badge_number));
        assertFalse(((CompoundButton) row(1).findViewById(R.id.cb_delete)).isChecked());
        row(0).performClick();
        row(2).performClick();
        assertEquals("2", text(delete, R.id.badge_number));

        // Rows 0 and 2 are selected, so only the 08:00 alarm survives, still scheduled. Edit mode
        // ends and the add button returns.
        delete.performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.fab).getVisibility());
        assertEquals(1, BoxStoreHolder.getAlarmsBox().getAll().size());
        assertNull(stored(first));
        assertNull(stored(third));
        assertUnscheduled(first);
        assertUnscheduled(third);
        assertScheduled(kept, at(7, 8, 0));

        row(0).performLongClick();
        assertEquals("1", text(delete, R.id.badge_number));
        // Back leaves edit mode and unlocks the drawer instead of finishing the main screen.
        main.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.fab).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) view(R.id.drawer)).getDrawerLockMode(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void ringingPlaysSnoozesAndDismisses() throws Exception {
        Alarms alarm = alarm(6, 30, true);
        // These fields are set on the object after its put and before scheduling, so the ring
        // intent's serialized alarm carries them.
        alarm.setVibrates(true);
        alarm.setRingtone("content://media/internal/audio/media/7");
        alarm.setLabel("Wake");
        new AlarmController(app, null).schedule(alarm, false);
        // Default alarm tone, used later by the daily alarm that has no ringtone of its own.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, "content://media/internal/audio/media/3");
        final List<MediaPlayer> players = new ArrayList<>();
        // Collects every player the app creates, so the test can reach players it never holds
        // directly.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String tone : new String[]{"content://media/internal/audio/media/7", "content://media/internal/audio/media/3"}) {
            // Registers a 60-second length with no preparation delay for both tones, so the shadow
            // player can prepare and start them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }

        // The upcoming intent fires first, two hours early; then the clock moves to 06:30 and the
        // ring intent starts AlarmActivity.
        fire(UpcomingAlarmReceiver.class, alarm);
        SystemClock.setCurrentTimeMillis(at(7, 6, 30));
        fire(AlarmActivity.class, alarm);
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), ringing.getComponent().getClassName());
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, ringing).setup().get();
        assertEquals("6:30 AM", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Wake", ((TextView) screen.findViewById(R.id.tv_label)).getText().toString());
        // The ringing screen starts the ringtone service, which is built here and given a start
        // command by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmRingtoneService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AlarmRingtoneService.class, service).create().startCommand(0, 1);
        MediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource("content://media/internal/audio/media/7"), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // A repeat index of 0 repeats the vibration pattern from its start until it is stopped.
        assertEquals(0, shadowOf(vibrator).getRepeat());

        // Snooze finishes the screen, stops the service and resets the ring ten minutes later.
        screen.findViewById(R.id.btn_snooze).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(AlarmRingtoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Ten minutes on from a clock that setting up the screens moved a few milliseconds.
        assertEquals(at(7, 6, 40), scheduled(AlarmActivity.class, alarm).triggerAtTime, 1000);
        assertTrue(stored(alarm).isSnoozed());
        // Firing the upcoming intent while snoozed shows a notification titled with the snooze
        // end.
        fire(UpcomingAlarmReceiver.class, alarm);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.title_snoozing_until, "6:40 AM"), shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());

        SystemClock.setCurrentTimeMillis(at(7, 6, 40));
        fire(AlarmActivity.class, alarm);
        screen = Robolectric.buildActivity(AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Dismissing the snoozed one-off turns it off and cancels its intents. It also clears
        // every notification and stops the service.
        screen.findViewById(R.id.btn_dismiss).performClick();
        idle();
        assertFalse(stored(alarm).isEnabled());
        assertUnscheduled(alarm);
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(AlarmRingtoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A repeating alarm without a ringtone plays the default alarm tone and is set for its next day.
        Alarms daily = alarm(6, 45, true, EVERY_DAY);
        new AlarmController(app, null).schedule(daily, false);
        SystemClock.setCurrentTimeMillis(at(7, 6, 45));
        fire(AlarmActivity.class, daily);
        screen = Robolectric.buildActivity(AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent last = service;
        // Drains the started-service queue and keeps the last intent, the one the daily alarm's
        // ringing screen started. If the queue is already empty, last keeps the earlier service
        // intent.
        for (Intent next = service; next != null; next = shadowOf(app).getNextStartedService()) last = next;
        Robolectric.buildService(AlarmRingtoneService.class, last).create().startCommand(0, 1);
        // The newest player belongs to the daily alarm, and with no ringtone set it plays the
        // default alarm tone.
        assertEquals(DataSource.toDataSource("content://media/internal/audio/media/3"), shadowOf(players.get(players.size() - 1)).getDataSource());
        screen.findViewById(R.id.btn_dismiss).performClick();
        assertTrue(stored(daily).isEnabled());
        assertScheduled(stored(daily), at(8, 6, 45));
    }

    @Test
    public void upcomingAndSnoozingNotifications() throws Exception {
        Alarms alarm = scheduledAlarm(7, 30);
        alarm.setLabel("Gym");
        // Scheduled again after the label is set, without putting the label into the box.
        new AlarmController(app, null).schedule(alarm, false);
        Alarms snoozed = alarm(9, 0, true);
        new AlarmController(app, null).snooze(snoozed);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Two hours before 07:30 is 05:30.
        assertEquals(at(7, 5, 30), scheduled(UpcomingAlarmReceiver.class, alarm).triggerAtTime);
        fire(UpcomingAlarmReceiver.class, alarm);
        // Notifications are tagged "upcoming_alarm" and numbered by the alarm id.
        Notification shown = shadowOf(manager).getNotification("upcoming_alarm", (int) alarm.getId());
        assertEquals(app.getString(R.string.upcoming_alarm), shadowOf(shown).getContentTitle());
        assertEquals("7:30 AM Gym", shadowOf(shown).getContentText());
        assertEquals(app.getString(R.string.dismiss_now), shown.actions[0].title.toString());
        // The dismiss action removes the notification, turns the alarm off and cancels it.
        send(shown.actions[0].actionIntent);
        assertNull(shadowOf(manager).getNotification("upcoming_alarm", (int) alarm.getId()));
        assertFalse(stored(alarm).isEnabled());
        assertUnscheduled(alarm);

        fire(UpcomingAlarmReceiver.class, snoozed);
        Notification snoozing = shadowOf(manager).getNotification("upcoming_alarm", (int) snoozed.getId());
        // A snoozed alarm's notification shows the snooze end, 06:10, and offers Cancel.
        assertEquals(app.getString(R.string.title_snoozing_until, "6:10 AM"), shadowOf(snoozing).getContentTitle());
        assertEquals(app.getString(R.string.cancel), snoozing.actions[0].title.toString());
        // Removing the notification through the controller clears it, while the action intent
        // captured earlier can still be sent.
        new AlarmController(app, null).sendCancelNotification(snoozed);
        idle();
        assertNull(shadowOf(manager).getNotification("upcoming_alarm", (int) snoozed.getId()));
        // Sending that intent after the notification is gone still clears the snooze and cancels
        // the intents.
        send(snoozing.actions[0].actionIntent);
        assertFalse(stored(snoozed).isSnoozed());
        assertUnscheduled(snoozed);
    }
}

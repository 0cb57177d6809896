/*
 * Drives the stopwatch three ways: through MainActivity's stopwatch page, through intents sent
 * straight to StopwatchNotificationService, and through the two chronometer widgets on their own.
 * Each test checks the views, the "start_time", "pause_time" and "chronometer_running"
 * preferences, the laps box and the notification. Robolectric only queues started intents, so
 * every click or send is followed by runServices, which delivers them to one service instance.
 * idle moves the shadow clock and then runs the main looper, and that is the only way time passes.
 * The service controller and startId are shared across calls within a test, and a service that
 * stops itself is rebuilt on the next intent.
 */
package com.talriren.alarmclock.presentation.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriren.alarmclock.data.BoxStoreHolder;
import com.talriren.alarmclock.data.table.Laps;
import com.talriren.alarmclock.presentation.MainActivity;
import com.talriren.alarmclock.presentation.stopwatch.ui.ChronometerWithMillis;
import com.talriren.alarmclock.presentation.timers.CountdownChronometer;
import com.talriren.alarmclock.ui.help.RecyclerViewHolder;
import com.talriren.alarmclock.ui.widget.NoScrollViewPager;
import com.xuanad.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The stopwatch page and its service, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences, where the assertions read the stopwatch's saved state.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Null until the first intent arrives, and null again after the service stops itself, so the
     * next intent creates a fresh instance.
     */
    private ServiceController<StopwatchNotificationService> service;
    /**
     * Grows by one for each delivered intent, as the system gives each startCommand a new id.
     */
    private int startId;

    /** Hands every started intent to one service instance, as the system would. */
    private void runServices() {
        // The whole queue is drained before anything is delivered, because the check below needs
        // to look at the next queued intent.
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent);
        }
        for (int i = 0; i < started.size(); i++) {
            // A device sends a copy; here the page's later setAction also reaches the intent it started plainly.
            Intent intent = i + 1 < started.size() && started.get(i + 1) == started.get(i)
                    ? new Intent(started.get(i)).setAction(null) : started.get(i);
            if (service == null) {
                service = Robolectric.buildService(StopwatchNotificationService.class).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            // A service that called stopSelf is destroyed here, as the system would do, so the
            // field resets for the next intent.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
        // Runs any main-looper work the service posted without moving the clock.
        idle(0);
    }

    private void send(String action) {
        // Goes through startService so the intent is queued like a real one and then handed over
        // by runServices.
        app.startService(new Intent(app, StopwatchNotificationService.class).setAction(action));
        runServices();
    }

    /** Moves the clock on and runs what is due then (a ticking chronometer's next tick). */
    private void idle(long millis) {
        // The clock moves first, so tasks timed within the window are due when the looper runs.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text without its hundredths, which the test clock's frame steps may move. */
    private static String seconds(View view) {
        String text = ((TextView) view).getText().toString();
        // Drops the last two characters: "0:00:05.37" becomes "0:00:05.".
        return text.substring(0, text.length() - 2);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(FloatingActionButton fab) {
        // The resource the FAB's drawable was created from, compared against R.drawable ids.
        return shadowOf(fab.getDrawable()).getCreatedFromResId();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void fabStartsPausesResumesThenLapAndStop() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoScrollViewPager pager = activity.findViewById(R.id.vp_main);
        // Item 1 of the pager is the stopwatch page; the idle and runServices deliver whatever
        // showing it started.
        pager.setCurrentItem(1);
        idle(0);
        runServices();
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StopwatchFragment).findFirst().get().getView();
        TextView chronometer = page.findViewById(R.id.chronometer);
        RecyclerView laps = page.findViewById(R.id.recycler_view);

        fab.performClick();
        runServices();
        assertEquals(R.drawable.ic_pause_24dp, icon(fab));
        assertTrue(prefs.getBoolean("chronometer_running", false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.new_lap).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.stop).getVisibility());
        assertEquals(1, laps.getChildCount());
        // Once started there is a single lap row, and it stays hidden while it is the only lap.
        assertEquals(View.GONE, laps.getChildAt(0).getVisibility());
        Notification shown = notifications().get(0);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Three actions; actions[0] is used further down as pause.
        assertEquals(3, shown.actions.length);

        // Trace: 5 s running shows 0:00:05, 3 s paused leaves it there, and 2 s after resuming it
        // shows 0:00:07.
        idle(5000);
        assertEquals("0:00:05.", seconds(chronometer));
        fab.performClick();
        runServices();
        assertEquals(R.drawable.ic_start_24dp, icon(fab));
        idle(3000);
        assertEquals("0:00:05.", seconds(chronometer));
        fab.performClick();
        runServices();
        idle(2000);
        assertEquals("0:00:07.", seconds(chronometer));

        page.findViewById(R.id.new_lap).performClick();
        runServices();
        idle(1000);
        // A lap taken at 7 s, then 1 s more: row 1 now shows its 7 s as both lap and total, and
        // row 2 is the running 1 s lap with its total hidden.
        assertEquals(2, laps.getChildCount());
        View first = laps.getChildAt(0);
        View second = laps.getChildAt(1);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("1", text(first, R.id.lap_number));
        assertEquals("00:07.", seconds(first.findViewById(R.id.elapsed_time)));
        assertEquals("00:07.", seconds(first.findViewById(R.id.total_time)));
        assertEquals("2", text(second, R.id.lap_number));
        assertEquals("00:01.", seconds(second.findViewById(R.id.elapsed_time)));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.total_time).getVisibility());

        // The notification's pause, pressed while the alarms page shows, leaves that page's FAB alone.
        pager.setCurrentItem(0);
        notifications().get(0).actions[0].actionIntent.send();
        runServices();
        assertFalse(prefs.getBoolean("chronometer_running", true));
        // ic_add is the alarms page's FAB icon.
        assertEquals(R.drawable.ic_add, icon(fab));
        pager.setCurrentItem(1);
        idle(0);
        // Back on the stopwatch page, its FAB shows start because the stopwatch is paused.
        assertEquals(R.drawable.ic_start_24dp, icon(fab));

        page.findViewById(R.id.stop).performClick();
        runServices();
        // Stop resets both times to 0, clears the running flag and the laps box, empties the list,
        // zeroes the display, hides both buttons and removes the notification.
        assertEquals(0, prefs.getLong("start_time", -1));
        assertEquals(0, prefs.getLong("pause_time", -1));
        assertFalse(prefs.getBoolean("chronometer_running", true));
        assertEquals(0, BoxStoreHolder.getLapsBox().getAll().size());
        assertEquals(0, laps.getChildCount());
        assertEquals("0:00:00.00", chronometer.getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.new_lap).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.stop).getVisibility());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pauseShiftsStartAndLapsCarryTheirTimeAndTotals() {
        // Trace: it runs 4 s and is paused, so lap 1 holds 4000 and has ended.
        long start = SystemClock.elapsedRealtime();
        send(StopwatchNotificationService.ACTION_START_PAUSE);
        idle(4000);
        send(StopwatchNotificationService.ACTION_START_PAUSE);
        Laps first = BoxStoreHolder.getLapsBox().getAll().get(0);
        assertEquals(4000, first.getElapsed());
        assertFalse(first.isRunning());
        // A lap taken while paused ends at the paused time.
        idle(6000);
        send(StopwatchNotificationService.ACTION_ADD_LAP);
        idle(1000);
        send(StopwatchNotificationService.ACTION_START_PAUSE);
        // Paused for 6000 + 1000 ms, so the start moves 7000 ms later and the pause time is
        // cleared.
        assertEquals(start + 7000, prefs.getLong("start_time", 0));
        assertEquals(0, prefs.getLong("pause_time", -1));
        assertTrue(prefs.getBoolean("chronometer_running", false));
        idle(3_601_250);
        // The lap that began at the paused time only counts running time: 3,601,250 ms, making a
        // total of 4000 + 3,601,250 = 3,605,250, shown as "1:00:05.25".
        send(StopwatchNotificationService.ACTION_ADD_LAP);

        List<Laps> laps = BoxStoreHolder.getLapsBox().getAll();
        assertEquals(3, laps.size());
        assertEquals(4000, laps.get(0).getTotal());
        assertEquals("00:04.00", laps.get(0).getTotalTimeText());
        assertEquals(3_601_250, laps.get(1).getElapsed());
        assertEquals(3_605_250, laps.get(1).getTotal());
        assertEquals("1:00:05.25", laps.get(1).getTotalTimeText());
        assertTrue(laps.get(2).isRunning());
        // A row bound again, as when it scrolls back into view, shows the running lap's own time.
        idle(2000);
        StopwatchLapAdapter adapter = new StopwatchLapAdapter(laps);
        RecyclerViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, 2);
        assertEquals("3", text(row.itemView, R.id.lap_number));
        // The new running lap began 2000 ms earlier, so it shows "00:02.00"; under an hour the
        // text has no hour field.
        assertEquals("00:02.00", text(row.itemView, R.id.elapsed_time));
    }

    @Test
    public void chronometersFormatUpAndDown() {
        ChronometerWithMillis up = new ChronometerWithMillis(app);
        // 65,430 ms is 1 min 5.43 s. The first flag of setShowMillis drops the hundredths and the
        // second forces the hour field.
        up.setDuration(65_430);
        assertEquals("01:05.43", up.getText().toString());
        up.setShowMillis(false, false);
        assertEquals("01:05", up.getText().toString());
        up.setShowMillis(false, true);
        assertEquals("0:01:05", up.getText().toString());
        // 3,723,000 ms is 1:02:03; one running second gives 1:02:04, and stopping freezes it
        // there.
        up.setDuration(3_723_000);
        up.setStarted(true);
        idle(1000);
        assertTrue(up.isRunning());
        assertEquals("1:02:04", up.getText().toString());
        up.setStarted(false);
        idle(1000);
        assertEquals("1:02:04", up.getText().toString());

        // A countdown shows the second it is in, and stops at zero.
        CountdownChronometer down = new CountdownChronometer(app);
        down.setDuration(60_000);
        down.start();
        idle(500);
        // At 59.5 s left the display still shows 01:00; at 0.5 s left it shows 00:01, and it rests
        // at 00:00.
        assertEquals("01:00", down.getText().toString());
        idle(59_000);
        assertEquals("00:01", down.getText().toString());
        idle(2000);
        assertEquals("00:00", down.getText().toString());
    }
}

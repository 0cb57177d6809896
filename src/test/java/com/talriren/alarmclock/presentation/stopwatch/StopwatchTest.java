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
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talriren.alarmclock.data.BoxStoreHolder;
import com.talriren.alarmclock.presentation.MainActivity;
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
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ServiceController<StopwatchNotificationService> service;
    private int startId;

    /** Hands every started intent to one service instance, as the system would. */
    private void runServices() {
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
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
        idle(0);
    }

    /** Moves the clock on and runs what is due then (a ticking chronometer's next tick). */
    private void idle(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text without its hundredths, which the test clock's frame steps may move. */
    private static String seconds(View view) {
        String text = ((TextView) view).getText().toString();
        return text.substring(0, text.length() - 2);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void fabStartsPausesResumesThenLapAndStop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NoScrollViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(1);
        idle(0);
        runServices();
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StopwatchFragment).findFirst().get().getView();
        TextView chronometer = page.findViewById(R.id.chronometer);
        RecyclerView laps = page.findViewById(R.id.recycler_view);

        fab.performClick();
        runServices();
        assertEquals(R.drawable.ic_pause_24dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertTrue(prefs.getBoolean("chronometer_running", false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.new_lap).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.stop).getVisibility());
        assertEquals(1, laps.getChildCount());
        assertEquals(View.GONE, laps.getChildAt(0).getVisibility());
        Notification shown = notifications().get(0);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(3, shown.actions.length);

        idle(5000);
        assertEquals("0:00:05.", seconds(chronometer));
        fab.performClick();
        runServices();
        assertEquals(R.drawable.ic_start_24dp, shadowOf(fab.getDrawable()).getCreatedFromResId());
        idle(3000);
        assertEquals("0:00:05.", seconds(chronometer));
        fab.performClick();
        runServices();
        idle(2000);
        assertEquals("0:00:07.", seconds(chronometer));

        page.findViewById(R.id.new_lap).performClick();
        runServices();
        idle(1000);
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

        page.findViewById(R.id.stop).performClick();
        runServices();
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
}

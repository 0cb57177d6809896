/*
 * Launches MainActivity from the package's launcher intent, switches to the timer tab and works
 * the preset grid, the hour, minute and second wheels, the FAB, the add dialog and the long-press
 * menu. It then tests TimerState's arithmetic, ReadyTimersAdapter's selection and
 * PickerLayoutManager on their own. TimerPreferences.INSTANCE and TimerState.INSTANCE outlive each
 * test, so @Before resets them and @After tears the activity down. Time only moves through idleFor
 * on the main looper, which runs the tasks that fall due along the way.
 */
package com.talriren.alarmclock.presentation.timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talriren.alarmclock.data.BoxStoreHolder;
import com.talriren.alarmclock.data.table.ReadyTimers;
import com.talriren.alarmclock.presentation.MainActivity;
import com.talriren.alarmclock.ui.widget.PickerLayoutManager;
import com.xuanad.clock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The timer page as MainActivity shows it, then TimerState's arithmetic and the preset rules. */
@RunWith(RobolectricTestRunner.class)
// The timers package is instrumented so TimerState's wall clock follows Robolectric's clock.
@Config(qualifiers = "h720dp", instrumentedPackages = "com.talriren.alarmclock.presentation.timers")
public class TimerPageTest {
    /**
     * Used to build wheel positions: MIDDLE - MIDDLE % 60 is where a 60-position minute cycle
     * starts near the middle of the wheel, and MIDDLE - MIDDLE % 100 is the same for the hour
     * wheel's 100-position cycle.
     */
    private static final int MIDDLE = Integer.MAX_VALUE / 2;
    /**
     * Kept so that close can run the activity's lifecycle to its end.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void firstUse() {
        // TimerPreferences and TimerState live as long as the process; each test starts as a first use.
        TimerPreferences.INSTANCE.setFirstUsed(true);
        // Stops any countdown a previous test left running.
        TimerState.INSTANCE.stop();
        // The ring's animator would otherwise run to its end (and the clock with it) on each idle.
        ValueAnimator.setDurationScale(0);
    }

    @After
    public void close() {
        // Its page then drops its TimerState subscription, so no later test redraws it.
        if (controller != null) {
            // Runs the lifecycle in its normal order; this matters because the test may already
            // have destroyed one activity and started another.
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        // The app's launcher intent, so the activity starts as it would from the home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.xuanad.clock");
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        tab(R.id.tab_timer);
    }

    private void tab(int id) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        idle(100);
    }

    private void idle(long millis) {
        // Advances the looper's clock by the given time and runs every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Views of the timer page (the stopwatch page has a "stop" too). */
    private <T extends View> T view(int id) {
        // The search starts from gl_bottom_timer's parent, so the same id on another page is never
        // matched.
        return ((View) activity.findViewById(R.id.gl_bottom_timer).getParent()).findViewById(id);
    }

    private RecyclerView grid() {
        return view(R.id.rv_ready_time);
    }

    private View tile(int position) {
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    private String time(int position) {
        View tile = tile(position);
        // The add tile may itself be the TextView, while preset tiles keep their time in
        // tv_timer_time.
        return ((TextView) (tile instanceof TextView ? tile : tile.findViewById(R.id.tv_timer_time))).getText().toString();
    }

    private int fabIcon() {
        return shadowOf(((FloatingActionButton) activity.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId();
    }

    private void fab() {
        activity.findViewById(R.id.fab).performClick();
        idle(0);
    }

    private String shown() {
        return ((TextView) view(R.id.duration)).getText().toString();
    }

    private int wheel(int id) {
        // The adapter position the picker currently rests on.
        return ((PickerLayoutManager) ((RecyclerView) view(id)).getLayoutManager()).getCurrentPosition();
    }

    @Test
    public void presetsWheelsCountdownAddAndDelete() {
        start();
        // Seven presets plus the add tile, seeded on first use; after a relaunch the box still
        // holds 7, so the presets are not added a second time.
        assertEquals(8, grid().getAdapter().getItemCount());
        assertEquals("00:03:00", time(1));
        controller.pause().stop().destroy();
        start();
        assertEquals(7, BoxStoreHolder.getReadyTimersBox().getAll().size());

        fab();
        // With no preset chosen, the FAB starts nothing.
        assertFalse(TimerState.INSTANCE.isActive());

        // A tapped preset sets the wheels; a wheel turn drops it, so the FAB starts 00:03:01.
        tile(1).performClick();
        idle(0);
        assertTrue(tile(1).isSelected());
        ((RecyclerView) view(R.id.rv_second)).smoothScrollBy(0, 50);
        // The wait lets the smooth scroll finish, moving the seconds wheel one step.
        idle(2000);
        assertFalse(tile(1).isSelected());
        fab();
        assertEquals(View.VISIBLE, view(R.id.layout_timer_countdown).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.gl_bottom_timer).getVisibility());
        assertEquals("03:01", shown());
        assertEquals(R.drawable.ic_pause_24dp, fabIcon());

        // 61 s run down from 3:01 leaves 2:00; while paused, 600 s change nothing; resuming and
        // adding a minute shows 3:00.
        idle(61_000);
        fab();
        assertEquals(R.drawable.ic_start_24dp, fabIcon());
        assertEquals("02:00", shown());
        idle(600_000);
        assertEquals("02:00", shown());
        fab();
        view(R.id.add_one_minute).performClick();
        assertEquals("03:00", shown());
        assertEquals(R.drawable.ic_pause_24dp, fabIcon());
        // It runs out while another page is shown: that page's FAB icon stays.
        tab(R.id.tab_alarm_clock);
        // 180 s uses up the 3:00, so the timer ends while the alarms tab is shown.
        idle(180_000);
        assertEquals(R.drawable.ic_add, fabIcon());
        tab(R.id.tab_timer);
        assertFalse(TimerState.INSTANCE.isActive());
        assertEquals(View.GONE, view(R.id.layout_timer_countdown).getVisibility());
        assertEquals(R.drawable.ic_start_24dp, fabIcon());

        // The add tile: saved, inserted before the add tile, selected and started at once.
        List<Integer> inserted = new ArrayList<>();
        // Records each insert position; the list [7] means exactly one insert, before the add
        // tile.
        grid().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        tile(7).performClick();
        idle(0);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_minute)).setText("2");
        ((EditText) add.findViewById(R.id.et_label)).setText("Tea");
        // The neutral button saves the preset and starts it.
        add.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(Arrays.asList(7), inserted);
        assertEquals(8, BoxStoreHolder.getReadyTimersBox().getAll().size());
        assertEquals("00:02:00", time(7));
        assertTrue(tile(7).isSelected());
        assertEquals(activity.getString(R.string.add_timer), time(8));
        assertEquals("Tea", ((TextView) view(R.id.tv_timer_name)).getText().toString());
        assertEquals("02:00", shown());
        view(R.id.stop).performClick();
        assertFalse(TimerState.INSTANCE.isActive());
        assertEquals(View.GONE, view(R.id.gl_bottom_timer).getVisibility());

        // Long-press, "删除": gone from the box and the grid.
        tile(0).performLongClick();
        idle(0);
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", menu.getItems().get(0).toString());
        // Taps the first menu item, "删除".
        menu.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);
        // The box drops back to 7 and the grid to 8, and the former second tile, 00:03:00, is now
        // first.
        assertEquals(7, BoxStoreHolder.getReadyTimersBox().getAll().size());
        assertEquals(8, grid().getAdapter().getItemCount());
        assertEquals("00:03:00", time(0));
    }

    @Test
    public void timerStateCountsPausesAddsAMinuteAndRunsOut() {
        TimerState timer = TimerState.INSTANCE;
        List<Boolean> told = new ArrayList<>();
        // The listener is a Kotlin function type, so it returns kotlin.Unit.
        TimerState.Subscription subscription = timer.subscribe(state -> {
            told.add(state.isRunning());
            return kotlin.Unit.INSTANCE;
        });
        // 0 h 1 min 30 s gives 90,000 ms; after 20 s, 70,000 ms remain.
        timer.startTimer(new ReadyTimers(0L, 0, 1, 30, "Eggs"));
        assertEquals(90_000, timer.totalMillis());
        long base = timer.baseTime();
        idle(20_000);
        assertEquals(70_000, timer.remainingMillis());
        timer.pause();
        idle(500_000);
        assertTrue(timer.isActive());
        assertEquals(70_000, timer.remainingMillis());
        timer.addOneMinute();
        // The added minute raises both figures: 70,000 + 60,000 remaining and 90,000 + 60,000
        // total.
        assertEquals(130_000, timer.remainingMillis());
        assertEquals(150_000, timer.totalMillis());
        timer.resume();
        // The countdown's end moved by the pause and the added minute.
        assertEquals(base + 560_000, timer.baseTime());
        // It is still running at 129,999 ms and ends at exactly 130,000.
        idle(129_999);
        assertTrue(timer.isRunning());
        idle(1);
        assertFalse(timer.isActive());
        assertEquals(0, timer.remainingMillis());
        // Start, pause, add a minute while paused, resume, run out; the subscription is then
        // disposed so the shared singleton drops it.
        assertEquals(Arrays.asList(true, false, false, true, false), told);
        subscription.dispose();
    }

    @Test
    public void presetWheelsTurnWithinTheirCycle() {
        start();
        // A wheel starts at a cycle boundary, which stands for 0, and preset 1 moves it 3 on.
        assertEquals(MIDDLE - MIDDLE % 60, wheel(R.id.rv_minute));
        tile(1).performClick();
        idle(0);
        assertEquals(MIDDLE - MIDDLE % 60 + 3, wheel(R.id.rv_minute));
        // Two cycles further on, the next preset stays in that cycle.
        ((RecyclerView) view(R.id.rv_minute)).scrollToPosition(MIDDLE - MIDDLE % 60 + 125);
        idle(100);
        tile(6).performClick();
        idle(0);
        // From +125, two full cycles in, preset 6 lands on +120, the 0 of that same cycle, and the
        // hour wheel lands on +1.
        assertEquals(MIDDLE - MIDDLE % 60 + 120, wheel(R.id.rv_minute));
        assertEquals(MIDDLE - MIDDLE % 100 + 1, wheel(R.id.rv_hour));
    }

    @Test
    public void oneSelectedPresetFollowsRemovals() {
        List<ReadyTimers> timers = new ArrayList<>();
        for (int minute = 1; minute <= 4; minute++) {
            timers.add(new ReadyTimers(0L, 0, minute, 0, null));
        }
        ReadyTimersAdapter adapter = new ReadyTimersAdapter(timers);
        List<Integer> told = new ArrayList<>();
        // Only preset tiles reach the listener; selecting the add tile at index 4 leaves the
        // selection on minute 3.
        adapter.setOnTimerSelectedListener((item, position) -> told.add(item.getMinute()));
        adapter.select(2);
        adapter.select(4); // the add tile
        assertEquals(Arrays.asList(3), told);
        assertEquals(3, adapter.selectedTimer().getMinute());
        // The page removes a long-pressed preset this way.
        timers.remove(0);
        adapter.notifyItemRemoved(0);
        // Removing an earlier item shifts the selection down with its item, while removing the
        // selected item clears it.
        assertEquals(3, adapter.selectedTimer().getMinute());
        timers.remove(1);
        adapter.notifyItemRemoved(1);
        assertNull(adapter.selectedTimer());
        adapter.select(0);
        adapter.clearSelection();
        assertNull(adapter.selectedTimer());
    }

    @Test
    public void wheelWithoutVisibleItemsMeasuresAsAPlainList() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new PickerLayoutManager(list.getContext(), PickerLayoutManager.VERTICAL, false));
        // An empty preset list still shows the add tile; measuring under AT_MOST 900 must still
        // give a positive height.
        list.setAdapter(new ReadyTimersAdapter(new ArrayList<>())); // the add tile
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        assertTrue(list.getMeasuredHeight() > 0);
    }
}

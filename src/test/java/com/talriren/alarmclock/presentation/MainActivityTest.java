/*
 * Robolectric tests of MainActivity started from the launcher intent. They cover the toolbar, the
 * drawer header, the three-tab bottom bar and the pager, and the floating button whose icon and
 * action follow the shown page. They also cover back handling, the drawer items and the toolbar's
 * updates item. start() builds and shows the activity, drains the main looper and empties the
 * started-activity queue, so each later getNextStartedActivity returns only what the test's own
 * action started. Started intents are read from the application shadow rather than launched.
 */
package com.talriren.alarmclock.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.talriren.alarmclock.AppContext;
import com.talriren.alarmclock.data.BoxStoreHolder;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.presentation.alarms.AlarmClockCreateActivity;
import com.talriren.alarmclock.presentation.alarms.AlarmsFragment;
import com.talriren.alarmclock.presentation.stopwatch.StopwatchFragment;
import com.talriren.alarmclock.presentation.stopwatch.StopwatchNotificationService;
import com.talriren.alarmclock.presentation.timers.Timer2Fragment;
import com.talriren.alarmclock.ui.help.TabPagerAdapter;
import com.talriren.alarmclock.ui.widget.NoScrollViewPager;
import com.xuanad.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen as the launcher starts it: shell, pages, FAB, back, drawer and options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /**
     * Builds, shows and returns the activity. The empty loop that follows works because each
     * getNextStartedActivity call removes one intent from the queue.
     */
    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        // Drop what onCreate started (the battery-optimisation request).
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return activity;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Generic, so the caller's variable type picks the view type without a cast.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private int fabIcon() {
        // Reads the resource id the button's drawable was created from, so icons can be compared
        // by id.
        return shadowOf(((FloatingActionButton) view(R.id.fab)).getDrawable()).getCreatedFromResId();
    }

    /** The intent a chooser started by the last action wraps. */
    private Intent chosen() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The feedback and share items are expected to go through a chooser, and the real intent
        // is carried in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startsWithShellAndThreePages() {
        start();
        assertTrue(app instanceof AppContext);
        assertNotNull(((Toolbar) view(R.id.toolbar)).getNavigationIcon());
        TextView version = ((NavigationView) view(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.tv_header_url);
        // The drawer header is expected to show the version name, the same one that later ends the
        // feedback subject.
        assertEquals("1.0", version.getText().toString());
        assertEquals(3, ((BottomNavigationView) view(R.id.bottom_navigation)).getMenu().size());
        // The adapter's pages are, in order, alarms, stopwatch and timer, matching the three tabs.
        TabPagerAdapter pages = (TabPagerAdapter) ((NoScrollViewPager) view(R.id.vp_main)).getAdapter();
        assertTrue(pages.getItem(0) instanceof AlarmsFragment);
        assertTrue(pages.getItem(1) instanceof StopwatchFragment);
        assertTrue(pages.getItem(2) instanceof Timer2Fragment);
        assertEquals(View.VISIBLE, view(R.id.fab).getVisibility());
        assertEquals(R.drawable.ic_add, fabIcon());
    }

    @Test
    public void tabsAndPagerFollowEachOtherAndFabActsOnShownPage() {
        start();
        BottomNavigationView tabs = view(R.id.bottom_navigation);
        NoScrollViewPager pager = view(R.id.vp_main);
        // Choosing the timer tab moves the pager to page 2, and setting the pager's page moves the
        // tab selection back, so the two stay in step both ways.
        tabs.setSelectedItemId(R.id.tab_timer);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.ic_start_24dp, fabIcon());
        pager.setCurrentItem(0);
        idle();
        assertEquals(R.id.tab_alarm_clock, tabs.getSelectedItemId());
        assertEquals(R.drawable.ic_add, fabIcon());
        // On the alarms page, the button opens the create screen. On the stopwatch page, it starts
        // the stopwatch and switches its icon to pause.
        view(R.id.fab).performClick();
        assertEquals(AlarmClockCreateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        pager.setCurrentItem(1);
        idle();
        assertEquals(R.id.tab_stopwatch, tabs.getSelectedItemId());
        assertEquals(R.drawable.ic_start_24dp, fabIcon());
        view(R.id.fab).performClick();
        assertEquals(R.drawable.ic_pause_24dp, fabIcon());
        Intent service;
        // Services started earlier may carry no action, so the queue is read until the first one
        // with an action, which must be the stopwatch's start-pause command.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getAction() == null);
        assertEquals(StopwatchNotificationService.class.getName(), service.getComponent().getClassName());
        assertEquals(StopwatchNotificationService.ACTION_START_PAUSE, service.getAction());
    }

    @Test
    public void fabReachesTheRestoredPageAfterRecreation() {
        start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // recreate() tears the activity down and builds a new one from its saved state. The field
        // is replaced, so view() searches the new activity, whose button must still act on the
        // restored alarms page.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().recreate().get();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        view(R.id.fab).performClick();
        assertEquals(AlarmClockCreateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesDrawerThenLeavesEditModeThenLeaves() {
        // A stored alarm gives the list a first row to long-click later.
        Alarms alarm = new Alarms();
        alarm.setHour(7);
        BoxStoreHolder.getAlarmsBox().put(alarm);
        start();
        DrawerLayout drawer = view(R.id.drawer);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides shut over frames; nothing draws here, so the frames are stepped.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Each call advances the drawer's settling by one step per 16 ms frame, and 60 frames
            // give it about a second to close.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        RecyclerView list = view(R.id.recycler_view);
        // A long press on the first row enters edit mode: the button hides and the drawer is
        // locked closed.
        list.getChildAt(0).performLongClick();
        assertEquals(View.GONE, view(R.id.fab).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        // In edit mode, back only leaves edit mode. The third back, with nothing open, finishes
        // the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.fab).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerItemsRateFeedbackAndShare() {
        start();
        NavigationView navigation = view(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.app_good_reputation, 0);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.xuanad.clock"), store.getData());

        // With checkActivities(true), starting an intent that no installed activity resolves
        // fails, so the rating item falls back to its no-store toast. The check is switched back
        // off afterwards so later items can start their intents.
        shadowOf(app).checkActivities(true);
        navigation.getMenu().performIdentifierAction(R.id.app_good_reputation, 0);
        assertEquals("亲，您未安装任何应用商店，无法评论。", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        navigation.getMenu().performIdentifierAction(R.id.app_feedback, 0);
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The subject is the app name followed by the version name.
        assertEquals(app.getString(R.string.app_name) + " 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        navigation.getMenu().performIdentifierAction(R.id.app_share, 0);
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updatesItemOpensStorePageAndHidesBadge() {
        start();
        // The updates item is the toolbar menu's first item, and it is shown through a custom
        // action view that holds the badge.
        View updates = ((Toolbar) view(R.id.toolbar)).getMenu().getItem(0).getActionView();
        View badge = updates.findViewById(R.id.badge_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Clicking it opens the app's store page and hides the badge.
        updates.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.xuanad.clock"), store.getData());
        assertEquals(View.GONE, badge.getVisibility());
    }
}

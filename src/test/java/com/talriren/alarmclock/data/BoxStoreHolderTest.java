/*
 * Robolectric tests of the ObjectBox boxes that BoxStoreHolder hands out. They cover a reactive
 * query observer that receives each change on the main thread, id assignment and ordering, the
 * default timer presets, and data that outlasts a second run of the application's onCreate.
 * Observed results collect in delivered, and the threads that ran the observer collect in threads.
 * deliveredAfterIdle drains the main looper before reading them, so every delivery posted so far
 * has arrived.
 */
package com.talriren.alarmclock.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talriren.alarmclock.AppContext;
import com.talriren.alarmclock.data.table.Alarms;
import com.talriren.alarmclock.data.table.Laps;
import com.talriren.alarmclock.data.table.LapsEntityInfo;
import com.talriren.alarmclock.data.table.ReadyTimers;
import com.talriren.alarmclock.presentation.timers.TimerPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoxStoreHolderTest {
    private final List<List<Alarms>> delivered = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    /**
     * Asserts that exactly count result lists have arrived and returns the newest one. A count of
     * 1 means only the list published at subscription time.
     */
    private List<Alarms> deliveredAfterIdle(int count) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, delivered.size());
        return delivered.get(count - 1);
    }

    @Test
    public void alarmsRoundTripWithMainThreadSubscription() throws InterruptedException {
        Box<Alarms> box = BoxStoreHolder.getAlarmsBox();
        // Subscribing publishes the current query result once. on(mainThread) posts each result to
        // the main looper, so nothing reaches the lists until the looper is idled.
        DataSubscription subscription = box.query().build().subscribe()
                .on(AndroidScheduler.mainThread())
                .observer(alarms -> {
                    threads.add(Thread.currentThread());
                    delivered.add(alarms);
                });
        assertEquals(0, deliveredAfterIdle(1).size());

        Alarms alarm = new Alarms();
        alarm.setHour(7);
        alarm.setLabel("work");
        alarm.setRecurring(Calendar.MONDAY, true);
        alarm.setEnabled(true);
        // The put runs on a separate thread and join waits for it. The thread check later shows
        // that results still reach the observer on the main thread, whichever thread wrote.
        Thread worker = new Thread(() -> box.put(alarm));
        worker.start();
        worker.join();
        // put writes the new id into the object it was given, so the id can be read once the
        // worker has ended.
        assertTrue(alarm.getId() > 0);
        Alarms stored = deliveredAfterIdle(2).get(0);
        // The observer receives a freshly read copy rather than the instance that was put, and
        // toString compares their contents.
        assertNotSame(alarm, stored);
        assertEquals(alarm.toString(), stored.toString());

        Alarms second = new Alarms();
        box.put(second);
        // Ids are handed out in sequence: the second put gets the first id plus one.
        assertEquals(alarm.getId() + 1, second.getId());
        assertEquals(2, deliveredAfterIdle(3).size());

        box.remove(alarm);
        assertEquals(Collections.singletonList(second), deliveredAfterIdle(4));
        assertNull(box.get(alarm.getId()));
        box.remove(Collections.singletonList(second));
        assertEquals(0, deliveredAfterIdle(5).size());
        // Every delivery so far ran on the main looper's thread.
        for (Thread thread : threads) assertEquals(Looper.getMainLooper().getThread(), thread);

        // After cancel, a further put delivers nothing, so the count stays at 5.
        subscription.cancel();
        box.put(new Alarms());
        deliveredAfterIdle(5);
        assertTrue(subscription.isCanceled());
    }

    @Test
    public void lapsOrderedAndDefaultTimersWritten() {
        Box<Laps> laps = BoxStoreHolder.getLapsBox();
        laps.put(new Laps(3, 2_000, 5_000, 0, "00:05.00"));
        laps.put(new Laps(1, 3_000, 3_000, 0, "00:03.00"));
        laps.put(new Laps(0, 700, 0, 0, null));
        List<List<Laps>> ordered = new ArrayList<>();
        // No scheduler is set, and the list is read straight after subscribe, so the test expects
        // the initial result to be present by then.
        laps.query().order(LapsEntityInfo.idProperty).build().subscribe().observer(ordered::add);
        List<Laps> list = ordered.get(0);
        // The first constructor argument is the id. 3 and 1 are kept as given, while 0 asks for a
        // new id, which comes after the highest so far (3) and so is 4. Ordered by id, the laps
        // read 1, 3, 4.
        assertEquals("[1, 3, 4]", "[" + list.get(0).getId() + ", " + list.get(1).getId() + ", " + list.get(2).getId() + "]");
        assertEquals("00:03.00", list.get(0).getTotalTimeText());
        assertTrue(list.get(2).isRunning());
        assertNull(list.get(2).getTotalTimeText());

        // Populating the defaults clears the first-use flag and writes 7 preset timers.
        DefaultTimersInitializer.populateDefaultTimers();
        assertFalse(TimerPreferences.INSTANCE.isFirstUsed());
        List<ReadyTimers> timers = BoxStoreHolder.getReadyTimersBox().getAll();
        assertEquals(7, timers.size());
        // The expected object is built with the stored preset's own id, so only the other fields
        // are compared.
        assertEquals(new ReadyTimers(timers.get(0).getId(), 0, 1, 0, null), timers.get(0));
    }

    @Test
    public void alarmsAndPresetsSurviveANewStartOfTheApp() {
        Alarms train = new Alarms();
        train.setHour(5);
        train.setMinutes(50);
        train.setLabel("Train");
        train.setRecurring(Calendar.FRIDAY, true);
        train.setEnabled(true);
        BoxStoreHolder.getAlarmsBox().put(train);
        BoxStoreHolder.getAlarmsBox().put(new Alarms());
        DefaultTimersInitializer.populateDefaultTimers();
        String alarms = BoxStoreHolder.getAlarmsBox().getAll().toString();
        List<ReadyTimers> presets = BoxStoreHolder.getReadyTimersBox().getAll();
        Box<Alarms> before = BoxStoreHolder.getAlarmsBox();

        ((AppContext) RuntimeEnvironment.getApplication()).onCreate();
        // Running the application's onCreate again makes BoxStoreHolder hand out a new box, yet
        // the alarms and presets read back unchanged.
        assertNotSame(before, BoxStoreHolder.getAlarmsBox());
        assertEquals(alarms, BoxStoreHolder.getAlarmsBox().getAll().toString());
        assertEquals(7, presets.size());
        assertEquals(presets, BoxStoreHolder.getReadyTimersBox().getAll());
        Alarms next = new Alarms();
        BoxStoreHolder.getAlarmsBox().put(next);
        // Two alarms were put before the restart, and the next one gets train's id plus two, so id
        // numbering continues rather than restarting.
        assertEquals(train.getId() + 2, next.getId());
    }
}

/*
 * Exercises the Chage_Ring ringtone screen and the Record screen under Robolectric, reaching them
 * from the create screen's ringtone row through the queue of started activities. A fake provider
 * under the media store authority answers the app's queries, and external storage is marked
 * mounted before each test so recordings can be written under the storage root. Lists are measured
 * and laid out by hand at a fixed size, and time advances through the main looper for the
 * recording timer. StorageUtils.resolvePath and Record.formatElapsed are also called directly.
 */
package com.talriren.alarmclock.presentation.alarms.Ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.talriren.alarmclock.presentation.alarms.AlarmClockCreateActivity;
import com.xuanad.clock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The ringtone screen and the recording screen, reached from the create screen's ringtone row. */
@RunWith(RobolectricTestRunner.class)
public class RingScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The media store: two internal ringtones, no external ones. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Internal URIs get two rows, with ids 10 and 20 and titles "Tone 1" and "Tone 2"; any
         * other column holds its own name. The path is checked on every pass, so other URIs get an
         * empty cursor with the requested columns.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int id = 1; uri.getPath().startsWith("/internal/") && id <= 2; id++) {
                Object[] row = new Object[columns.length];
                for (int k = 0; k < columns.length; k++) {
                    row[k] = MediaStore.Audio.Media._ID.equals(columns[k]) ? id * 10 : MediaStore.Audio.Media.TITLE.equals(columns[k]) ? "Tone " + id : columns[k];
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Registered under MediaStore.AUTHORITY so media content queries reach the fake; storage
        // is mounted so the recording folder can be used.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private <T extends Activity> T startNext(Class<T> screen) {
        // Fails if the next started activity isn't the expected screen, and otherwise builds that
        // screen from its intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Chage_Ring openRingScreen() {
        AlarmClockCreateActivity create = Robolectric.setupActivity(AlarmClockCreateActivity.class);
        create.findViewById(R.id.ringtone_row).performClick();
        return startNext(Chage_Ring.class);
    }

    private Record openRecordScreen() {
        Chage_Ring ring = openRingScreen();
        ring.findViewById(R.id.recording).performClick();
        return startNext(Record.class);
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A measure spec of 0 is UNSPECIFIED with size 0; the layout then gives the list fixed 480
        // by 800 bounds so its rows exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void tick(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ringScreenListsRingtonesPlaysAndOpensRecord() {
        // The URI's id 10 matches the fake's first row. It is set as the default ringtone and
        // given media info so a player can prepare it.
        Uri tone = Uri.parse("content://media/internal/audio/media/10");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, tone.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo());
        Chage_Ring ring = openRingScreen();

        assertNotNull(((Toolbar) ring.findViewById(R.id.change_tool)).getNavigationIcon());
        RecyclerView tones = list(ring, R.id.system_bell);
        assertEquals(2, tones.getAdapter().getItemCount());
        assertEquals("Tone 1", ((TextView) tones.getChildAt(0)).getText().toString());
        assertEquals("Tone 2", ((TextView) tones.getChildAt(1)).getText().toString());

        // Tapping a row starts looping playback; the test reads the screen's own mediaPlayer
        // field.
        tones.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ring.mediaPlayer).getState());
        assertTrue(ring.mediaPlayer.isLooping());
        assertEquals(DataSource.toDataSource(app, tone), shadowOf(ring.mediaPlayer).getDataSource());

        ring.findViewById(R.id.recording).performClick();
        assertEquals(Record.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The toolbar's home item finishes the screen.
        shadowOf(ring).clickMenuItem(android.R.id.home);
        assertTrue(ring.isFinishing());
    }

    @Test
    public void recordScreenRecordsWithTickingTimeListsAndPlays() throws Exception {
        Record record = openRecordScreen();
        TextView time = record.findViewById(R.id.time);
        assertEquals(0, list(record, R.id.record_id).getAdapter().getItemCount());

        // The first tap records from the microphone into a file in a TTclock folder under external
        // storage, which is created if absent.
        record.findViewById(R.id.image_btn).performClick();
        ShadowMediaRecorder recorder = shadowOf(record.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(android.media.MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        File folder = new File(Environment.getExternalStorageDirectory(), "TTclock");
        File output = new File(recorder.getOutputPath());
        assertEquals(folder, output.getParentFile());
        assertTrue(folder.isDirectory());
        // Two seconds of looper time move the timer to 00:02.
        tick(2);
        assertEquals("00:02", time.getText().toString());

        // The second tap stops recording, and two more seconds leave the timer at 00:02.
        record.findViewById(R.id.image_btn).performClick();
        assertTrue(recorder.getState() != ShadowMediaRecorder.STATE_RECORDING);
        tick(2);
        assertEquals("00:02", time.getText().toString());

        // The shadow microphone writes nothing: the test puts the sound in place.
        try (FileOutputStream sound = new FileOutputStream(output)) {
            sound.write(new byte[] {1, 2, 3});
        }
        // Makes every data source playable, since the recording's file path was never registered.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A new Record screen rereads the folder and lists the one file by name; tapping it starts
        // playback.
        Record again = openRecordScreen();
        RecyclerView recordings = list(again, R.id.record_id);
        assertEquals(1, recordings.getAdapter().getItemCount());
        assertEquals(output.getName(), ((TextView) recordings.getChildAt(0)).getText().toString());
        recordings.getChildAt(0).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(again.player).getState());
    }

    @Test
    public void recordScreenSkipsAnUnreadableRecordingAndReleasesOnDestroy() throws Exception {
        File gone = new File(StorageUtils.resolvePath("TTclock"), "gone.mp3");
        // The file exists while the list is built and is deleted before the tap. Tapping the row
        // then leaves the player IDLE instead of starting it.
        assertTrue(gone.createNewFile());
        ActivityController<Record> screen = Robolectric.buildActivity(Record.class).setup();
        Record record = screen.get();
        RecyclerView recordings = list(record, R.id.record_id);
        assertTrue(gone.delete());
        recordings.getChildAt(0).performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(record.player).getState());

        // Starting a recording before destroy means there is a live recorder for destroy to
        // release, and the player ends in END.
        record.findViewById(R.id.image_btn).performClick();
        screen.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(record.recorder).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(record.player).getState());
    }

    @Test
    public void resolvePathPutsFoldersUnderTheStorageRoot() {
        String root = Environment.getExternalStorageDirectory().getPath();
        // A relative path and one with a leading slash both resolve under the storage root. A path
        // already under the root is kept, and each folder is created.
        assertEquals(root + "/TTclock/a", StorageUtils.resolvePath("TTclock/a"));
        assertTrue(new File(root, "TTclock/a").isDirectory());
        assertEquals(root + "/TTclock", StorageUtils.resolvePath("/TTclock"));
        assertEquals(root + "/b", StorageUtils.resolvePath(root + "/b"));
        assertTrue(new File(root, "b").isDirectory());
    }

    @Test
    public void formatElapsedGivesMinutesAndSeconds() {
        // 999 ms gives 00:00, since part seconds are dropped. 125,000 ms is 2 min 5 s. 3,700,000
        // ms is 61 min 40 s, because minutes don't roll over into hours.
        assertEquals("00:00", Record.formatElapsed(999));
        assertEquals("02:05", Record.formatElapsed(125000));
        assertEquals("61:40", Record.formatElapsed(3700000));
    }
}

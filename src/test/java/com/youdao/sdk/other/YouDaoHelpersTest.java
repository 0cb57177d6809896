/*
 * Robolectric tests for helpers in com.youdao.sdk.other: a visibility tracker and a centred
 * progress view, location and battery readings, logging under the AdSdk tag and precondition
 * checks, and helpers for SSL warning strings, response bodies, download prompts, timestamps and
 * saved video positions. Each test sets device state through Robolectric shadows, such as
 * permissions, location providers, sticky broadcasts, network info and the main looper's clock. It
 * then checks what the helper returns or logs.
 */
package com.youdao.sdk.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.youdao.sdk.nativeads.NativeErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The com.youdao.sdk.other helpers for views, device readings, logging, checks and small values. */
@RunWith(RobolectricTestRunner.class)
public class YouDaoHelpersTest {
    /**
     * The Robolectric application, which serves as the Context for permission grants, system
     * services and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void visibilityTrackerReportsVisibleAndHiddenViewsUntilDestroyed() {
        // visible() attaches the activity's window. The idle below then runs layout, so both views
        // get their 100x100 size before tracking starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout root = new FrameLayout(activity);
        View shown = new View(activity);
        View hidden = new View(activity);
        hidden.setVisibility(View.INVISIBLE);
        root.addView(shown, 100, 100);
        root.addView(hidden, 100, 100);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> seen = new ArrayList<>();
        VisibilityTracker tracker = new VisibilityTracker(activity);
        // Each callback adds one entry that records whether the visible list is exactly [shown]
        // and the invisible list exactly [hidden]. A single "true true" entry therefore means both
        // views were reported in the same pass.
        tracker.setCallback((visible, invisible) -> seen.add(visible.equals(List.of(shown)) + " " + invisible.equals(List.of(hidden))));
        tracker.trackView(shown, 50);
        tracker.trackView(hidden, 50);
        // The callback is expected only after the main looper has run 100 ms of queued work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tracker.destroy();
        // Tracking a view again after destroy and idling again must add nothing, so the list still
        // holds its one entry.
        tracker.trackView(shown, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("true true"), seen);

        CenteredProgressView spinner = new CenteredProgressView(activity) { };
        // A 200x100 layout puts the bar's centre at (100, 50). The centre is taken as the midpoint
        // of left+right and of top+bottom.
        spinner.layout(0, 0, 200, 100);
        ProgressBar bar = (ProgressBar) spinner.getChildAt(0);
        assertEquals(100, (bar.getLeft() + bar.getRight()) / 2);
        assertEquals(50, (bar.getTop() + bar.getBottom()) / 2);
    }

    @Test
    public void progressViewCentresItsBarWhenPlacedAtAnOffset() {
        CenteredProgressView spinner = new CenteredProgressView(app) { };
        // Placed at (50, 20) with the same 200x100 size, the bar's centre is still (100, 50),
        // because a child's edges are measured from its parent and not from the screen.
        spinner.layout(50, 20, 250, 120);
        ProgressBar bar = (ProgressBar) spinner.getChildAt(0);
        assertEquals(100, (bar.getLeft() + bar.getRight()) / 2);
        assertEquals(50, (bar.getTop() + bar.getBottom()) / 2);
    }

    @Test
    public void locationAndBatteryAreReadFromTheDevice() {
        // The returned array holds the location at index 0 and an error code at index 1. Without
        // the location permission, index 1 is LOCATION_PERMISSION_NEEDED.
        assertEquals(NativeErrorCode.LOCATION_PERMISSION_NEEDED, LocationFetcher.fetchLocation(app, 2, LocationPolicy.Mode.NORMAL)[1]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.91549);
        fix.setLongitude(116.39123);
        fix.setTime(System.currentTimeMillis());
        // The simulated GPS fix gives the fetcher a location to read once the permission and
        // provider are in place.
        shadowOf(manager).simulateLocation(fix);
        Object[] truncated = LocationFetcher.fetchLocation(app, 2, LocationPolicy.Mode.TRUNCATED);
        // In TRUNCATED mode 39.91549 comes back as 39.92, two decimal places, and slot 1 holds no
        // error. NORMAL mode below keeps the full 39.91549.
        assertEquals(39.92, ((Location) truncated[0]).getLatitude(), 1e-9);
        assertNull(truncated[1]);
        assertEquals(39.91549, ((Location) LocationFetcher.fetchLocation(app, 2, LocationPolicy.Mode.NORMAL)[0]).getLatitude(), 1e-9);
        // DISABLED yields no location even though permission, provider and fix are all present.
        assertNull(LocationFetcher.fetchLocation(app, 2, LocationPolicy.Mode.DISABLED)[0]);

        // The sticky broadcast is sent before register, so the helper gets its first reading from
        // the sticky intent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 285));
        BatteryHelper battery = new BatteryHelper();
        battery.register(app);
        shadowOf(Looper.getMainLooper()).idle();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        shadowOf(Looper.getMainLooper()).idle();
        // The later broadcast with level 50 leaves the reading at 45/100 with temperature 285.
        // Present reads true although no present extra was ever sent.
        assertEquals("45/100 285 true", battery.getBatteryLevel() + "/" + battery.getBatteryScale() + " " + battery.getBatttemp() + " " + battery.isBatterypresent());
    }

    @Test
    public void logsGoToLogcatAndChecksThrowOrLog() throws Exception {
        ShadowLog.clear();
        YouDaoLog.debug("d");
        YouDaoLog.info("i");
        YouDaoLog.warning("w");
        YouDaoLog.error("e", new RuntimeException("boom"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdSdk");
        // The debug message gives no AdSdk entry ahead of info and warning. Each message is logged
        // with a trailing newline.
        assertEquals(List.of(Log.INFO + " i\n", Log.WARN + " w\n"), logs.subList(0, 2).stream().map(l -> l.type + " " + l.msg).collect(Collectors.toList()));
        assertEquals(Log.ERROR, logs.get(2).type);
        // The error entry holds the message, a newline, and then the exception's stack trace.
        assertTrue(logs.get(2).msg.startsWith("e\njava.lang.RuntimeException: boom"));

        Preconditions.checkNotNull("x", "unused");
        // This passes because the test body runs on Robolectric's main thread.
        Preconditions.checkMainThread("unused");
        try {
            Preconditions.checkNotNull(null, "ad %s is null");
            throw new AssertionError();
        } catch (NullPointerException e) {
            // The %s is filled with an empty string, so the message has two spaces: "ad  is null".
            assertEquals("ad  is null", e.getMessage());
        }
        String[] offMain = new String[1];
        // checkMainThread throws IllegalStateException with the given text off the main thread.
        // The one-element array carries that text out of the lambda, and join makes it visible
        // before the assert.
        Thread thread = new Thread(() -> {
            try {
                Preconditions.checkMainThread("not on main");
            } catch (IllegalStateException e) {
                offMain[0] = e.getMessage();
            }
        });
        thread.start();
        thread.join();
        assertEquals("not on main", offMain[0]);
        ShadowLog.clear();
        // The debug variants return false and log instead of throwing. "bad %d" is logged as
        // written, since no argument is given. Lines starting with "Youdao preconditions" are
        // filtered out of the comparison.
        assertTrue(Preconditions.DebugPreconditions.checkArgument(true));
        assertFalse(Preconditions.DebugPreconditions.checkNotNull(null));
        assertFalse(Preconditions.DebugPreconditions.checkArgument(false, "bad %d"));
        assertEquals(List.of("Object can not be null.\n", "bad %d\n"), ShadowLog.getLogsForTag("AdSdk").stream()
                .map(l -> l.msg).filter(m -> !m.startsWith("Youdao preconditions")).collect(Collectors.toList()));
    }

    @Test
    public void smallValuesAndFormatting() {
        SslWarningStrings strings = SslWarningStrings.getInstance(app);
        assertEquals("Security Warning", strings.warningTitle);
        // Both labels end with ": ", and only the first ends with a newline, so together they read
        // "IssuedTo: \nIssuedFrom: ".
        assertEquals("IssuedTo: \nIssuedFrom: ", strings.issuedToLabel + strings.issuedFromLabel);

        // The body bytes are decoded as UTF-8, and a null response yields null instead of an
        // exception.
        assertEquals("好", ResponseBodyReader.readBodyAsString(new HttpResponse(200, "好".getBytes(StandardCharsets.UTF_8))));
        assertNull(ResponseBodyReader.readBodyAsString(null));

        // Clears DeviceInfo's static instance, so no instance created earlier is reused.
        ReflectionHelpers.setStaticField(DeviceInfo.class, "instance", null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("当前为wifi网络，开始下载'Clock'应用？", NetworkTipFormatter.buildDownloadPrompt("Clock", app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A mobile connection turns "wifi" into "非wifi", and the rest of the prompt is unchanged.
        assertEquals("当前为非wifi网络，开始下载'Clock'应用？", NetworkTipFormatter.buildDownloadPrompt("Clock", app));

        // Under Robolectric this sleep moves the paused clock forward, and uptime does not move
        // again before the assert, so the timestamp must equal uptimeMillis exactly.
        SystemClock.sleep(1000);
        TimestampedValue<String> value = new TimestampedValue<>("v");
        assertEquals(SystemClock.uptimeMillis(), value.timestamp);

        VideoPositionStore.savePosition(app, "http://v/1.mp4", 1234);
        // The position goes into a static map under "video_pos_" plus the URL's safe file name.
        assertEquals(Integer.valueOf(1234), VideoPositionStore.positions.get("video_pos_" + FileNameUtil.toSafeName("http://v/1.mp4")));
    }
}

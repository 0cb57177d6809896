/*
 * Robolectric tests of DownloadService against an in-process HTTP server on a free local port. The
 * service downloads an APK, requests the tracker URLs, starts the package installer through a file
 * provider, and reports the install once the package-added broadcast arrives. The server records
 * each requested path in order, and the tests poll that list with await, which also drains the
 * main looper so callbacks posted by the service can run. Each test gets a fresh server and
 * tracker URLs built from its base address.
 */
package com.talriren.alarmclock.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.sun.net.httpserver.HttpServer;
import com.talriren.alarmclock.data.model.AdItem;
import com.talriren.alarmclock.data.model.FeedbackBundle;
import com.talriren.alarmclock.util.TaskKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** An AdItem sent with ACTION_ADD_TASK is downloaded from a local server, installed and tracked. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private HttpServer server;
    /**
     * The server's thread writes to this list while the test thread reads it, hence a thread-safe
     * list.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private byte[] apk;
    private String base;

    @Before
    public void serve() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/download/ad-app.apk")) {
            apk = in.readAllBytes(); // a minimal app whose package is com.example.adapp
        }
        // Port 0 takes any free port, and base is later built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            // Only /app.apk has a body. Every other path, tracker paths included, answers with an
            // empty body.
            byte[] body = path.equals("/app.apk") ? apk : new byte[0];
            if (path.equals("/unsized.apk")) { // no length, sent slowly: progress is reported before the end
                // A length of 0 selects chunked transfer, so the client gets no Content-Length.
                // Two 100-byte parts are then sent 0.3 s apart.
                exchange.sendResponseHeaders(200, 0);
                for (int part = 0; part < 2; part++) {
                    exchange.getResponseBody().write(new byte[100]);
                    exchange.getResponseBody().flush();
                    LockSupport.parkNanos(300_000_000L);
                }
            } else {
                // /missing.apk gets a 404. A length of -1 means no body and is used for every
                // empty answer.
                exchange.sendResponseHeaders(path.equals("/missing.apk") ? 404 : 200, body.length == 0 ? -1 : body.length);
            }
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void addTask(String path) {
        // Each tracker list holds one URL on the local server, so every report shows up as a
        // requested path.
        FeedbackBundle trackers = new FeedbackBundle(list("/downloaded"), list("/install-start"), list("/installed"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .setAction(DownloadService.ACTION_ADD_TASK)
                .putExtra(DownloadService.EXTRA_ADOBJECT, new AdItem(base + path, trackers));
        // The service is created and handed the intent as a single start command with start id 1.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private ArrayList<String> list(String path) {
        return new ArrayList<>(Arrays.asList(base + path));
    }

    /**
     * Polls for up to 10 s, idling the main looper between checks so work posted to it is
     * delivered. If the condition is still false, it fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void downloadsInstallsAndReportsTrackers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addTask("/app.apk");
        await(() -> requested.contains("/install-start"));

        // The order shows that the download finished before the downloaded tracker was requested,
        // and that the install-start tracker came after that.
        assertEquals(Arrays.asList("/app.apk", "/downloaded", "/install-start"), requested);
        // The file is saved in the cache's update folder and named by the task key of its URL.
        File saved = new File(new File(app.getCacheDir(), "update"), TaskKeys.keyFor(base + "/app.apk") + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.xuanad.clock.update_app.file_provider", install.getData().getAuthority());
        // The installer can read the provider URI only through the read permission this flag
        // grants.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst()); // the provider serves the saved file
            assertEquals(saved.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        // Simulates the system announcing that the downloaded app's package was installed. The
        // installed tracker is expected to be requested in response.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp")));
        await(() -> requested.contains("/installed"));
    }

    @Test
    public void downloadOfUnknownLengthCompletes() throws Exception {
        // Passes only if the service completes a download whose response carries no length.
        addTask("/unsized.apk");
        await(() -> requested.contains("/downloaded"));
    }

    @Test
    public void failedDownloadToastsAndInstallsNothing() throws Exception {
        addTask("/missing.apk");
        // A 404 ends in the failure toast. Afterwards, no installer has been started and no
        // tracker has been requested.
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("/missing.apk"), requested);
    }
}

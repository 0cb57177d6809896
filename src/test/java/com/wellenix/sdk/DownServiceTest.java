/*
 * Robolectric tests cover the APK download flow. FileDownLoadUtils enqueues the file with the
 * shadow DownloadManager and starts DownService with the Complete record. Once started, the
 * service answers the download-complete and package-added broadcasts by opening the installer and
 * reporting each stage to the tracking URLs in that record. Further tests check that the service
 * asks to be restarted with its intent, and that a repeated start leaves one receiver per
 * broadcast.
 */
package com.wellenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.wellenix.adserver.AdServer;
import com.wellenix.sdk.controller.DownService;
import com.wellenix.sdk.down.FileDownLoadUtils;
import com.wellenix.sdk.entity.model.Complete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.List;

/** FileDownLoadUtils enqueues the APK and starts DownService, which installs it and reports. */
@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {

    @Test
    public void downloadIsEnqueuedInstalledAndTracked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AdServer server = new AdServer()) {
            Complete complete = new Complete();
            // Each stage has its own tracker list; a later assertion fixes the order of the first
            // three.
            complete.downloadstart = List.of(server.url("/track/download_start"));
            complete.downloadcomplete = List.of(server.url("/track/download_complete"));
            complete.installstart = List.of(server.url("/track/installation_start"));
            complete.installcomplete = List.of(server.url("/track/installation_complete"));
            // downloadFile fills complete.file with the target path, which the assertions below
            // read.
            new FileDownLoadUtils(app).downloadFile(app, server.url("/app.apk"), complete);

            ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(1, manager.getRequestCount());
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
            assertEquals(Uri.parse(server.url("/app.apk")), request.getUri());
            File file = new File(complete.file);
            assertEquals(Uri.fromFile(file), request.getDestination());
            // The APK goes under the app's external Downloads directory, and the request's
            // destination is that same file.
            assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), file.getParentFile());
            // download_start is reported at enqueue time, before the service runs.
            BannerAdTest.await(() -> server.hits().contains("/track/download_start"));

            // The service is only requested through an intent here, so it is built and started by
            // hand to register its receivers.
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(DownService.class.getName(), start.getComponent().getClassName());
            assertEquals(complete.file, ((Complete) start.getSerializableExtra("itemInfo")).file);
            // startCommand must run before the completion broadcast below, or no receiver would
            // hear it.
            Robolectric.buildService(DownService.class, start).create().startCommand(0, 1);

            // A completion broadcast without a download id is enough here; the hits must then be
            // exactly these three, in this order.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            BannerAdTest.await(() -> server.hits().contains("/track/installation_start"));
            assertEquals(List.of("/track/download_start", "/track/download_complete", "/track/installation_start"), server.hits());
            // The installer receives the APK as a content URI from the FileProvider authority
            // checked below, so it also needs the read grant.
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.xuanad.clock.fileProvider", install.getData().getAuthority());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

            // The package name is not compared with the APK; the broadcast's arrival alone should
            // report installation_complete.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp")));
            BannerAdTest.await(() -> server.hits().contains("/track/installation_complete"));
        }
    }

    @Test
    public void aRestartAfterTheProcessDiedGetsItsDownloadAgain() {
        // An empty Complete suffices, since only the return value is checked.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DownService.class).putExtra("itemInfo", new Complete());
        DownService service = Robolectric.buildService(DownService.class, start).create().get();
        // START_REDELIVER_INTENT has the system restart the service with the same intent after the
        // process dies, so the download record survives.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 1));
    }

    @Test
    public void aSecondStartLeavesOneReceiverOfEachKind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, DownService.class).putExtra("itemInfo", new Complete());
        // Two starts on one service instance, with start ids 1 and 2.
        Robolectric.buildService(DownService.class, start).create().startCommand(0, 1).startCommand(0, 2);
        // Each start registers receivers; exactly one must remain per action, or completion and
        // installation would be handled twice.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x"))).size());
    }
}

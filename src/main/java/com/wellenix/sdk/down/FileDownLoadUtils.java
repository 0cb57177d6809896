/*
 * Queues an APK download with DownloadManager into the app's external Download folder under a
 * time-based file name. It writes that path into the Complete, fires the download-start trackers
 * through Reported, and starts DownService with the Complete as the "itemInfo" extra. The download
 * runs in the system's download service, so this method returns right after queuing it.
 */
package com.wellenix.sdk.down;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.wellenix.sdk.controller.DownService;
import com.wellenix.sdk.controller.Reported;
import com.wellenix.sdk.entity.model.Complete;
import com.wellenix.sdk.utils.Utils;

import java.io.File;

/**
 * Downloads an advertised APK with DownloadManager into the app's external Download folder, fires
 * the download-start trackers and hands the rest (complete, install) to DownService.
 */
public class FileDownLoadUtils {

    private final Context appContext;

    public FileDownLoadUtils(Context context) {
        // Keeps the application context so the instance holds no activity.
        appContext = context.getApplicationContext();
    }

    public void downloadFile(Context context, String url, Complete complete) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                Utils.getFileNameBasedOnSystemTime());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file));
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Set before the service starts so the path travels inside the extra.
        complete.file = file.getAbsolutePath();
        new Reported().XYReported(appContext, complete.downloadstart);
        appContext.startService(new Intent(appContext, DownService.class).putExtra("itemInfo", complete));
    }
}

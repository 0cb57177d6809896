// Stand-in for the Aria download library (com.arialyy.aria): one download. It fetches the URL over
// HTTP into a temporary file beside the target path, renamed to the path when complete.
package com.arialyy.aria.core.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {

    final Object owner;
    private final String key;
    private final String downloadPath;
    private volatile long fileSize;
    private volatile long currentProgress;
    private volatile boolean running = true;
    /** 0, or the event (STOP / CANCEL) that ended the task early. */
    volatile int aborted;

    DownloadTask(Object owner, String url, String downloadPath) {
        this.owner = owner;
        this.key = url;
        this.downloadPath = downloadPath;
    }

    /** The task's key: its URL. */
    public String getKey() {
        return key;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    /** Length the server announced (the bytes received once complete if it announced none). */
    public long getFileSize() {
        return fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    boolean isRunning() {
        return running;
    }

    void abort(int event) {
        aborted = event;
        running = false;
        DownloadReceiver.dispatch(this, event);
    }

    @Override
    public void run() {
        File target = new File(downloadPath);
        // Each run writes to a new part file and deletes it at the end, so unlike Aria, which
        // resumes interrupted downloads, this stub always starts again from the first byte.
        File part = new File(downloadPath + "." + System.nanoTime() + ".part");
        int result = DownloadReceiver.FAIL;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(key).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + key);
            }
            fileSize = Math.max(connection.getContentLengthLong(), 0);
            DownloadReceiver.dispatch(this, DownloadReceiver.START);
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long reported = System.currentTimeMillis();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while (aborted == 0 && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    currentProgress += n;
                    if (System.currentTimeMillis() - reported >= 200) {
                        reported = System.currentTimeMillis();
                        DownloadReceiver.dispatch(this, DownloadReceiver.RUNNING);
                    }
                }
            }
            if (aborted == 0) {
                if (fileSize == 0) {
                    fileSize = currentProgress;
                }
                target.delete();
                if (!part.renameTo(target)) {
                    throw new IOException("cannot move the download to " + target);
                }
                result = DownloadReceiver.COMPLETE;
            }
        } catch (IOException | RuntimeException e) {
            Log.w("Aria", "download failed: " + key, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
            running = false;
        }
        if (aborted == 0) {
            DownloadReceiver.dispatch(this, result);
        }
    }
}

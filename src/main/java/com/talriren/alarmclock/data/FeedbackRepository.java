/*
 * Sends each tracker URL as an HTTP GET on one daemon worker thread, in the order submitted.
 * Failures are logged, not thrown, and the caller returns at once with no result.
 */
package com.talriren.alarmclock.data;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports ad trackers: each one is an HTTP GET of its URL, sent on a background thread.
 */
public class FeedbackRepository {

    /**
     * One thread runs every request in turn; as a daemon it does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "feedback");
        thread.setDaemon(true);
        return thread;
    });

    public static void submitFeedback(final String url) {
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // getResponseCode sends the request; a status of 400 or more only logs a warning.
                int code = connection.getResponseCode();
                // Codes under 400 open the body stream and higher ones the error stream;
                // try-with-resources closes whichever is opened.
                try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    if (code >= 400) {
                        Log.w("FeedbackRepository", "tracker answered " + code + ": " + url);
                    }
                }
            } catch (IOException e) {
                // Also covers a malformed URL, since MalformedURLException is an IOException.
                Log.w("FeedbackRepository", "tracker not reached: " + url, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}

// Stand-in for the Youdao ad SDK's HttpClient (the SDK can't be had here): sends a request on a
// worker thread and hands the response to the request's callback on the main thread.
package com.youdao.sdk.other;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** GET. */
    public static void send(HttpRequest request, URL url) {
        send(request, url, null);
    }

    /** POST of a form-encoded body; GET when body is null. */
    public static void send(final HttpRequest request, final URL url, final String body) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            bytes.write(buf, 0, n);
                        }
                        in.close();
                    }
                    response = new HttpResponse(code, bytes.toByteArray());
                } catch (Exception e) {
                    YouDaoLog.debug("request failed: " + url, e);
                }
                final HttpResponse result = response;
                if (request.callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            request.callback.onResponse(url.toString(), result);
                        }
                    });
                }
            }
        });
    }

    @SafeVarargs
    public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}

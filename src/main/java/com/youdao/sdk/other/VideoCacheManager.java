/*
 * Pre-downloads ad videos to local storage and tells listeners through broadcasts when a video can
 * be played. preloadAndNotify decides whether to download. downloadVideo starts a DownloadTask
 * whose background FileDownloader writes a temp file, marks the URL finished in downloadStates and
 * renames the file to the path getLocalPath derives from the URL. The task then calls the listener
 * on the main thread. Outcomes are sent as ready or preload.fail actions suffixed with the ad unit
 * id, so receivers can filter by ad.
 */
package com.youdao.sdk.other;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.youdao.sdk.common.YouDaoAd;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.video.NativeVideoAd;
import com.youdao.sdk.video.VideoEventBroadcastReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoCacheManager {

    private static DownloadOptions downloadOptions = YouDaoAd.getNativeDownloadOptions();

    /**
     * Per-URL state: 0 while a download runs, 1 once it has finished or failed; an absent URL was
     * never attempted. The map is synchronized because the background download writes it while the
     * main thread reads it.
     */
    private static Map<String, Integer> downloadStates = Collections.synchronizedMap(new HashMap<String, Integer>());

    public interface DownloadListener {
        void onSuccess(String path, String url);

        void onFailure(String error, String url);
    }

    public static void preloadAndNotify(NativeVideoAd videoAd, final Context context) {

        // Already on disk, so ready is reported at once without touching the network.
        if (isCached(videoAd.getVideoUrl())) {
            VideoEventBroadcastReceiver.broadcastAction(context, "com.youdao.action.video.ready" + videoAd.getNativeResponse().getAdUnitId());
            return;
        }
        // When caching is off for this strategy or storage cannot be written, the video is still
        // reported ready; VideoLoader then streams the remote URL.
        if (!videoAd.getStrategy().isLoadCache() || !NetworkUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VideoEventBroadcastReceiver.broadcastAction(context, "com.youdao.action.video.ready" + videoAd.getNativeResponse().getAdUnitId());
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            VideoEventBroadcastReceiver.broadcastAction(context, "com.youdao.action.video.ready" + videoAd.getNativeResponse().getAdUnitId());
            return;
        }

        // False here normally means a download for this URL is still running (state 0), so a
        // failure is broadcast without an error code instead of starting a second download.
        if (shouldPreload(videoAd.getVideoUrl(), context)) {

            DownloadListener listener = new DownloadListener() {
                @Override
                public void onSuccess(String path, String url) {
                    YouDaoLog.debug("preload video success.");
                    VideoEventBroadcastReceiver.broadcastAction(context, "com.youdao.action.video.ready" + videoAd.getNativeResponse().getAdUnitId());
                }

                @Override
                public void onFailure(String error, String url) {
                    YouDaoLog.debug("pre load video fail : " + error);
                    VideoEventBroadcastReceiver.broadcastAction(context, "com.youdao.action.video.preload.fail" + videoAd.getNativeResponse().getAdUnitId(),
                            NativeErrorCode.ERROR_VIDEO_DOWNLOAD_FAIL.getCode());
                }
            };
            downloadVideo(videoAd.getVideoUrl(), listener);
        } else {
            VideoEventBroadcastReceiver.broadcastAction(context, "com.youdao.action.video.preload.fail" + videoAd.getNativeResponse().getAdUnitId());
        }
    }

    private static void downloadVideo(String url, DownloadListener downloadListener) {
        // State 0 is set before the task starts so a repeated preload sees the download as
        // running. If starting throws, state 1 allows a later retry.
        downloadStates.put(url, 0);
        try {
            HttpClient.executeTask(new DownloadTask(url, downloadListener), new Void[0]);
        } catch (Exception e) {
            YouDaoLog.debug("fail to fetch data: ", e);
            downloadStates.put(url, 1);
        }
    }

    public static boolean isCached(String url) {
        String fileName = getLocalPath(url);
        File videoFile = new File(fileName);
        return videoFile.exists();
    }

    /**
     * Example: no state yields true, state 0 yields false, and state 1 (earlier attempt done or
     * failed) yields true, so a failed URL is retried on the next preload.
     */
    private static boolean shouldPreload(String url, Context context) {
        if (isCached(url)) {
            return false;
        }
        Integer state = downloadStates.get(url);
        if (state != null) {
            return state == 1;
        }
        return true;
    }

    /**
     * Takes the APK download path for the URL's safe name and swaps the text apk for mp4.
     * String.replace changes every occurrence in the whole path, not only the extension.
     */
    public static String getLocalPath(String url) {
        String videoName = FileNameUtil.toSafeName(url);
        return downloadOptions.getApkFilePath(videoName).replace("apk", "mp4");
    }

    /**
     * Runs FileDownloader off the main thread and reports in onPostExecute, which runs on the main
     * thread; a null file means failure.
     */
    static class DownloadTask extends AsyncTask<Void, Void, File> {

        private final String url;
        private final DownloadListener downloadListener;

        public DownloadTask(String url, DownloadListener downloadListener) {
            this.url = url;
            this.downloadListener = downloadListener;
        }

        @Override
        protected File doInBackground(Void... voids) {
            return new FileDownloader(url).download();
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (isCancelled()) {
                onCancelled();
            } else {
                if (downloadListener == null) {
                    return;
                }

                if (file == null) {
                    downloadListener.onFailure("video download fail", url);
                } else {
                    downloadListener.onSuccess(file.getAbsolutePath(), url);
                }
            }
        }
    }

    static class FileDownloader {

        private String url;
        private String tempPath = null;
        private String finalPath = null;
        private InputStream inputStream = null;
        private long contentLength;

        public FileDownloader(String url) {
            this.url = url;
        }

        /**
         * Must run before downloadToTemp and moveTempToFinal, which rely on tempPath and
         * finalPath. It creates the download directory if needed.
         */
        private void prepareFiles() {
            String tempDir = downloadOptions.getApkDownloadPath();
            File fileDir = new File(tempDir);
            if(!fileDir.exists()) {
                fileDir.mkdirs();
            }
            String apkName = FileNameUtil.toSafeName(url);
            tempPath = downloadOptions.getApkTempPath(apkName);
            finalPath = VideoCacheManager.getLocalPath(url);
        }

        /**
         * Publishes the download by renaming. isCached looks only at the final path, so a partial
         * temp file never counts as cached.
         */
        private void moveTempToFinal() {
            File temp = new File(tempPath);
            if(temp.exists()) {
                File finalFile = new File(finalPath);
                temp.renameTo(finalFile);
            }
        }

        private File downloadToTemp() throws IOException {
            URL url = new URL(this.url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            File temp = new File(tempPath);
            // resume 256 KB before the end of the partial file
            int downloadedLength = temp.exists() ? Math.max(0, (int) temp.length() - 256 * 1024) : 0;
            // Example: a 1,000,000-byte temp file gives 1,000,000 - 262,144 = 737,856, so the
            // request asks for bytes=737856-. Files under 256 KB restart from 0.
            httpURLConnection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
            // When the server honours the range, the reported length covers only the remaining
            // bytes, so the offset is added to get the full size. Otherwise the body is the whole
            // file and writing restarts at offset 0.
            contentLength = httpURLConnection.getContentLength();
            if(!supportsRange(httpURLConnection)) {
                downloadedLength = 0;
            } else {
                contentLength += downloadedLength;
            }
            int code = httpURLConnection.getResponseCode();
            if (code != 200 && code != 206) {
                httpURLConnection.disconnect();
                return null;
            }
            File finalFile = new File(finalPath);
            // If the final file already exists, nothing is written and it is returned as is.
            if (finalFile.exists()) {
               httpURLConnection.disconnect();
               return finalFile;
            }
            RandomAccessFile tempFile = null;
            try {
                tempFile = new RandomAccessFile(tempPath, "rw");
                tempFile.seek(downloadedLength);
                inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                byte[] buffer = new byte[1024 * 4];
                int length = inputStream.read(buffer);
                long lastProgressUpdateTime = System.currentTimeMillis();
                while (length > 0) {
                    tempFile.write(buffer, 0, length);
                    if (System.currentTimeMillis() - lastProgressUpdateTime > 500L) {
                        lastProgressUpdateTime = System.currentTimeMillis();
                    }
                    length = inputStream.read(buffer);
                }
            } finally {
                if (tempFile != null) {
                    tempFile.close();
                }
                httpURLConnection.disconnect();
            }
            // Returns the final path, which holds the data only after download() renames the temp
            // file onto it.
            return finalFile;
        }

        /**
         * Marks the URL finished (state 1) whether or not the download succeeded, so shouldPreload
         * allows a retry. Every exception is caught and turned into null.
         */
        public File download() {
            try {
                prepareFiles();
                File result = downloadToTemp();
                downloadStates.put(url, 1);
                if (result != null) {
                    moveTempToFinal();
                    return result;
                }
            } catch (Exception e) {
                YouDaoLog.debug("video download", e);
                downloadStates.put(url, 1);
            }
            return null;
        }

        /**
         * Treats ranges as honoured when Accept-Ranges or Content-Range equals bytes, ignoring
         * case, or otherwise when the status is 206 Partial Content.
         */
        public boolean supportsRange(HttpURLConnection conn) throws IOException {
            String acceptRanges = conn.getHeaderField("Accept-Ranges");
            String contentRange = conn.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(acceptRanges) && acceptRanges.equalsIgnoreCase("bytes")) {
                return true;
            }
            if (!TextUtils.isEmpty(contentRange) && contentRange.equalsIgnoreCase("bytes")) {
                return true;
            }
            return conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        }
    }
}

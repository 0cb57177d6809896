// Stand-in for the Youdao ad SDK's AdDownloadManager (the SDK can't be had here): the state of
// the ad-app downloads that AppDownloader runs.
package com.youdao.sdk.other;

import android.content.Context;

import com.youdao.sdk.nativeads.NativeResponse;

public class AdDownloadManager {
    private static AdDownloadManager instance;

    public static synchronized AdDownloadManager getInstance() {
        if (instance == null) {
            instance = new AdDownloadManager();
        }
        return instance;
    }

    /** A failed download is left failed; it is only logged. */
    public void handleFailure(Context context, AdDownloadInfo info) {
        YouDaoLog.warning("download failed: " + info.getDownloadUrl());
    }

    public static class AdDownloadInfo {
        private enum State { WAITING, RUNNING, WAITING_WIFI, FAILED, FINISHED }

        private final NativeResponse nativeResponse;
        private final String appName;
        private final String adId;
        private final String downloadUrl;
        private final String bid;
        private final String slotId;
        private final String variantId;
        private final boolean wifiOnly;
        private volatile State state = State.WAITING;
        private volatile int totalSize;
        private volatile int progress;

        public AdDownloadInfo(NativeResponse nativeResponse, String appName, String adId, String downloadUrl,
                              String bid, String slotId, String variantId, boolean wifiOnly) {
            this.nativeResponse = nativeResponse;
            this.appName = appName;
            this.adId = adId;
            this.downloadUrl = downloadUrl;
            this.bid = bid;
            this.slotId = slotId;
            this.variantId = variantId;
            this.wifiOnly = wifiOnly;
        }

        public NativeResponse getNativeResponse() { return nativeResponse; }
        public String getAppName() { return appName; }
        public String getAdId() { return adId; }
        public String getDownloadUrl() { return downloadUrl; }
        public String getBid() { return bid; }
        public String getSlotId() { return slotId; }
        public String getVariantId() { return variantId; }
        public boolean isWifiOnly() { return wifiOnly; }
        public boolean isRunning() { return state == State.RUNNING; }
        public boolean isFailed() { return state == State.FAILED; }
        public void markRunning() { state = State.RUNNING; }
        public void markWaitingWifi() { state = State.WAITING_WIFI; }
        public void markFailed() { state = State.FAILED; }
        public void markFinished() { state = State.FINISHED; }
        public void setTotalSize(int totalSize) { this.totalSize = totalSize; }
        public void setProgress(int progress) { this.progress = progress; }
    }
}

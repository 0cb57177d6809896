// Stand-in for the Youdao ad SDK's landing-page sniffer (the SDK can't be had here): measures how
// long a landing page stayed open and logs it.
package com.youdao.sdk.common;

import android.content.Context;

import com.youdao.sdk.other.YouDaoLog;

public class YouDaoBrowserSniffer {
    private final String dropPageUrl;
    private final String adUnitId;
    private long startOpenTime;

    public YouDaoBrowserSniffer(String dropPageUrl, String title, String creativeId, String adUnitId,
                                String bid, Context context) {
        this.dropPageUrl = dropPageUrl;
        this.adUnitId = adUnitId;
    }

    public void setStartOpenTime(long startOpenTime) {
        this.startOpenTime = startOpenTime;
    }

    public void submitHoverTime() {
        YouDaoLog.debug("hover time " + (System.currentTimeMillis() - startOpenTime) + " ms on "
                + dropPageUrl + " (" + adUnitId + ")");
    }
}

// Stand-in for the Youdao ad SDK's native ad (the ad service can't be reached here): an ad of
// the slot with no content; impressions and clicks are logged.
package com.youdao.sdk.nativeads;

import android.view.View;

import com.youdao.sdk.common.YouDaoAd;
import com.youdao.sdk.other.DownloadOptions;
import com.youdao.sdk.other.YouDaoLog;

public class NativeResponse {
    private final String adUnitId;

    public NativeResponse(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void recordImpression(View view) { YouDaoLog.debug("impression " + adUnitId); }
    public void handleClick(View view) { YouDaoLog.debug("click " + adUnitId); }

    public String getIconImageUrl() { return null; }
    public String getMainImageUrl() { return null; }
    public String getTitle() { return ""; }
    public String getText() { return ""; }
    /** "0": opens a landing page, "1": downloads an app. */
    public String getAdType() { return "0"; }
    public boolean isDownloadApk() { return false; }
    public boolean canOpenDeepLink() { return false; }
    public String getClickDestinationUrl() { return null; }
    public DownloadOptions getIDownloadOptions() { return YouDaoAd.getNativeDownloadOptions(); }
    public Object getExtra(String key) { return null; }
    public String getYouDaoBid() { return ""; }
    public String getCreativeId() { return ""; }
    public String getAdUnitId() { return adUnitId; }
}

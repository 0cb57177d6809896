// Stand-in for the Youdao ad SDK's global options (the SDK can't be had here).
package com.youdao.sdk.common;

import android.os.Environment;

import com.youdao.sdk.other.DownloadOptions;

public class YouDaoAd {
    private static final YouDaoOptions OPTIONS = new YouDaoOptions();
    private static DownloadOptions downloadOptions;

    public static YouDaoOptions getYouDaoOptions() {
        return OPTIONS;
    }

    /** Downloads go to "youdao/" in the app's external cache, or in external storage before init. */
    public static synchronized DownloadOptions getNativeDownloadOptions() {
        if (downloadOptions == null) {
            java.io.File base = YoudaoSDK.appContext != null ? YoudaoSDK.appContext.getExternalCacheDir() : null;
            if (base == null) {
                base = Environment.getExternalStorageDirectory();
            }
            downloadOptions = new DownloadOptions(base.getAbsolutePath() + "/youdao/");
        }
        return downloadOptions;
    }
}

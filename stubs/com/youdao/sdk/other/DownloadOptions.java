// Stand-in for the Youdao ad SDK's DownloadOptions (the SDK can't be had here): where ad APKs and
// videos are downloaded to, the tips shown and the notification icons.
package com.youdao.sdk.other;

public class DownloadOptions {
    private final String apkDownloadPath;

    /** @param apkDownloadPath folder of the downloads, ending with "/" */
    public DownloadOptions(String apkDownloadPath) {
        this.apkDownloadPath = apkDownloadPath;
    }

    public String getStartTips() {
        return "开始下载";
    }

    public String getFailTips() {
        return "下载失败";
    }

    public String getFailNotWiFiTips() {
        return "已离开wifi网络，下载暂停";
    }

    public String getApkDownloadPath() {
        return apkDownloadPath;
    }

    public String getApkTempPath(String fileName) {
        return apkDownloadPath + fileName + ".tmp";
    }

    public String getApkFilePath(String fileName) {
        return apkDownloadPath + fileName + ".apk";
    }

    /** 0: the app's icon is used. */
    public int getIconResId() {
        return 0;
    }

    public int getSmallIconResId() {
        return 0;
    }
}

/*
 * Runs as a started service that watches for a finished download and a newly added package for one
 * app-download ad, and sends that ad's tracking URLs at each stage. onStartCommand reads a
 * Complete item from the "itemInfo" extra and registers two receivers, and each receiver is handed
 * this service through setMessage. getMessage treats type 0 as download finished: it reports
 * download-complete URLs, launches the system installer on complete.file and reports install-start
 * URLs. It treats type 1 as install finished and reports install-complete URLs.
 */
package com.wellenix.sdk.controller;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.wellenix.sdk.Interface.DownMessage;
import com.wellenix.sdk.down.DataDownLoadReceiver;
import com.wellenix.sdk.down.DataInstallReceiver;
import com.wellenix.sdk.entity.model.Complete;
import com.wellenix.sdk.utils.LogUtils;
import com.wellenix.sdk.utils.Utils;

import java.io.File;

public class DownService extends Service implements DownMessage {

    private DataDownLoadReceiver myReceiver;
    private DataInstallReceiver installReceiver;
    private String userAgent;
    /**
     * Holds the tracking lists and the file path of the most recent start command; each
     * onStartCommand replaces it, so getMessage always reports against the latest item.
     */
    private Complete complete;

    // 授予权限
    public static void setPermission(String filePath) {
        // 所有用户可读，仅所有者可写
        File file = new File(filePath);
        try {
            // Passing false for ownerOnly makes the file readable by other processes, which the
            // installer needs when it opens the file through a file Uri; a SecurityException is
            // only printed and installation is still attempted.
            file.setReadable(true, false);
            file.setWritable(true, true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure here, for example a FileProvider authority that does not match, is only printed
     * and no installer appears.
     */
    protected void doApk(Context context, String filePath) {
        try {
            setPermission(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri;
            File file = new File(filePath);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // setFlags replaces every flag, so it has to stay before the addFlags call below.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                apkUri = FileProvider.getUriForFile(this, Utils.getHostAppId(context) + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                apkUri =
                        Uri.fromFile(file);
            }

            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            System.out.println("安装错误------>" + e.getMessage());
        }
    }

    @Override
    public void getMessage(final int type) {
        Log.e("TAG", "getMessage: " + type);
        // Tracking requests are network calls, so they run on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (type) {
                        case 0:
                            //下载完成
                            for (String urls : complete.downloadcomplete) {
                                LogUtils.sendReportHttpRequest(DownService.this, urls, userAgent);
                            }
                            // The installer is launched between the two loops, so install-start
                            // URLs go out as soon as the install screen is requested, not when the
                            // user confirms.
                            doApk(DownService.this, complete.file);
                            for (String urls : complete.installstart) {
                                LogUtils.sendReportHttpRequest(DownService.this, urls, userAgent);
                            }
                            break;
                        case 1:
                            //安装完成
                            for (String urls : complete.installcomplete) {
                                LogUtils.sendReportHttpRequest(DownService.this, urls, userAgent);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers must have been registered by onStartCommand, because unregistering one
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(myReceiver);
        unregisterReceiver(installReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        userAgent = Utils.getDefaultUserAgentString(this);
        // START_REDELIVER_INTENT below makes the system deliver this intent again after the
        // process is killed, so the item is not lost.
        complete = (Complete) intent.getSerializableExtra("itemInfo");
        IntentFilter filter = new IntentFilter();

        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // Receivers from an earlier start are removed first, so each broadcast is handled once and
        // not once per start.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            unregisterReceiver(installReceiver);
        }
        myReceiver = new DataDownLoadReceiver();
        myReceiver.setMessage(this);
        registerReceiver(myReceiver, filter);

        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data Uri, so without this scheme the filter
        // never matches.
        installFilter.addDataScheme("package");

        installReceiver = new DataInstallReceiver();
        installReceiver.setMessage(this);
        registerReceiver(installReceiver, installFilter);

        return START_REDELIVER_INTENT;


    }
}

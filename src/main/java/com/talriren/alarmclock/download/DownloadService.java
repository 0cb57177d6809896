/*
 * Downloads ad APKs through Aria and posts the ad's feedback tracker URLs as each stage is
 * reached. An ACTION_ADD_TASK intent carrying an AdItem starts a download. Aria callbacks reach
 * the handle methods through the listener proxy once onCreate registers the service. On completion
 * the service posts download trackers, launches the system installer, posts install-start trackers
 * and hands the ad to InstallReceiver. InstallReceiver posts installed trackers when the matching
 * package broadcast arrives.
 */
package com.talriren.alarmclock.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.talriren.alarmclock.data.FeedbackRepository;
import com.talriren.alarmclock.data.model.AdItem;
import com.talriren.alarmclock.data.model.FeedbackBundle;
import com.talriren.alarmclock.util.TaskKeys;
import com.talriren.alarmclock.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service，用于提供下载能力
 */
public class DownloadService extends Service {

    /**
     * Prefix that namespaces the action and extra names below.
     */
    private static final String PREFIX_EXTRA = "com.talriren.alarmclock.download.DownloadService.";
    public static final String ACTION_ADD_TASK = PREFIX_EXTRA + "ADD_TASK";
    public static final String EXTRA_ADOBJECT = PREFIX_EXTRA + "EXTRA_ADOBJECT";

    /**
     * Cancellers by task key. Re-adding a key whose task is gone from Aria cancels the old
     * notification and drops the entry.
     */
    private HashMap<String, NotificationCanceller> notifiers = new HashMap<>();
    /**
     * Ads with downloads in flight, keyed by URL. The completion and failure handlers remove them
     * by Aria task key, so the two must match.
     */
    private HashMap<String, AdItem> pendingAds = new HashMap<>();

    /**
     * Created and registered in onCreate and unregistered in onDestroy; handleComplete queues ads
     * in it.
     */
    private InstallReceiver installReceiver;

    /**
     * Posts installed trackers for an ad once its package is reported added or replaced.
     */
    public static class InstallReceiver extends BroadcastReceiver {

        /**
         * Ads awaiting install, keyed by the package name read from their downloaded APK.
         */
        private HashMap<String, AdItem> pendingByPackage = new HashMap<String, AdItem>();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED) &&
                    !TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)) {
                return;
            }

            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }

            // For a package: URI the scheme-specific part is the bare package name, e.g.
            // package:com.example.app gives com.example.app.
            String packageName = uri.getSchemeSpecificPart();
            AdItem adItem = pendingByPackage.get(packageName);
            if (adItem != null) {
                FeedbackBundle feedback = adItem.getFeedbackBundle();
                if (feedback != null) {
                    for (String url : feedback.getInstalledTrackers()) {
                        FeedbackRepository.submitFeedback(url);
                    }
                    // The entry is removed after posting, so a later install of the same package
                    // posts nothing.
                    pendingByPackage.remove(packageName);
                }
            }

        }
    }

    /**
     * Uses the update folder in the external cache when external storage is mounted, otherwise the
     * one in the internal cache, and creates it if missing.
     */
    private static File getDownloadDir(Context context) {
        File dir;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(context.getExternalCacheDir(), "update");
        } else {
            dir = new File(context.getCacheDir(), "update");
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getPackageNameFromApk(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        // Null when the file cannot be parsed as a package archive.
        if (info != null) {
            return info.applicationInfo.packageName;
        }

        return null;
    }

    private void startDownload(final String key, final AdItem adItem) {
        // Stored before starting so the callbacks can find the ad. The file is named <key>.apk, so
        // one key always maps to one path.
        this.pendingAds.put(adItem.getUrl(), adItem);

        Aria.download(this)
                .load(adItem.getUrl())
                .setFilePath(getDownloadDir(this).getPath() + "/" + key + ".apk")
                .start();

    }

    private static Intent createInstallIntent(Context context, String downloadPath) {

        Intent install = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from a Service rather than an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addCategory(Intent.CATEGORY_DEFAULT);

        // From Android N a file URI cannot be handed to another app, so a FileProvider content URI
        // is used. Null is returned when no matching provider is declared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = findFileProviderAuthority(context);
            if (authority != null) {
                Uri contentUri = FileProvider.getUriForFile(context, authority, new File(downloadPath));
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return install;
            } else {
                return null;
            }
        } else {
            install.setDataAndType(Uri.fromFile(new File(downloadPath)),
                    "application/vnd.android.package-archive");

            return install;
        }
    }

    /**
     * 在本应用声明的provider中查找用于更新的FileProvider的authority
     */
    private static String findFileProviderAuthority(Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo providerInfo : packageInfo.providers) {
                if (FileProvider.class.getName().equals(providerInfo.name)) {
                    if (providerInfo.authority.endsWith(".update_app.file_provider")) {
                        return providerInfo.authority;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public void handleStart(DownloadTask task) {
        ToastUtils.showToast("开始下载");
    }

    public void handleStop(DownloadTask task) {
        ToastUtils.showToast("停止下载");
    }

    public void handleCancel(DownloadTask task) {
        ToastUtils.showToast("取消下载");
    }

    public void handleFail(DownloadTask task) {
        // Drops the pending ad so a failed download leaves no entry behind.
        this.pendingAds.remove(task.getKey());
        ToastUtils.showToast("下载失败");
    }

    /**
     * Download trackers post first, and an unparseable APK or a missing installer intent stops
     * there. Otherwise the installer starts, the ad is queued for InstallReceiver by package name
     * and the install-start trackers post.
     */
    public void handleComplete(DownloadTask task) {
        // Removing here makes a repeated completion for the same key do nothing.
        final AdItem adItem = this.pendingAds.remove(task.getKey());
        if (adItem == null) {
            return;
        }

        FeedbackBundle feedbackBundle = adItem.getFeedbackBundle();
        if (feedbackBundle != null) {
            ArrayList<String> downloads = feedbackBundle.getDownloadTrackers();
            if (downloads != null && downloads.size() > 0) {
                for (String url : downloads) {
                    FeedbackRepository.submitFeedback(url);
                }
            }
        }

        String packageName = getPackageNameFromApk(this, task.getDownloadPath());
        if (packageName == null) {
            return;
        }

        Intent intent = createInstallIntent(this, task.getDownloadPath());
        if (intent == null) {
            return;
        }

        startActivity(intent);
        this.installReceiver.pendingByPackage.put(packageName, adItem);
        if (feedbackBundle != null) {
            ArrayList<String> installs = feedbackBundle.getInstallStartTrackers();
            if (installs != null && installs.size() > 0) {
                for (String url : installs) {
                    FeedbackRepository.submitFeedback(url);
                }
            }
        }
    }

    public void handleRunning(DownloadTask task) {
        long fileSize = task.getFileSize();
        long currentProgress = task.getCurrentProgress();
        // Percent done, with a guard for a zero size, e.g. 2500000 of 10000000 bytes gives 25.
        long result = fileSize == 0 ? 0 : currentProgress * 100 / fileSize;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering lets Aria deliver callbacks to the proxy's handlers; onDestroy unregisters.
        Aria.download(this).register();
        IntentFilter filter;
        this.installReceiver = new InstallReceiver();
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs, so the filter needs this scheme to match them.
        filter.addDataScheme("package");

        this.registerReceiver(installReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
        unregisterReceiver(installReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_ADD_TASK)) {
                    final AdItem adItem = intent.getParcelableExtra(EXTRA_ADOBJECT);
                    if (adItem != null) {
                        // The key names both the canceller entry and the saved APK file.
                        String key = TaskKeys.keyFor(adItem.getUrl());
                        // Counts as a duplicate only when a canceller is tracked and Aria still
                        // holds the URL's task. Otherwise any stale notification is cleared and
                        // the download starts again.
                        if (this.notifiers.containsKey(key) && Aria.download(this).taskExists(adItem.getUrl())) {
                            ToastUtils.showToast("任务已存在");
                        } else {
                            NotificationCanceller cancellable = this.notifiers.get(key);
                            if (cancellable != null) {
                                cancellable.cancelNotification();
                                this.notifiers.remove(key);
                            }
                            startDownload(key, adItem);
                        }
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}

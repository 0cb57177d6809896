/*
 * Downloads an ad's APK on a background thread, resuming from a partial temp file when the server
 * accepts byte ranges. On success it renames the file, reports download and open conversions,
 * records the package for install tracking, and opens the installer or the installed app.
 * DownloadThread does the network and file work and posts numbered messages to DownloadHandler.
 * The handler runs on the looper of the thread that built this object and shows toasts and a
 * progress notification. Progress, failure and Wi-Fi state are shared through the AdDownloadInfo,
 * which other code can also change during a download.
 */
package com.youdao.sdk.other;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.youdao.sdk.common.PackageInstallBroadcastReceiver;
import com.youdao.sdk.common.YouDaoAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloader {
	Context context;
	private DownloadThread downloadThread = null;
	private DownloadHandler uiHandler = null;
	private NotificationManager notificationManager = null;
	private NotificationCompat.Builder notificationBuilder = null;
	android.support.v4.app.TaskStackBuilder stackBuilder = null;
	private long totalBytes;
	/**
	 * Starts as the global native-ad options; the constructor replaces it with the response's own
	 * options when the ad has a native response.
	 */
	private DownloadOptions downloadOptions = YouDaoAd.getNativeDownloadOptions();
	/**
	 * Starts empty and is overwritten by reportAppDownload and reportAppOpen, so openApk and the
	 * install record see the value from the last report that ran.
	 */
	private String packageName = "";
	private AdDownloadManager.AdDownloadInfo info;

	/**
	 * Volatile because it is written on the download thread; once set it is never cleared, so a
	 * download that began on Wi-Fi stays Wi-Fi-bound.
	 */
	private volatile boolean startedOnWifi = false;

	public AppDownloader(Context context, AdDownloadManager.AdDownloadInfo info) {
		this.context = context;
		uiHandler = new DownloadHandler(this, info);
		this.info = info;
		if (info.getNativeResponse() != null){
			downloadOptions = info.getNativeResponse().getIDownloadOptions();
		}
	}

	/**
	 * Handles these message codes: 5 shows the start toast, 1 sets the notification progress to
	 * arg1 percent, 2 cancels the notification on success, 3 shows the failure toast and cancels,
	 * and 6 shows the not-on-Wi-Fi toast and cancels.
	 */
	class DownloadHandler extends Handler {
		private WeakReference<AppDownloader> ownerRef = null;
		AdDownloadManager.AdDownloadInfo info;

		public DownloadHandler(AppDownloader owner, AdDownloadManager.AdDownloadInfo info) {
			ownerRef = new WeakReference<AppDownloader>(owner);
			this.info = info;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				AppDownloader owner = ownerRef.get();
				switch (msg.what) {
					case 5:
						String startTips = AppDownloader.this.downloadOptions.getStartTips();
						Toast.makeText(context, startTips, Toast.LENGTH_LONG).show();
						break;
					case 1:
						if (owner != null) {
							owner.notificationBuilder.setProgress(100, msg.arg1, false);
							// The notification id is the app name's hash, the same id
							// showNotification uses, so each update replaces the same
							// notification.
							owner.notificationManager.notify(info.getAppName()
									.hashCode(), owner.notificationBuilder.build());
						}
						break;
					case 2:
						if (owner != null) {
							owner.notificationManager.cancel(info.getAppName().hashCode());
						}
						break;
					case 3:
						String failTips = AppDownloader.this.downloadOptions.getFailTips();
						Toast.makeText(context, failTips, Toast.LENGTH_LONG).show();
						if (owner != null) {
							owner.notificationManager.cancel(info.getAppName().hashCode());
						}
						break;
					case 6:
						failTips = AppDownloader.this.downloadOptions.getFailNotWiFiTips();
						if (owner != null) {
							owner.notificationManager.cancel(info.getAppName().hashCode());
						}
						Toast.makeText(context, failTips, Toast.LENGTH_LONG).show();
						break;
				}
			} catch (Exception e) {
			}
		}
	}

	class DownloadThread extends Thread {

		private String apkTempPath = null;
		private String apkFilePath = null;

		private InputStream inputStream = null;
		private Context context;

		public DownloadThread(Context context) {
			this.context = context;
		}

		/**
		 * If the package is already installed it is launched; otherwise an ACTION_VIEW intent with
		 * the APK MIME type hands the file to the system installer.
		 */
		private void openApk(File file) {
			if (PackageUtil.isInstalled(packageName, context)) {
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				context.startActivity(launchIntent);
			} else {
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				context.startActivity(i);

			}
		}

		/**
		 * Both paths are derived from the ad id, so a later download of the same ad writes into
		 * the same temp file and can resume it.
		 */
		private void prepareDownloadPaths() {
			String apkDownloadPath = downloadOptions.getApkDownloadPath();
			File file = new File(apkDownloadPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String fileName = FileNameUtil.toFileName(info.getAdId());
			apkTempPath = downloadOptions.getApkTempPath(fileName);
			apkFilePath = downloadOptions.getApkFilePath(fileName);
		}

		/**
		 * When downloadApk returned an already complete final file, there may be no temp file, and
		 * the final file is then left as it is.
		 */
		private void renameTempToFinal() {
			File file = new File(apkTempPath);
			if (file.exists()) {
				file.renameTo(new File(apkFilePath));
			}
		}

		private void showNotification() {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tapping the notification opens the component class of the given context.
			Intent notifyIntent = new Intent(context, context.getClass());

			//StackBuilder  
			stackBuilder = android.support.v4.app.TaskStackBuilder.create(context);
			stackBuilder.addNextIntent(notifyIntent);
			PendingIntent contentIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);

			//notification
			notificationBuilder = new NotificationCompat.Builder(context);
			String appName = info.getAppName();
			notificationBuilder
					.setContentTitle(appName)
					.setTicker(downloadOptions.getStartTips())
					.setContentIntent(contentIntent).setPriority(NotificationCompat.PRIORITY_MAX);

			int iconResId = downloadOptions.getIconResId();
			// A resource id of zero or less means no icon was configured, so the host app's icon
			// is used.
			if (iconResId <= 0) {
				iconResId = context.getApplicationInfo().icon;
			}
			try {
				Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
				notificationBuilder.setLargeIcon(iconBitmap);
			} catch (Exception e) {
			}

			int smallIconResId = downloadOptions.getSmallIconResId();
			if (smallIconResId <= 0) {
				smallIconResId = context.getApplicationInfo().icon;
			}
			notificationBuilder.setSmallIcon(smallIconResId);

			notificationBuilder.setProgress(100, 0, false);
			notificationManager.notify(appName.hashCode(), notificationBuilder.build());
		}

		/**
		 * Returns the final file on success, or when a final file of the expected length already
		 * exists. Returns null after sending a failure or Wi-Fi message, or silently when this
		 * download is already running or marked failed. IO errors and interrupts propagate to
		 * run().
		 */
		private File downloadApk() throws IOException, InterruptedException {
			updateWifiState();
			HttpURLConnection conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int size = 0;
			File f = new File(apkTempPath);
			if (f.exists()) {
				size = (int) f.length();
				// Backs off 256 KiB so the tail of the partial file is fetched again. Example: a
				// 1,000,000-byte temp file gives a request from byte 737,856, and a file under
				// 262,144 bytes restarts at 0.
				size = Math.max(0, size - 256 * 1024);
			}
			conn.setRequestProperty("RANGE", "bytes=" + size + "-");
			// With a range response the content length covers only the remaining bytes, so size is
			// added back. Example: 4,262,144 remaining plus 737,856 gives a total of 5,000,000.
			// Without range support, writing restarts at offset 0.
			totalBytes = conn.getContentLength();
			if (!supportsRange(conn)) {
				size = 0;
			} else {
				totalBytes += size;
			}
			if(!canResume()){
				uiHandler.obtainMessage(3, 100, 0).sendToTarget();
				conn.disconnect();
				return null;
			}
			if (!((conn.getResponseCode() == 200) || (conn.getResponseCode() == 206))) {
				info.markFailed();
				uiHandler.obtainMessage(3, 100, 0).sendToTarget();
				conn.disconnect();
				return null;
			}

			int progress = 0;
			info.setTotalSize((int) totalBytes);
			File resultPath = new File(apkFilePath);
			// An already complete final file is returned without reading the response body.
			if (resultPath.exists() &&
					resultPath.length() == totalBytes) {
				conn.disconnect();
				return resultPath;
			}

			if (info.isRunning() || info.isFailed()) {
				conn.disconnect();
				return null;
			}
			info.markRunning();
			RandomAccessFile accessFile = null;
			try {
				accessFile = new RandomAccessFile(apkTempPath, "rw");
				// Writing starts at size, so the re-requested tail overwrites the same bytes it
				// came from.
				accessFile.seek(size);
				inputStream = new BufferedInputStream(conn.getInputStream());
				byte[] buf = new byte[1024 * 4];
				// The first chunk is read before the loop; read returns -1 at end of stream, which
				// ends the loop.
				int length = inputStream.read(buf);
				progress = size;
				showNotification();
				long lastTime = System.currentTimeMillis();
				uiHandler.obtainMessage(5, 0, 0).sendToTarget();
				while ((length > 0) && this.isAlive()) {
					// interrupted() tests and clears the current thread's flag, here the download
					// thread's. The resulting InterruptedException makes run() mark the download
					// failed.
					if (this.interrupted()) {
						throw new InterruptedException();
					}
					size += length;
					progress = size;
					info.setProgress(size);
					accessFile.write(buf, 0, length);
					long currentTime = System.currentTimeMillis();
					// Progress messages are sent at most once every 500 ms. Example: 2,500,000 of
					// 5,000,000 bytes sends 50.
					if ((currentTime - lastTime) > 500) {
						lastTime = currentTime;
						uiHandler.obtainMessage(1, (int) (((float) size / (float) totalBytes) * 100),
								0).sendToTarget();
					}
					if (info.isFailed()) {
						uiHandler.obtainMessage(3, 100, 0).sendToTarget();
						return null;
					}
					// A pause returns null but keeps the temp file, so a later run can resume from
					// it.
					if (info.isWifiOnly()) {
						if (shouldPause()) {
							info.markWaitingWifi();
							uiHandler.obtainMessage(6, 100, 0).sendToTarget();
							return null;
						}
					}
					length = inputStream.read(buf);
				}
				info.markFinished();

				// Success requires the written byte count to equal the expected total; any
				// shortfall sends the failure message.
				if (totalBytes - progress == 0) {
					uiHandler.obtainMessage(2, 100, 0).sendToTarget();
				} else {
					uiHandler.obtainMessage(3, 100, 0).sendToTarget();
					return null;
				}
			} finally {
				if (null != accessFile) {
					accessFile.close();
				}
				conn.disconnect();
			}
			return resultPath;
		}

		/**
		 * Without a native response the package name, version and app name stay as they were,
		 * empty on the first call. Errors are logged so the download still goes ahead.
		 */
		public void reportAppDownload() {
			String version = "";
			String appName = "";
			String bid = info.getBid();
			try {
				if (info.getNativeResponse() != null) {
					packageName = (String) info.getNativeResponse().getExtra("packageName");
					version = (String) info.getNativeResponse().getExtra("packageVersion");
					appName = (String) info.getNativeResponse().getExtra("appName");
					bid = info.getNativeResponse().getYouDaoBid();
				}
				ConversionReporter reporter = new ConversionReporter();
				reporter.reportDownload(context, packageName, version, appName, info.getSlotId(), info.getVariantId(), bid);

			} catch (Exception e) {
				YouDaoLog.error("reportAppDownload failed", e);
			}

		}

		/**
		 * Prefers the package name and version read from the downloaded APK over the ad extras,
		 * and falls back to the info's app name when the extras gave none. It must run before
		 * addPackageRecord and openApk in run(), because it sets the packageName they use.
		 */
		public void reportAppOpen(String apkPath) {
			try {
				String version = "";
				String appName = "";
				String bid = info.getBid();
				if (info.getNativeResponse() != null) {
					packageName = (String) info.getNativeResponse().getExtra("packageName");
					version = (String) info.getNativeResponse().getExtra("packageVersion");
					appName = (String) info.getNativeResponse().getExtra("appName");
					bid = info.getNativeResponse().getYouDaoBid();
				}
				try {
					PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath,
							PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						ApplicationInfo appInfo = packageInfo.applicationInfo;
						packageName = appInfo.packageName;
						if (TextUtils.isEmpty(appName)) {
							appName = info.getAppName();
						}
						version = packageInfo.versionName;
					}
				} catch (Exception e) {
					YouDaoLog.warning("get apk info fails");
				}

				ConversionReporter reporter = new ConversionReporter();
				reporter.reportOpen(context, packageName, version, appName, info.getSlotId(), info.getVariantId(), bid);

			} catch (Exception e) {
				YouDaoLog.warning("report app open fails");
			}

		}

		public boolean supportsRange(HttpURLConnection httpURLConnection) throws IOException {
			//检查ACCEPT-RANGES的response header
			String ranges = httpURLConnection.getHeaderField("Accept-Ranges");
			String range = httpURLConnection.getHeaderField("Content-Range");

			//确认是否支持Range
			if (!TextUtils.isEmpty(ranges) && ranges.equalsIgnoreCase("bytes"))
				return true;
			// Content-Range counts here only when the whole header equals "bytes"; otherwise a 206
			// response code decides.
			if (!TextUtils.isEmpty(range) && range.equalsIgnoreCase("bytes"))
				return true;
			//直接去请求一下看看是否返回206
			int code = httpURLConnection.getResponseCode();
			if (code == 206)
				return true;

			return false;
		}

		public void updateWifiState() {
			if (NetworkUtil.isWifiConnected(context)) {
				startedOnWifi = true;
			}
		}

		/**
		 * A download that started on mobile data is never paused.
		 */
		public boolean shouldPause() {
			return startedOnWifi && !NetworkUtil.isWifiConnected(context);
		}

		public boolean canResume() {
			return true;
		}

		/**
		 * Order matters: paths first, then the download report, then the download; renaming, the
		 * open report, the install record and opening run only when a file came back.
		 */
		@Override
		public void run() {
			try {
				prepareDownloadPaths();
				reportAppDownload();
				File file = downloadApk();
				if (file != null) {
					renameTempToFinal();
					reportAppOpen(file.getAbsolutePath());
					PackageInstallBroadcastReceiver.addPackageRecord(context, packageName, info.getAdId());
					openApk(file);
				}
			} catch (Exception e) {
				YouDaoLog.debug("AppDownload", e);
				info.markFailed();
				AdDownloadManager.getInstance().handleFailure(context, info);
			}
		}
	}

	/**
	 * Each call starts a new thread; two concurrent runs for the same info are held apart only by
	 * the running check in downloadApk.
	 */
	public void start() {
		downloadThread = new DownloadThread(context);
		downloadThread.start();
	}
}

/*
 * Enqueues a URL download with the system DownloadManager into the public Downloads directory
 * under a time-based file name. It records each enqueued download in a static map keyed by its
 * download id, so later code can find the stored path again by that id. A second static map, keyed
 * the same way, holds a string per download id. Every read and write of either map runs inside a
 * block synchronized on that map. If enqueueing throws, an http or https URL is opened through an
 * ACTION_VIEW intent instead.
 */
package com.wellenix.sdk.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FileDownloadUtils {

	/**
	 * Keyed by the id returned from DownloadManager.enqueue; entries stay until removeFileRecord
	 * is called.
	 */
	public static HashMap<Long, DownloadFileParams> downloadFileMap = new HashMap<Long, DownloadFileParams>();

	public static class DownloadFileParams {
		public String filePath;
		public String locationID;
		public String ADPParm;
	}

	@SuppressLint("NewApi")
	public static void downloadByDownloadManager(Context context, String downloadUrl) {
		// -100 is a sentinel for "nothing enqueued"; the catch resets it so the branch below takes
		// the browser fallback.
		long downloadId = -100;
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

		// 1.create directory
		String folderName = Environment.DIRECTORY_DOWNLOADS;
		Utils.createFileFolder(folderName);

		// 2.set local directory
		String fileName = Utils.getFileNameBasedOnSystemTime();
		request.setDestinationInExternalPublicDir(folderName, fileName);
		try {
			downloadId = downloadManager.enqueue(request);
		} catch (Exception e) {
			downloadId = -100;
		}
		if (downloadId != -100) {
			// add download task
			String filePath = "/" + folderName + "/" + fileName;
			DownloadFileParams fileParams = new DownloadFileParams();
			fileParams.filePath = filePath;
			addFileRecord(downloadId, fileParams);
		} else {
			// enqueue failed: open the URL in a browser instead
			try {
				// Only http and https URLs get the fallback; other schemes are dropped silently,
				// and a failing startActivity is swallowed.
				if (downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
					// NEW_TASK is required because the given context need not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (Exception e) {
			}
		}
	}

	public static void addFileRecord(long downloadID, DownloadFileParams fileParams) {
		// Null params are ignored, so the map never holds null values; a repeated id overwrites
		// the earlier record.
		if (fileParams == null) {
			return;
		}
		// add download task
		synchronized (downloadFileMap) {
			downloadFileMap.put(downloadID, fileParams);
		}
	}

	public static void removeFileRecord(long downloadID) {
		synchronized (downloadFileMap) {
			downloadFileMap.remove(Long.valueOf(downloadID));
		}
	}
	
	
	public static  HashMap<Long, String> downloadPVPUSHMap=new HashMap<Long, String>() ;
	
	public static String getPVPushId(long downloadID){
		synchronized (downloadPVPUSHMap) {
			// Returns null when no entry exists for the id.
			return downloadPVPUSHMap.get(downloadID);
		}
	}
	
	public static void removePVPushId(long downloadID){
		synchronized (downloadPVPUSHMap) {
			downloadPVPUSHMap.remove(Long.valueOf(downloadID));
		}
	}

	public static DownloadFileParams getFileRecord(long downloadID) {
		synchronized (downloadFileMap) {
			// Returns null when the id was never recorded or was already removed.
			return downloadFileMap.get(downloadID);
		}
	}

}

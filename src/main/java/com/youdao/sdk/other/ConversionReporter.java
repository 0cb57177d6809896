/*
 * Sends download and open conversion events for an app ad as a tracking hit to CONV_HOST, at most
 * once per package, version and event type on this device. reportDownload and reportOpen fill a
 * ConversionUrl with the same ad and package fields and differ only in IDS ("0" or "1") and in the
 * preference key. reportOnce skips the hit when that key is already "true", and sets it
 * afterwards. The context it stores is the one ConversionUrl later reads for device identifiers.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;

public class ConversionReporter {
	/** Host of the conversion and hover-time reports and of the sniffer script; a setting, so that runs can point at another server. */
	public static String CONV_HOST = "conv.adsdk.example";

	private Context context;
	private SharedPreferences prefs;

	/**
	 * The key acts as a one-time flag. Example: package "a.b" with version "2.0" gives "a.b-2.0
	 * open tracked". Null parts are joined as the text "null" by string concatenation.
	 */
	public void reportOnce(Context context, ConversionUrl conversionUrl, String keySuffix) {
		if(context == null){
			return;
		}
		this.context = context;
		prefs = PrefsStore.get(this.context);
		String val = prefs.getString(keySuffix, "");
		if ("true".equalsIgnoreCase(val)) {
			return;
		}

		// The host passed here does not affect the URL; the one given to the constructor is used.
		String url = conversionUrl.generateUrlString(CONV_HOST);
		TrackingUrlHitter.hitTrackingUrl(url, this.context);


		// commit writes synchronously, so the flag is stored before this method returns.
		prefs.edit().putString(keySuffix, "true").commit();
	}

	public void reportOpen(Context context,String packageName, String packageVersion, String appName, String slotId, String variantId, String bid) {
		ConversionUrl builder = new ConversionUrl(CONV_HOST);
		builder.addAppName(appName);
		builder.setPackageName(packageName);
		builder.addAppVersion(packageVersion);
		builder.addSlotId(slotId);
		builder.addVariantId(variantId);
		builder.addIds("1");
		builder.addBid(bid);
		builder.addConvertType(1);
		reportOnce(context, builder, packageName + "-" + packageVersion + " open tracked");
	}

	public void reportDownload(Context context, String packageName, String version, String appName, String slotId, String variantId, String bid) {
		ConversionUrl builder = new ConversionUrl(CONV_HOST);
		builder.addAppName(appName);
		builder.setPackageName(packageName);
		builder.addAppVersion(version);
		builder.addSlotId(slotId);
		builder.addVariantId(variantId);
		builder.addIds("0");
		builder.addBid(bid);
		builder.addConvertType(1);
		reportOnce(context, builder, packageName + "-" + version + " download tracked");
	}

	class ConversionUrl extends ApiUrlBuilder {
		public ConversionUrl(String host) {
			initUrlString(host, "/api/push/adsdk");

		}
		private void setPackageName(String packageName) {
			addParam("pkgName", packageName);

		}
		public void addOs() {
			addParam("os", "ANDROID");
		}

		public void addConvertType(int type) {
			addParam("convertType", String.valueOf(type));
		}

		public void addAppName(String appName) {
			addParam("appName", appName);
		}

		public void addAuid(String auid) {
			addParam("auid", auid);

		}

		public void addImei(String imei) {
			addParam("imei", imei);

		}

		public void addAppVersion(String packageVersion) {
			addParam("appVersion", packageVersion);

		}

		public void addSlotId(String slotId) {
			addParam("slotId", slotId);
		}
		public void addVariantId(String variantId) {
			addParam("variantId", variantId);
		}

		public void addIds(String type) {
			addParam("IDS", type);
		}

		@Override
		public String generateUrlString(String serverName) {
			DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
			addImei(deviceInfo.getImei());
			setUdid(deviceInfo.getUdid());
			addAuid(deviceInfo.getAuid());
			addOs();
			return getFinalUrlString();
		}

		public void addBid(String bid) {
			addParam("BID", bid);
		}
	}

}

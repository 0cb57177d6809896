/*
 * Fetches a tracking script for a native ad from the conversion host and caches its text in shared
 * preferences under "sniffer_js". It also creates a YouDaoBrowserSniffer for the ad's landing page
 * that can later submit hover time. startSniffing sends the script request through HttpClient with
 * a callback, then builds the sniffer and stamps its open time. reportHoverTime does nothing until
 * startSniffing has created a sniffer.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.net.Uri;

import com.youdao.sdk.common.YouDaoBrowserSniffer;
import com.youdao.sdk.nativeads.NativeResponse;

import java.net.URL;

public class NativeAdSniffer {

	YouDaoBrowserSniffer sniffer;
	public static String getSnifferJs(Context context){
		return PrefsStore.get(context).getString("sniffer_js", "");
	}

	public static void downloadSnifferJs(final Context context, NativeResponse response) {
		HttpRequest.ResponseCallback callback = new HttpRequest.ResponseCallback() {
			@Override
			public void onResponse(String url, HttpResponse response) {
				// Only a 200 response with a readable body replaces the cached script; any other
				// result keeps the previous one.
				if (response == null || response.getStatusCode() != 200) {
					return;
				}
				String text = ResponseBodyReader.readBodyAsString(response);
				if (text == null) {
					return;
				}
				NativeAdSniffer.saveSnifferJs(context, text);
			}
		};
		HttpRequest request = new HttpRequest(callback);
		// URL or send errors go to YouDaoLog.debug, which produces no output.
		try {
			String urlString = buildTrackUrl(response, context);
			HttpClient.send(request, new URL(urlString));
		} catch (Exception e) {
			YouDaoLog.debug("Failed to download json", e);
		}
	}

	static void saveSnifferJs(Context context, String text) {
		PrefsStore.get(context).edit().putString("sniffer_js", text).commit();
	}

	public static String buildTrackUrl(NativeResponse response, Context context) {
		// Each value is URI-encoded before being joined into the query.
		String adIdEncode = Uri.encode(response.getCreativeId());
		String landingPageEncode = Uri.encode(response.getClickDestinationUrl());
		String bid = Uri.encode(response.getYouDaoBid());
		String slotId = Uri.encode(response.getAdUnitId());

		DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
		// The query ends with a trailing "&" after the auid field.
		StringBuilder builder = new StringBuilder("http://" + ConversionReporter.CONV_HOST + "/js/sdk/track.js?");
		builder.append("adId").append("=").append(adIdEncode).append("&")
				.append("landpage").append("=").append(landingPageEncode).append("&")
				.append("bidId").append("=").append(bid).append("&")
				.append("slotId").append("=").append(slotId).append("&")
				.append("imei").append("=").append(Uri.encode(deviceInfo.getImei())).append("&")
				.append("udid").append("=").append(Uri.encode(deviceInfo.getUdid())).append("&")
				.append("auid").append("=").append(Uri.encode(deviceInfo.getAuid())).append("&")
				.append("");

		return builder.toString();
	}

	public YouDaoBrowserSniffer getSniffer() {
		return sniffer;
	}

	public void startSniffing(NativeResponse response, Context context) {
		downloadSnifferJs(context, response);
		String dropPageUrl = response.getClickDestinationUrl();
		String adTitle = response.getTitle();
		String adCreativeId = response.getCreativeId();
		String adUnitId = response.getAdUnitId();
		String bid = response.getYouDaoBid();
		sniffer = new YouDaoBrowserSniffer(
				dropPageUrl, adTitle, adCreativeId, adUnitId, bid, context
		);
		sniffer.setStartOpenTime(System.currentTimeMillis());
	}

	public void reportHoverTime() {
		if (sniffer != null) {
			sniffer.submitHoverTime();
		}
	}
}

/*
 * Builds a Chinese prompt asking whether to start downloading the named app, saying whether the
 * device is on Wi-Fi; any network type other than WIFI is described as non-Wi-Fi. Example: on
 * Wi-Fi with "Foo" it gives 当前为wifi网络，开始下载'Foo'应用？
 */
package com.youdao.sdk.other;

import android.content.Context;

public class NetworkTipFormatter {

	public static String buildDownloadPrompt(String appName, Context context) {
		DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
		DeviceInfo.NetworkType networkType = deviceInfo.getNetworkType();

		StringBuilder sb = new StringBuilder()
				.append("当前为")
				.append(DeviceInfo.NetworkType.WIFI == networkType ? "wifi" : "非wifi")
				.append("网络，")
				.append("开始下载\'")
				.append(appName)
				.append("\'应用？");
		return sb.toString();
	}

}

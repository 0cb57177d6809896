/*
 * Logging and HTTP reporting helpers: level-gated wrappers around android.util.Log, a JSON builder
 * for log detail fields, an MD5 hex helper, and several one-shot HTTP calls. sendActionLogByThread
 * runs sendLogWithoutDeviceInfo on a new thread, which form-posts parameters to the log URL
 * supplied by URLUtils.getURLList. sendRequestJson posts JSON on a background thread and reports
 * the outcome as a message to an SdkHandler. The network helpers catch every exception, printing
 * it and returning "" or nothing instead of throwing.
 */
package com.wellenix.sdk.utils;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.wellenix.sdk.Interface.ResultType;
import com.wellenix.sdk.entity.URLListContent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class LogUtils {

	public static final String ADTAG = "AD_LOG_TAG";
	/**
	 * These flags are compile-time true, so each wrapper below always logs; setting one to false
	 * silences that level.
	 */
	public static final boolean DDBG = true;
	public static final boolean IDBG = true;
	public static final boolean VDBG = true;
	public static final boolean WDBG = true;
	public static final boolean EDBG = true;

	/**
	 * Only non-empty arguments become keys, so four empty values give "{}"; null is returned only
	 * if a put throws.
	 */
	public static String buildLogDetail(String lid, String adp, String clickType, String url) {
		JSONObject detailObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(lid)) {
				detailObject.put("lid", lid);
			}
			if (!TextUtils.isEmpty(adp)) {
				detailObject.put("ADP", adp);
			}
			if (!TextUtils.isEmpty(clickType)) {
				detailObject.put("clickType", clickType);
			}
			if (!TextUtils.isEmpty(url)) {
				detailObject.put("url", url);
			}
			return detailObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String byteTOHexString(byte[] bytes) {
		StringBuffer buf = new StringBuffer();
		try {
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF turns the signed byte into 0–255: byte -1 gives 255, "ff",
				// then "FF"; byte 10 gives "a", padded to "0A". Each byte therefore adds exactly
				// two characters.
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				buf.append(hex.toUpperCase());
			}
		} catch (Exception e) {
		}
		return buf.toString();
	}

	public static void e(String TAG, String msg) {
		if (EDBG) {
			Log.e(TAG, msg);
		}
	}

	public static String getMD5String(String msg) {
		try {
			MessageDigest md5Digester = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// it; a null msg throws inside the try and yields null. A successful result is 32 hex
			// characters.
			md5Digester.update(msg.getBytes());
			return byteTOHexString(md5Digester.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void i(String TAG, String msg) {
		if (IDBG) {
			Log.i(TAG, msg);
		}
	}

	public static void sendActionLogByThread(final Context context, final String action, final String detailKey, final String detailValue) {
		// The user agent is read on the calling thread before the worker starts, so only the
		// string crosses threads.
		final String userAgent = Utils.getDefaultUserAgentString(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", action));
					// The request carries exactly two pairs: "action" and one caller-chosen key
					// with its value.
					params.add(new BasicNameValuePair(detailKey, detailValue));
					LogUtils.sendLogWithoutDeviceInfo(context.getApplicationContext(), params, userAgent);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public static String sendDownHttpRequest(Context context, String downloadUrl, String UserAgent) {
		try {
			// Only spaces are escaped; every other character is passed through as given.
			URL url = new URL(downloadUrl.replaceAll(" ", "%20"));

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// Redirects are not followed, so a 301 or 302 arrives here and its Location header can
			// be returned.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Accept-Connection", "identity");
			conn.setRequestProperty("User-Agent", UserAgent);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			int code = conn.getResponseCode();
			// The Location value is returned even if the header is absent (then null); any other
			// status, such as 200, yields "".
			if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM) {
				// redirect target
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				return location;
			} else {
				conn.disconnect();
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String sendHttpRequestForOid(Context context, String adxOid) {
		try {
			URL url = new URL(adxOid);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				String str = "";
				StringBuffer sb = new StringBuffer();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				try {
					// readLine strips line breaks, so a body "a\nb" comes back as "ab"; non-200
					// responses return "" without reading.
					while ((str = br.readLine()) != null) {
						sb.append(str);
					}
				} finally {
					br.close();
				}
				return sb.toString();
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void sendLogWithoutDeviceInfo(Context context, List<NameValuePair> params, String userAgentstr) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgentstr);
			// The log URL is resolved on every call; a null list or empty logurl means nothing is
			// sent.
			URLListContent urlList = URLUtils.getURLList(context, System.currentTimeMillis(),userAgentstr);
			if (urlList != null) {
				if (TextUtils.isEmpty(urlList.logurl)) {
					return;
				}
				HttpPost httpPost = new HttpPost(urlList.logurl);
				httpPost.setEntity(new UrlEncodedFormEntity(params));
				httpClient.execute(httpPost);
				// Shutdown is reached only after a successful execute; on an exception the client
				// is left as is and the error is printed.
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendReportHttpRequest(Context context, String downloadUrl, String UserAgent) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			HttpProtocolParams.setUserAgent(httpClient.getParams(), UserAgent);
			HttpGet request = new HttpGet(downloadUrl);
			HttpResponse httpResponse = httpClient.execute(request);
			// Only the status code is used; the response body is not read.
			Log.e("TAG", "sendReportHttpRequest: "+httpResponse.getStatusLine().getStatusCode());
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the JSON on a background thread; the outcome is delivered to resultType through SdkHandler.
	 * */
	public static String sendRequestJson(Context contex, final String httpRequestAction, final String requestJsonString, String UserAgent,
			final ResultType resultType) {
		final SdkHandler XYHandler = new SdkHandler();
		// A one-element array lets the inner Runnable write to a final local.
		final String[] result = { "" };
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(httpRequestAction);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
						conn.setRequestProperty("accept", "application/json");
						// The body is written only when non-empty; Content-Length counts bytes in
						// the default charset, matching the bytes written next.
						if (requestJsonString != null && !TextUtils.isEmpty(requestJsonString)) {
							conn.setRequestProperty("Content-Length", String.valueOf(requestJsonString.getBytes().length));
							OutputStream out = conn.getOutputStream();
							out.write(requestJsonString.getBytes());
							out.flush();
							out.close();
							// Calling getResponseCode here completes the request before the status
							// check below.
							Log.d("hlhupload", "doJsonPost: conn" + conn.getResponseCode());
						}
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream responseStream = conn.getInputStream();
							// 将Stream解析为ByteArray

							BufferedInputStream bis = new BufferedInputStream(responseStream);
							ByteArrayOutputStream bao = new ByteArrayOutputStream();
							byte[] buff = new byte[1024];
							int read = 0;
							// Copies in 1 KB chunks until read returns -1 at end of stream.
							while ((read = bis.read(buff)) > 0) {
								bao.write(buff, 0, read);
							}
							byte[] data = bao.toByteArray();
							result[0] = new String(data, "utf-8");// 上传成功服务器返回的数据
							bao.close();
							bis.close();
							Message msg = XYHandler.obtainMessage();
							// what 1 means success with the response body in json; what 0 means
							// failure with a status code or exception message.
							msg.what = 1;
							SdkHandler.Result payload = XYHandler.new Result();
							payload.resultType = resultType;
							payload.json = result[0];
							msg.obj = payload;
							XYHandler.sendMessage(msg);
						} else {
							// 上传失败
							Message msg = XYHandler.obtainMessage();
							msg.what = 0;
							SdkHandler.Result payload = XYHandler.new Result();
							payload.resultType = resultType;
							// A 404 response, for example, is delivered as the string "404".
							payload.json = "" + conn.getResponseCode();
							msg.obj = payload;
							XYHandler.sendMessage(msg);
						}
						conn.disconnect();
					} catch (Exception e) {
						Message msg = XYHandler.obtainMessage();
						msg.what = 0;
						SdkHandler.Result payload = XYHandler.new Result();
						payload.resultType = resultType;
						payload.json = e.getMessage();
						msg.obj = payload;
						XYHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			// 异常提醒
			Message msg = XYHandler.obtainMessage();
			msg.what = 0;
			SdkHandler.Result payload = XYHandler.new Result();
			payload.resultType = resultType;
			payload.json = e.getMessage();
			msg.obj = payload;
			XYHandler.sendMessage(msg);
			System.out.println("网络错误" + e.getMessage());
			e.printStackTrace();
		}
		// result[0] is read right after start() without waiting for the thread, so the response
		// itself reaches callers through the handler message.
		return result[0];

	}

	public static void w(String TAG, String msg) {
		if (WDBG) {
			Log.w(TAG, msg);
		}
	}

}

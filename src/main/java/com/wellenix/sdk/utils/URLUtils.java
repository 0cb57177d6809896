/*
 * Fetches, caches and reports on a config of service URLs. A request carrying publisherID fetches
 * JSON, and parseJsonContent turns it into a URLListContent. On success the raw text, the fetch
 * time and the server's syncafter interval are written to the default SharedPreferences.
 * getURLList serves that cached text and, once the interval since the last fetch has passed,
 * refreshes it on a background thread; with nothing cached it blocks on a network call. SdkRequest
 * separately fills placeholders in a tracking URL and sends it on its own thread.
 */
package com.wellenix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.wellenix.sdk.controller.RequestException;
import com.wellenix.sdk.entity.URLListContent;
import com.wellenix.sdk.entity.model.NativeObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * url管理
 * 
 */
public class URLUtils {
	
	public static String priority;

	/** Config (URL list) request URL; a setting, so that runs can point at another server. */
	public static String URL_LIST_REQUEST_URL = "http://sdk.example/v10/android/config";

	/** Ad request URL (RequestController); a setting like URL_LIST_REQUEST_URL. */
	public static String AD_REQUEST_URL = "http://ssp.sdk-host.example/api/v1/sdk";

	public static final String URLVIDEO = "http://media.example/sm_av1.gif";
	
	
	/**
	 * Preference keys shared by the getters and savers below: the raw config JSON, the refresh
	 * interval in milliseconds taken from syncafter, and the time of the last successful fetch.
	 */
	public static final String URLLIST_CONTENT_KEY = "url_list_content";
	public static final String URLLIST_ASYNC_AFTER_TIME_KEY = "url_list_sync_after_time";
	
	public static final String URLLIST__TIME_KEY = "url_list_notification_time";	//url_list请求完成的时间戳，配合URLLIST_ASYNC_AFTER_TIME_KEY使用


	/**
	 * 不刷新时不进行任何网络请求,返回本地url数据,如果本地没有则返回null
	 * @param refresh 是否刷新,刷新时按getURLList(context, currentTimeStamp, userAgent)处理
	 * @return
	 */
	public static URLListContent getURLList(Context context , long currentTimeStamp,boolean refresh,String userAgent){
		// With refresh, the cache-plus-background-sync path runs; without it no network call is
		// made, and a missing or unparseable cache yields null.
		if(refresh){
			return getURLList(context, currentTimeStamp, userAgent);
		}else{
			String urlListContent = getURLListContent(context);
			//本土存在
			if(urlListContent!=null){
				return parseJsonContent(urlListContent);
			}else{
				return null;
			}
		}
	}
	
	/**
	 * 
	 * 获取URLList.如果存在,进行本地缓存返回,并且进行URL_List异步请求以预防syncafter变化
	 * 如果不存在,进行同步请求并返回
	 * @param userAgent 直接用于请求的userAgent
	 * 
	 */
	public static URLListContent getURLList(final Context context , final long currentTimeStamp,String userAgent){
		// URLList本地存在
		String urlListContent = getURLListContent(context);
		// The cached text is returned even when it is stale, because the background sync only
		// updates preferences for later calls. With no cache, the request runs synchronously on
		// the caller's thread and may return null.
		if(urlListContent!=null){
			
			//如果异步请求  nowTimeStamp - getNotificationRequestTimeStamp >=getSynAfterTimeStamp 则再请求一次
			final boolean syncUrlList = checkShouldRequestNotification(context, currentTimeStamp);
			if(syncUrlList){
				final String finalUserAgent = userAgent;
				new Thread(new Runnable() {
					@Override
					public void run() {
						syncUrlList(context, finalUserAgent);
					}
				}).start();
			}
			return parseJsonContent(urlListContent);
		}else{
			// 本地不存在,同步请求返回
			return  syncUrlList(context, userAgent);
		}
	}
	
	/**
	 * 检查是否应该从服务器请求url数据
	 * @return
	 */
	public static boolean checkShouldRequestNotification(Context context , long now){ 
		// The interval is compared in milliseconds. Example: if nothing was ever fetched, the
		// stored time is -1 and the interval defaults to 60000, so at now = 1000000 the difference
		// 1000001 passes and a sync is due. After a fetch at 1000000 with syncafter 300000, the
		// next sync is due from 1300000.
		return  now - getNotificationRequestTimeStamp(context) >=getSyncAterTimeStamp(context);
	}
	
	
	/**
	 * 返回本地的URL_LIST_CONTENT
	 * @return
	 */
	public static String getURLListContent(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(URLLIST_CONTENT_KEY, null);
	}
	
	/**
	 * 获取服务器建议的同步间隔,默认为1分钟
	 * @return
	 */
	public static long getSyncAterTimeStamp(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(URLLIST_ASYNC_AFTER_TIME_KEY, 60*1000);
	}
	
	/**
	 * 保存服务器建议的同步间隔
	 * @param syncAterTimeStamp 同步间隔
	 */
	public static void saveSyncAterTimeStamp(long syncAterTimeStamp,Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(URLLIST_ASYNC_AFTER_TIME_KEY, syncAterTimeStamp);
		// commit writes synchronously, so a following read in this process sees the new value.
		editor.commit();
	}
	
	/**
	 * 获取urlListNotification的请求时间戳，不存在返回-1
	 * @return
	 */
	public static long getNotificationRequestTimeStamp(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(URLLIST__TIME_KEY, -1);
	}
	
	/**
	 * 保存urllist请求时间戳到本地
	 * @param time 应该直接为当前时间
	 */
	public static void saveNotificationRequestTimeStamp(long time,Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(URLLIST__TIME_KEY, time);
		editor.commit();
	}
	
	
	/**
	 * 从http源中获取数据
	 * @param in
	 * @param context
	 * @return
	 * @throws RequestException
	 */
	
	@SuppressWarnings("resource")
	private static URLListContent parseHttpContent(InputStream in,Context context)throws RequestException{
		try {
			//解析
			BufferedInputStream bis = new BufferedInputStream(in);
			int length;
			byte[] buf = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads until read returns -1 at the end of the stream, collecting the whole body in
			// memory before decoding.
			while ((length = bis.read(buf)) > 0) {
				bos.write(buf, 0, length);
			}
			//缓存在本地,注意,我们约束urllists请求的输出为utf-8编码
			byte[] data = bos.toByteArray();
			// Decoding is fixed to UTF-8 whatever the response headers say.
			String content = new String(data,"utf-8");
			
			URLListContent urlListContent = parseJsonContent(content);
			
			// 解析失败不进行保存操作
			if(urlListContent!=null){
				// Only a body that parses is stored, together with the current time and its
				// syncafter, so a failed or error response leaves the old cache and timing
				// untouched.
				saveURLListContent(content, context);
				saveNotificationRequestTimeStamp(System.currentTimeMillis(), context);
				saveSyncAterTimeStamp(urlListContent.syncafter, context);
			}
			// The two callers release the connection in their finally blocks.
			bos.close(); 
			// 不关闭inputStream
			return urlListContent;
		}catch (Exception e) {//把其他错误包装成RequestException
			// Every failure, Errors included, leaves here as a RequestException, and the message
			// tells an Exception apart from any other Throwable.
			throw new RequestException("Cannot parse Response", e);
		} catch(Throwable t){
			throw new  RequestException("Cannot read Response", t);
		}
	}
	
	//返回具体的数据url数据字段
	private static URLListContent parseJsonContent(String jsonContent){
		
		// All ten detail fields must be present: a missing key throws JSONException and the whole
		// result becomes null. Any ResponseCode other than "0" also gives null.
		URLListContent urlListContent = new URLListContent();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			String ResponseCode = jsonObj.getString("ResponseCode");
			if (ResponseCode.equals("0")) {
				JSONObject json = jsonObj.getJSONObject("detail");
				urlListContent.burl = json.getString("burl");
				urlListContent.purl = json.getString("purl");
				urlListContent.rurl = json.getString("rurl");
				urlListContent.hsburl = json.getString("hsburl");
				urlListContent.iurl = json.getString("iurl");
				urlListContent.logurl = json.getString("logurl");
				urlListContent.syncafter = json.getLong("syncafter");
				urlListContent.popadurl = json.getString("popadurl");
				urlListContent.djs = json.getString("djs");
				urlListContent.feedbackurl = json.getString("feedbackurl");
				return urlListContent;
			} else {
				return null;
			}
		}catch (JSONException e) {
			System.out.println("URLUtils的parseJsonContent"+e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 保存urllist内容
	 * @param content
	 * @param context
	 */
	public static void saveURLListContent(String content,Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(URLLIST_CONTENT_KEY, content);
		editor.commit();
	}
	
	
	/**
	 * 同步请求并返回URL_List内容
	 * @param context
	 * @return
	 */
	private static URLListContent syncUrlList(Context context,String userAgent){
		   // POSTs with no body and with 10 second connect and read timeouts. Only HTTP 200 is
		   // parsed; any other status or any exception returns null.
		   DefaultHttpClient httpClient = new DefaultHttpClient();
	       HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
	       HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),10000);

	       HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgent); 
	       
	       String url = URL_LIST_REQUEST_URL + "?publisherID="+Utils.APP_KEY;
	       HttpPost httpPost = new HttpPost(url);
	       System.out.println("url:"+url);
	       try {
	           HttpResponse httpResponse = httpClient.execute(httpPost);
	           if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				   return parseHttpContent(httpResponse
	                       .getEntity().getContent(),context);
	           }
	       } catch (Exception e) {
	    	   System.out.println("可能出现错误在URLUtils"+e.getMessage());
	       } finally {
	    	   // Shutting down the connection manager releases this one-off client's connections
	    	   // on every path, including after the body was parsed.
	    	   httpClient.getConnectionManager().shutdown();
	       }
	       
	    return null;
	}

	/**
	 * Performs the same fetch as syncUrlList but as a GET over HttpURLConnection, without setting
	 * a user agent. Parsing and caching go through parseHttpContent in the same way, and failures
	 * return null.
	 */
	public static URLListContent syncUrlListForUrl(Context context) {
		String url = URL_LIST_REQUEST_URL + "?publisherID="+Utils.APP_KEY;
		URL mUrl = null;
		HttpURLConnection connection = null;
		try {
			mUrl = new URL(url);
			connection = (HttpURLConnection) mUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(10000);
			connection.connect();
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				return parseHttpContent(connection
						.getInputStream(),context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * 上报SDK请求结果,替换sdk_request_tracking中的占位符后发送
	 * @param context
	 * @param nativeObject
	 * @param time
	 * @param msg
	 * @param code
	 */
	public static void SdkRequest(final Context context, final NativeObject nativeObject, final long time, final String msg,final String code){
		// The user agent is resolved on the calling thread before the request thread starts.
		final String userAgent = Utils.getDefaultUserAgentString(context);
		// Nothing is sent when nativeObject is null or has no tracking URL.
		if(nativeObject!=null){
			if(!TextUtils.isEmpty(nativeObject.sdk_request_tracking)){
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = nativeObject.sdk_request_tracking;
						// Placeholders are replaced literally. Example: code "0", msg "no fill"
						// and time 250 turn code={__xy_code}&msg={__xy_msg}&t={__xy_time} into
						// code=0&msg=nofill&t=250. Spaces are removed from msg before it is
						// URI-encoded.
						url = url.replace("{__xy_code}", code);
						url = url.replace("{__xy_msg}", Uri.encode(msg.replace(" ", "")));
						url = url.replace("{__xy_time}", time+"");
						LogUtils.sendReportHttpRequest(context,url,userAgent);
					}
				}).start();
			}
		}
	}


}

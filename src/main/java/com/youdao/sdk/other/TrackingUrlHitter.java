/*
 * Sends HTTP requests to tracking URLs and logs whether each one succeeded. Each hit method checks
 * its inputs and builds a response callback. It then posts a runnable to the main looper, and that
 * runnable sends the request through HttpClient. The parameter variants encode a map with
 * UrlParamsEncoder and send it as the request content. The brand variant also clears
 * BrandTrackerMgr's impression cache on success. A WebView user-agent string is cached separately
 * for callers that read it.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youdao.sdk.nativeads.BrandTrackerMgr;

import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public class TrackingUrlHitter
{
    /**
     * Stays null until loadUserAgent runs; both accessors synchronize on the class.
     */
    private static String userAgent;

    public static synchronized String getUserAgent()
    {
        return userAgent;
    }

    /**
     * Fills the value only once. If creating the WebView or reading its settings throws, the fixed
     * "Mozilla/4.0" string is stored instead, and later calls keep that fallback because it is not
     * empty.
     */
    public static synchronized void loadUserAgent(Context context)
    {
        if (TextUtils.isEmpty(userAgent)) {
            try {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            } catch (Exception e) {
                userAgent = "Mozilla/4.0";
            }
        }
    }


    private static void hitTrackingUrls(final Iterable<String> urls, Context context)
    {
        // A null list or null context returns silently without sending anything.
        if ((urls == null) || (context == null)) {
            return;
        }

        final HttpRequest.ResponseCallback callback = new HttpRequest.ResponseCallback() {
            public void onResponse(String url, HttpResponse response) {
                // Success needs both status 200 and a body that decodes; a 200 whose body cannot
                // be read is logged as a failure.
                if ((response != null) && (response.getStatusCode() == 200)) {
                    YouDaoLog.debug((ResponseBodyReader.readBodyAsString(response) != null ? "Successfully hit tracking endpoint: " : "Failed to hit tracking endpoint: ") + url);
                } else {
                    YouDaoLog.debug("Failed to hit tracking endpoint: " + url);
                }
            }
        };
        Runnable runnable = new Runnable() {
            public void run() {
                // Each URL has its own try, so a malformed URL or a send error is logged and the
                // loop moves on to the next URL.
                for (String url : urls)
                    try {
                        HttpRequest request = new HttpRequest(callback);
                        HttpClient.send(request, new URL(url));
                    } catch (Exception e) {
                        YouDaoLog.debug("Failed to hit tracking endpoint: " + url);
                    }
            }
        };
        // Posting to the main looper means the sends start on the main thread, whichever thread
        // called this method.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void hitTrackingUrl(String url, Context context)
    {
        // A null url is not filtered here; it fails inside new URL and is logged as a failed hit.
        hitTrackingUrls(Arrays.asList(new String[]{
                url
        }), context);
    }

    public static void hitTrackingUrlWithParams(final String url, Context context, final Map<String, String> params) {
        if ((url == null) || (context == null)) {
            return;
        }

        final HttpRequest.ResponseCallback callback = new HttpRequest.ResponseCallback() {
            public void onResponse(String url, HttpResponse response) {
                if ((response != null) && (response.getStatusCode() == 200)) {
                    YouDaoLog.debug((ResponseBodyReader.readBodyAsString(response) != null ? "Successfully hit tracking endpoint: " : "Failed to hit tracking endpoint: ") + url);
                } else {
                    YouDaoLog.debug("Failed to hit tracking endpoint: " + url);
                }
            }
        };
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    // Any failure while encoding, including one caused by the map, is caught below
                    // and logged with the URL.
                    String contentString = UrlParamsEncoder.encode(params);
                    HttpRequest request = new HttpRequest(callback);
                    HttpClient.send(request, new URL(url), contentString);
                } catch (Exception e) {
                    YouDaoLog.debug("Failed to hit tracking endpoint: " + url);
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void hitBrandTrackingUrl(final String url, final Context context, final Map<String,String> params)
    {
        // The context is kept for the callback, which passes it to clearImpressionCache.
        if ((url == null) || (context == null)) {
            return;
        }

        final HttpRequest.ResponseCallback callback = new HttpRequest.ResponseCallback() {
            public void onResponse(String url, HttpResponse response) {
                if ((response != null) && (response.getStatusCode() == 200)) {
                    if (ResponseBodyReader.readBodyAsString(response) != null) {
                        // The impression cache is cleared only after a 200 with a readable body;
                        // any other outcome leaves it untouched.
                        BrandTrackerMgr.getInstance().clearImpressionCache(context);
                        YouDaoLog.debug("Successfully hit tracking endpoint: " + url);
                    } else {
                        YouDaoLog.debug("Failed to hit tracking endpoint: " + url);
                    }
                } else {
                    YouDaoLog.debug("Failed to hit tracking endpoint: " + url);
                }
            }
        };
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    String contentString = UrlParamsEncoder.encode(params);
                    HttpRequest request = new HttpRequest(callback);
                    HttpClient.send(request, new URL(url), contentString);
                } catch (Exception e) {
                    YouDaoLog.debug("Failed to hit tracking endpoint: " + url);
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

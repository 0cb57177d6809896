/*
 * Sends ad tracking URLs as HTTP requests on background threads. XYShow and XYClick each guard
 * with their own AtomicBoolean, so one Reported instance sends exposure URLs and click URLs at
 * most once however often it is called. The ad classes create a new instance per request to reset
 * these flags. XYReported has no guard and sends every URL in its list on each call.
 */
package com.wellenix.sdk.controller;

import android.content.Context;

import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.LogUtils;
import com.wellenix.sdk.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Reported {
    /**
     * true means exposure has not been sent yet; only the thread that swaps it to false sends the
     * URLs.
     */
    private final AtomicBoolean ISSHOW = new AtomicBoolean(true);
    private final AtomicBoolean ISCLILCK = new AtomicBoolean(true);
    private static Reported reported;

    public void XYReported(final Context context, final List<String> urls) {
        final String userAgent = Utils.getDefaultUserAgentString(context);
        if (urls != null && urls.size() > 0)
            new Thread(new Runnable() {

                @Override
                public void run() {
                    for (String url : urls) {
                        LogUtils.sendReportHttpRequest(context, url, userAgent);
                    }

                }
            }).start();
    }

    public void XYShow(final Context context, final NativeObject nativeObject) {
        try {
            final String userAgent = Utils.getDefaultUserAgentString(context);
            if (nativeObject == null)
                return;
            // With no exposure URLs no thread starts and the flag stays true.
            if (nativeObject.exposure_tracking != null && nativeObject.exposure_tracking.size() > 0)
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (ISSHOW.compareAndSet(true, false)) {
                            for (String url : nativeObject.exposure_tracking) {
                                // Blank exposure URLs are skipped, while click URLs below are sent
                                // without this check.
                                if (url.trim().length() > 0) {
                                    LogUtils.sendReportHttpRequest(context, url, userAgent);
                                }
                            }
                        }
                    }
                }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void XYClick(final Context context, final NativeObject nativeObject) {
        final String userAgent = Utils.getDefaultUserAgentString(context);
        if (nativeObject== null)
            return;
        if (nativeObject.click_tracking != null && nativeObject.click_tracking.size() > 0)
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (ISCLILCK.compareAndSet(true, false)) {
                        for (String url :nativeObject.click_tracking) {
                            LogUtils.sendReportHttpRequest(context, url, userAgent);
                        }
                    }
                }
            }).start();
    }
}

/*
 * Robolectric tests cover the reporting helpers against a local AdServer with publisher key pub-1.
 * Reported sends exposure and click trackers once per ad. URLUtils fetches and caches the tracking
 * config and decides when it must be synced again. LogUtils posts ad requests and action logs, and
 * SdkRequest fills the placeholders of an ad's SDK tracker. Utils.APP_KEY is static, so start sets
 * it and stop clears it for the tests that follow.
 */
package com.wellenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellenix.adserver.AdServer;
import com.wellenix.sdk.Interface.ResultType;
import com.wellenix.sdk.controller.Reported;
import com.wellenix.sdk.entity.URLListContent;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.LogUtils;
import com.wellenix.sdk.utils.URLUtils;
import com.wellenix.sdk.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reported, the config list of URLUtils, LogUtils' requests and logs, SdkRequest. */
@RunWith(RobolectricTestRunner.class)
public class TrackingConfigLogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void start() throws Exception {
        server = new AdServer().use();
        Utils.APP_KEY = "pub-1";
    }

    @After
    public void stop() {
        server.close();
        Utils.APP_KEY = "";
    }

    @Test
    public void showAndClickAreEachReportedOnce() throws Exception {
        NativeObject ad = new NativeObject();
        ad.exposure_tracking.add(server.url("/show"));
        ad.click_tracking.add(server.url("/click"));
        Reported reported = new Reported();
        reported.XYShow(app, ad);
        reported.XYClick(app, ad);
        // The first show and the first click each send their tracker.
        BannerAdTest.await(() -> server.hits().size() == 2);
        // Repeated on the same ad object, show and click send nothing more; only /a and /b add
        // hits.
        reported.XYShow(app, ad);
        reported.XYClick(app, ad);
        reported.XYReported(app, List.of(server.url("/a"), server.url("/b")));
        BannerAdTest.await(() -> server.hits().size() >= 4);
        // The extra pause lets any duplicate tracker arrive before the exact comparison.
        Thread.sleep(200);

        // Sorted because the requests run concurrently and may arrive in any order.
        assertEquals(List.of("/a", "/b", "/click", "/show"), server.hits().stream().sorted().toList());
    }

    @Test
    public void configIsFetchedWhenAbsentCachedAndSyncedAgainAfterSyncafter() {
        long now = System.currentTimeMillis();
        // With fetching turned off by the false argument and nothing cached yet, the result is
        // null.
        assertNull(URLUtils.getURLList(app, now, false, "ua"));

        // The overload without that flag fetches the config and caches it; syncafter is in
        // milliseconds.
        URLListContent fetched = URLUtils.getURLList(app, now, "ua");
        assertEquals(server.url("/track/logurl?publisher=pub-1"), fetched.logurl);
        assertEquals(60000L, fetched.syncafter);
        assertEquals(fetched.logurl, URLUtils.getURLList(app, now, false, "ua").logurl);

        long after = System.currentTimeMillis();
        // Measured from the fetch: 1000 ms later is too early, while 60000 ms reaches syncafter
        // and is due.
        assertFalse(URLUtils.checkShouldRequestNotification(app, after + 1000));
        assertTrue(URLUtils.checkShouldRequestNotification(app, after + 60000));
    }

    @Test
    public void requestJsonAnswersThroughTheHandlerAndLogsGoToTheConfigLogUrl() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        ResultType result = new ResultType() {
            // Records only whether the reply starts with ResponseCode 4001, the unknown-slot
            // answer for slot none.
            @Override public void success(String s) { results.add("ok " + s.startsWith("{\"ResponseCode\":\"4001\"")); }
            @Override public void fail(String s) { results.add("fail"); }
        };
        LogUtils.sendRequestJson(app, URLUtils.AD_REQUEST_URL, "{\"slot_id\":\"none\"}", "ua", result);
        // Port 1 on loopback refuses the connection, which must end in fail.
        LogUtils.sendRequestJson(app, "http://127.0.0.1:1/", "{}", "ua", result);
        BannerAdTest.await(() -> results.size() == 2);
        assertEquals(List.of("fail", "ok true"), results.stream().sorted().toList());

        LogUtils.sendReportHttpRequest(app, server.url("/report?x=1"), "ua");
        LogUtils.sendActionLogByThread(app, "open", "detail", "a b");
        BannerAdTest.await(() -> server.hits().size() == 2);
        // The action log goes to the config's logurl; the hit shows its form-encoded body after a
        // space, so "a b" becomes a+b.
        assertEquals(List.of("/report?x=1", "/track/logurl?publisher=pub-1 action=open&detail=a+b"), server.hits());
    }

    @Test
    public void sdkRequestFillsTheTrackerPlaceholders() throws Exception {
        NativeObject ad = new NativeObject();
        ad.sdk_request_tracking = server.url("/sdk?code={__xy_code}&msg={__xy_msg}&t={__xy_time}");
        // 42 fills the time and 4006 the code; the message loses its spaces, has & escaped and its
        // non-ASCII text percent-encoded as UTF-8.
        URLUtils.SdkRequest(app, ad, 42, "no fill & 无广告", "4006");
        BannerAdTest.await(() -> !server.hits().isEmpty());

        assertEquals("/sdk?code=4006&msg=nofill%26%E6%97%A0%E5%B9%BF%E5%91%8A&t=42", server.hits().get(0));
    }
}

/*
 * Robolectric tests that point the com.youdao.sdk.other reporters and downloaders at a local
 * AdServer and check the requests it records. The first test fires tracking URLs, conversion
 * reports, hover-time reports and the sniffer-script fetch, then waits for exactly eight hits. The
 * second caches one video and fails on another, plays the cached file, exercises the ad and proxy
 * caches, and downloads an APK that is then opened and reported.
 */
package com.youdao.sdk.other;

import static com.wellenix.sdk.BannerAdTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.wellenix.adserver.AdServer;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.video.NativeVideoAd;
import com.youdao.sdk.video.VideoPlayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The com.youdao.sdk.other helpers that track, report, download and cache. */
@RunWith(RobolectricTestRunner.class)
public class YouDaoTrackingAndDownloadsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so each test gets its own server, which is
     * closed after the test.
     */
    private final AdServer server = newServer();

    private static AdServer newServer() {
        try {
            AdServer server = new AdServer();
            // CONV_HOST is static and keeps only host and port, so every conversion report after
            // this goes to this test's server.
            ConversionReporter.CONV_HOST = server.url("").substring("http://".length());
            return server;
        } catch (Exception e) {
            // A field initializer cannot throw a checked exception through the default
            // constructor, so the failure is wrapped.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() {
        server.close();
    }

    private long hits(String part) {
        // Counts the recorded hits that contain the fragment. A hit is the path, then the query or
        // body, as in "/p k=a%20b".
        return server.hits().stream().filter(h -> h.contains(part)).count();
    }

    @Test
    public void trackersConversionsHoverTimesAndTheSnifferScriptReachTheirServer() throws Exception {
        TrackingUrlHitter.hitTrackingUrl(server.url("/t"), app);
        TrackingUrlHitter.hitTrackingUrlWithParams(server.url("/p"), app, Map.of("k", "a b"));
        PrefsStore.get(app).edit().putString("brand_impressions", "3").commit();
        TrackingUrlHitter.hitBrandTrackingUrl(server.url("/brand"), app, Map.of());
        ConversionReporter reporter = new ConversionReporter();
        // Both reports are sent twice, yet each conversion is expected only once below. The
        // repeats therefore add no requests, leaving eight hits: /t, /p, /brand, two conversions,
        // two hover-time reports and track.js.
        for (int i = 0; i < 2; i++) {
            reporter.reportDownload(app, "com.example.app", "1.0", "App", "s1", "v1", "b1");
            reporter.reportOpen(app, "com.example.app", "1.0", "App", "s1", "v1", "b1");
        }
        HoverTimeReporter hover = new HoverTimeReporter();
        hover.reportHoverTime(app, "http://lp", "1", 1, "http://page", 1L, 2L, 3L, 4L, "s1", "v1", "b1", "hovertime");
        hover.reportHoverTime(app, "http://lp", "1", 0, "form data", 1L, 2L, 3L, 4L, "s1", "v1", "b1", "form");
        NativeAdSniffer sniffer = new NativeAdSniffer();
        sniffer.startSniffing(new NativeResponse("s1"), app);
        // the brand hit's answer clears the impression cache
        await(() -> server.hits().size() == 8 && !NativeAdSniffer.getSnifferJs(app).isEmpty()
                && !PrefsStore.get(app).contains("brand_impressions"));

        assertTrue(server.hits().containsAll(List.of("/t", "/p k=a%20b", "/brand")));
        assertEquals(1, hits("/api/push/adsdk?appName=App&pkgName=com.example.app&appVersion=1.0&slotId=s1&variantId=v1&IDS=0&BID=b1&convertType=1"));
        assertEquals(1, hits("IDS=1&BID=b1&convertType=1"));
        assertEquals(1, hits("?t=1&seq=1&slotId=s1&variantId=v1&rht=1&ht=2&lt=3&pt=4&pu=http%3A%2F%2Fpage&lp=http%3A%2F%2Flp&BID=b1&ty=hovertime"));
        // The form report sends an fd parameter, but the raw text "form data" never shows up in
        // URL-encoded form.
        assertEquals(1, hits("&pt=4&fd="));
        assertEquals(0, hits("form%20data"));
        assertEquals(1, hits("/js/sdk/track.js?adId=&landpage="));
        // The script kept for later is the server's response body, "ok".
        assertEquals("ok", NativeAdSniffer.getSnifferJs(app));
    }

    @Test
    public void videosAreCachedAndPlayedFromTheCacheAppsDownloadedReportedAndOpened() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> broadcasts = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter("com.youdao.action.video.readyv1");
        filter.addAction("com.youdao.action.video.preload.failv2");
        app.registerReceiver(new BroadcastReceiver() {
            // Each broadcast is recorded as its action followed by its errorCode extra, or 0 when
            // there is none. "readyv10" is the ready action for v1 with 0 appended, and
            // "preload.failv24" carries code 4.
            @Override public void onReceive(Context c, Intent i) { broadcasts.add(i.getAction() + i.getIntExtra("errorCode", 0)); }
        }, filter);
        String url = server.url("/v.mp4");
        NativeVideoAd video = new NativeVideoAd(url, new NativeResponse("v1"), new DefaultVideoStrategy());
        VideoCacheManager.preloadAndNotify(video, app);
        // Nothing answers on port 1, so this preload fails and sends the failure broadcast for v2.
        VideoCacheManager.preloadAndNotify(new NativeVideoAd("http://127.0.0.1:1/v.mp4", new NativeResponse("v2"), new DefaultVideoStrategy()), app);
        await(() -> broadcasts.size() == 2);
        assertTrue(broadcasts.containsAll(List.of("com.youdao.action.video.readyv10", "com.youdao.action.video.preload.failv24")));
        assertTrue(VideoCacheManager.isCached(url));
        assertEquals("ok", Files.readString(new File(VideoCacheManager.getLocalPath(url)).toPath()));
        VideoPlayView view = new VideoPlayView(app);
        new DefaultVideoStrategy().loadVideo(video, view, app);
        // The player is given the local cached file, not the remote URL.
        assertEquals(VideoCacheManager.getLocalPath(url), shadowOf(view).getVideoPath());

        NativeVideoAdCache cache = NativeVideoAdCache.getInstance();
        cache.putAd("v1", video);
        assertSame(video, cache.getAd("v1"));
        cache.removeAd("v1");
        assertNull(cache.getAd("v1"));
        // Two calls return the same proxy instance.
        assertSame(CacheServerHolder.getProxy(app), CacheServerHolder.getProxy(app));

        AdDownloadManager.AdDownloadInfo info = new AdDownloadManager.AdDownloadInfo(null, "Ad App", "ad-1", server.url("/app.apk"), "b1", "s1", "v1", false);
        new AppDownloader(app, info).start();
        // Waits until the downloader starts an activity. The idle then lets the "开始下载" toast be
        // posted.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", open.getType());
        // The APK is saved under the ad id, as ad-1.apk, and holds the server's "ok" body.
        assertTrue(open.getData().getPath().endsWith("/ad-1.apk"));
        assertEquals("ok", Files.readString(new File(open.getData().getPath()).toPath()));
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // The IDS=1 report may arrive after the open, so the test waits for it, and the IDS=0
        // report must have been sent exactly once by then.
        await(() -> hits("IDS=1") == 1);
        assertEquals(1, hits("IDS=0"));
    }
}

/*
 * Robolectric tests cover video ads through the XYVideoAd singleton. VideoRequest fetches a slot
 * and reports loading and readiness through two listeners. loadAd then plays the Youdao ad, and
 * its playback events reach both the AdVideoListener and the server's trackers. A slot whose sdk
 * code is not Youdao's ends in onError instead. Events go into a thread-safe list because
 * callbacks arrive from worker threads.
 */
package com.wellenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.wellenix.adserver.AdServer;
import com.wellenix.sdk.Interface.AdVideoListener;
import com.wellenix.sdk.Interface.XYVideoListener;
import com.wellenix.sdk.controller.XYVideoAd;
import com.wellenix.sdk.controller.YDVideoAd;
import com.wellenix.sdk.view.MyBrowser;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.video.VideoAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** XYVideoAd.VideoRequest + loadAd on the Youdao path, its events and trackers. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    private final AdServer server = newServer();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Field initialisers cannot throw checked exceptions, so the server is built here and any
     * failure is rethrown unchecked.
     */
    private static AdServer newServer() {
        try {
            return new AdServer().slot("video-1", "YouDao_SDK").slot("self-1", "").use();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * Every event from both listeners is recorded under a short name, in arrival order.
     */
    private void request(String slot) {
        XYVideoAd.getXyVideoAd().VideoRequest(app, "app-1", slot, "video", new XYVideoListener() {
            @Override public void onADReady() { events.add("loaded"); }
            @Override public void onAdFailedToLoad(String s) { events.add("failed"); }
        }, new AdVideoListener() {
            @Override public void onReady() { events.add("ready"); }
            @Override public void onImpression() { events.add("impression"); }
            @Override public void onError(String s) { events.add("error " + s); }
            @Override public void onPlayStart() { events.add("start"); }
            @Override public void onPlayStop() { events.add("stop"); }
            @Override public void onPlayEnd(String s) { events.add("end"); }
            @Override public void onClick() { events.add("click"); }
            @Override public void onClosed() { events.add("closed"); }
        });
    }

    @Test
    public void youdaoVideoLoadsPlaysAndReportsEveryEvent() throws Exception {
        XYVideoAd ad = XYVideoAd.getXyVideoAd();
        request("video-1");
        // loadAd is called only after ready.
        BannerAdTest.await(() -> events.contains("ready"));
        ad.loadAd();
        // Waiting for closed covers the whole playback: impression, start, end and closed.
        BannerAdTest.await(() -> events.contains("closed"));
        // a click on the playing video, as the Youdao player reports it
        YDVideoAd youdao = ReflectionHelpers.getField(ad, "ydVideoAd");
        youdao.onClick(new VideoAd(new NativeResponse("video-1")));

        // The click comes last because it is delivered by hand after playback; no stop event
        // occurs.
        assertEquals(List.of("loaded", "ready", "impression", "start", "end", "closed", "click"), events);
        // A video click opens MyBrowser rather than AdLinkActivity.
        assertEquals(MyBrowser.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        BannerAdTest.await(() -> server.hits().size() >= 6);
        String q = "?slot=video-1";
        // The varying time parameter is stripped and the hits are compared as a set, since their
        // order across threads varies.
        assertEquals(Set.of("/track/sdk" + q + "&code=0&msg=", "/track/video_loaded" + q, "/track/show" + q,
                        "/track/play_start" + q, "/track/play_end" + q, "/track/click" + q),
                server.hits().stream().map(h -> h.replaceAll("&time=\\d+", "")).collect(Collectors.toSet()));
    }

    @Test
    public void anAdNotForYoudaoIsAnErrorAndPlaysNothing() throws Exception {
        // self-1 has an empty sdk code, which the video path does not play.
        request("self-1");
        BannerAdTest.await(() -> !events.isEmpty());
        XYVideoAd.getXyVideoAd().loadAd();

        // Only the error is recorded: there is no loaded event and no playback event.
        assertEquals(List.of("error 4006:返回数据为空！"), events);
    }
}

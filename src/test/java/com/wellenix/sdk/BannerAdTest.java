/*
 * Robolectric tests drive the banner ad path end to end against a local AdServer. bannerAD
 * requests a slot, and the listener records each callback into events. The tests then check the
 * views placed in the container, the activities started and the tracking paths the server
 * received. The SDK answers on worker threads, so every test first waits through await, which
 * sleeps and drains the main looper, and only then asserts. Each test gets a fresh server from
 * startServer, and stopServer closes it. The static helpers await, listener and newWindow are
 * reused by the other test classes in the package.
 */
package com.wellenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.iflytek.voiceads.IFLYBannerAd;
import com.wellenix.adserver.AdServer;
import com.wellenix.sdk.Interface.AdHtmlListener;
import com.wellenix.sdk.Interface.InitCallBack;
import com.wellenix.sdk.controller.XYBannerAd;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.Analysis;
import com.wellenix.sdk.view.AdLinkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    /**
     * Slot banner-1 is registered with an empty sdk code, which the tests below expect to render
     * as HTML in a WebView.
     */
    private AdServer server;
    /**
     * Callback names in arrival order; assertions compare whole lists, so both order and
     * duplicates matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new AdServer().slot("banner-1", "").use();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Runs the main looper until the condition holds (the SDK answers from worker threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 seconds in all. Idling the main looper after each
        // sleep runs the callbacks that worker threads posted to it. A condition that already
        // holds returns before any sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition that became true on the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A listener that records each callback in events. */
    static AdHtmlListener listener(List<String> events) {
        return new AdHtmlListener() {
            @Override public void onADReady() { events.add("ready"); }
            @Override public void onAdFailedToLoad(String s) { events.add("failed " + s); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void AdShow() { events.add("show"); }
            @Override public void OnClick() { events.add("click"); }
        };
    }

    /** Opens a new window from the page the way the WebView does; returns the window's web view. */
    static WebView newWindow(WebView web) {
        WebView.WebViewTransport transport = web.new WebViewTransport();
        // The chrome client is expected to put the popup's WebView into the transport; if it does
        // not, getWebView returns null.
        web.getWebChromeClient().onCreateWindow(web, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        return transport.getWebView();
    }

    /** Loads slot banner-1 into a new container; returns the banner's web view. */
    private WebView banner(Activity activity) throws InterruptedException {
        FrameLayout container = new FrameLayout(activity);
        Ad.getAd().bannerAD(activity, "app-1", "banner-1", "banner", container, listener(events));
        // Any first callback ends the wait, so a failure would also return here and the casts
        // below would then fail.
        await(() -> !events.isEmpty());
        // The container's first child is the banner layout, and the WebView is that layout's first
        // child.
        return (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void selfRenderedBannerShowsTheHtmlOpensClicksInsideAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        XYBannerAd banner = Ad.getAd().bannerAD(activity, "app-1", "banner-1", "banner", container, listener(events));
        await(() -> !events.isEmpty());
        // The exact list requires show to have arrived in the same looper pass as ready.
        assertEquals(List.of("ready", "show"), events);
        ViewGroup bannerLayout = (ViewGroup) container.getChildAt(0);
        WebView web = (WebView) bannerLayout.getChildAt(0);
        // The page is given as data with a base URL rather than loaded from a URL, so the shadow's
        // last data holds the served HTML.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("banner ad, slot banner-1"));
        // The close control is the banner layout's second child; it is switched back on so that
        // the click below can reach it.
        View close = bannerLayout.getChildAt(1);
        banner.setCloseButton(false);
        assertEquals(View.GONE, close.getVisibility());
        banner.setCloseButton(true);

        String link = server.url("/landing?slot=banner-1");
        // True means the WebView does not navigate by itself; instead the link starts
        // AdLinkActivity with the URL in REDIRECT_URI.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdLinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("REDIRECT_URI"));
        // Closing removes the whole banner from the container and adds close after the click the
        // link produced.
        close.performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("ready", "show", "click", "close"), events);
        // Trackers are sent off the main thread, so they are awaited; containsAll ignores their
        // order and any extra hits.
        await(() -> server.hits().containsAll(List.of("/track/show?slot=banner-1", "/track/click?slot=banner-1")));
    }

    @Test
    public void iflytekBannerBySdkCodeOtherSdkCodesFail4006() throws Exception {
        // slot returns the server, so the calls chain. XunFei_SDK is routed to the iFlytek banner,
        // while Other_SDK is a code the SDK does not handle.
        server.slot("xf-1", "XunFei_SDK").slot("other-1", "Other_SDK");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);

        Ad.getAd().bannerAD(activity, "app-1", "xf-1", "banner", container, listener(events));
        await(() -> events.contains("ready"));
        assertTrue(container.getChildAt(0) instanceof IFLYBannerAd);
        assertTrue(events.contains("show"));
        // The sdk tracker is matched by prefix because its time parameter varies; code=0 with an
        // empty msg marks the successful load.
        await(() -> server.hits().contains("/track/show?slot=xf-1")
                && server.hits().stream().anyMatch(h -> h.startsWith("/track/sdk?slot=xf-1&code=0&msg=&time=")));

        // Cleared so that the second request's single event can be compared exactly.
        events.clear();
        Ad.getAd().bannerAD(activity, "app-1", "other-1", "banner", new FrameLayout(activity), listener(events));
        await(() -> !events.isEmpty());
        // An unhandled sdk code fails with 4006 and never reports ready.
        assertEquals(List.of("failed 4006:返回数据为空！"), events);
    }

    @Test
    public void unknownSlotReachesOnAdFailedToLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);

        Ad.getAd().bannerAD(activity, "app-1", "no-such-slot", "banner", container, listener(events));
        await(() -> !events.isEmpty());

        // The server's 4001 reply reaches the listener as code, colon and message, and nothing is
        // added to the container.
        assertEquals(List.of("failed 4001:unknown slot no-such-slot"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void repliesWithoutAnAdFail() {
        List<String> results = new ArrayList<>();
        InitCallBack callBack = new InitCallBack() {
            @Override public void success(List<NativeObject> ads) { results.add("ads " + ads.size()); }
            @Override public void fail(String msg) { results.add(msg); }
        };
        // The four replies are non-JSON, an empty detail array, no detail field, and one detail
        // entry with an empty sdk code.
        for (String reply : new String[]{"<html>", "{\"ResponseCode\":\"0\",\"detail\":[]}", "{\"ResponseCode\":\"0\"}", "{\"ResponseCode\":\"0\",\"detail\":[{\"sdk_code\":\"\"}]}"}) {
            Analysis.getAnalysis().SetAnalysJsonData(reply, callBack);
        }
        // Parsing answers synchronously, since no await precedes this check. Non-JSON fails with
        // 4005, a missing or empty detail fails with 4006, and the one entry succeeds with size 1.
        assertEquals(List.of("4005:返回数据解析失败！", "4006:返回数据为空！", "4006:返回数据为空！", "ads 1"), results);
    }

    @Test
    public void aLinkNoAppCanViewOpensNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checking on, an intent that no registered activity resolves cannot be
        // started. The link must still be consumed, yet start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        WebView web = banner(activity);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "wellenixdemo://ad/1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNewWindowThatRedirectsOpensItsFirstPageOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView popup = newWindow(banner(activity));
        String link = server.url("/landing?slot=banner-1");
        popup.getWebViewClient().onPageFinished(popup, link);
        // A second finished page, as a redirect produces, must open no further activity and add no
        // second click.
        popup.getWebViewClient().onPageFinished(popup, link + "&hop=2");
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getStringExtra("REDIRECT_URI"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("ready", "show", "click"), events);
    }
}

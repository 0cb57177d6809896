package com.wellenix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.wellenix.adserver.AdServer;
import com.wellenix.sdk.Interface.AdHtmlListener;
import com.wellenix.sdk.Interface.InitCallBack;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.Analysis;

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
    private AdServer server;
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
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private AdHtmlListener listener() {
        return new AdHtmlListener() {
            @Override public void onADReady() { events.add("ready"); }
            @Override public void onAdFailedToLoad(String s) { events.add("failed " + s); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void AdShow() { events.add("show"); }
            @Override public void OnClick() { events.add("click"); }
        };
    }

    @Test
    public void bannerFromTheAdServerIsShownInTheContainerAndTracked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        Ad.getAd().bannerAD(activity, "app-1", "banner-1", "banner", container, listener());
        await(() -> !events.isEmpty());

        assertEquals(List.of("ready", "show"), events);
        assertEquals(1, container.getChildCount());
        await(() -> server.hits().contains("/track/show?slot=banner-1"));
    }

    @Test
    public void unknownSlotReachesOnAdFailedToLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);

        Ad.getAd().bannerAD(activity, "app-1", "no-such-slot", "banner", container, listener());
        await(() -> !events.isEmpty());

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
        for (String reply : new String[]{"<html>", "{\"ResponseCode\":\"0\",\"detail\":[]}", "{\"ResponseCode\":\"0\"}", "[{\"sdk_code\":\"\"}]"}) {
            Analysis.getAnalysis().SetAnalysJsonData(reply, callBack);
        }
        assertEquals(List.of("4005:返回数据解析失败！", "4006:返回数据为空！", "4006:返回数据为空！", "ads 1"), results);
    }
}

/*
 * Robolectric tests cover native ads. NativeAD hands a Native record to the listener, and the test
 * reports it shown and clicked on a layout. Depending on the slot, the click opens the landing
 * page in AdLinkActivity, opens a deeplink, starts an APK download, or, for third-party SDK slots,
 * starts no recorded activity. showAndClick is the shared path: it clears earlier ads, waits for
 * delivery and for both trackers, then returns the next activity started. A failed load throws an
 * AssertionError from the callback.
 */
package com.wellenix.sdk;

import static com.wellenix.sdk.BannerAdTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.wellenix.adserver.AdServer;
import com.wellenix.sdk.Interface.AdProtogenesisListener;
import com.wellenix.sdk.controller.DownService;
import com.wellenix.sdk.controller.NativeAd;
import com.wellenix.sdk.entity.model.Native;
import com.wellenix.sdk.view.AdLinkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final AdServer server = new AdServer().use();
    private final List<Native> ads = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The view passed to AdShow and OnClick; it is never attached to a window.
     */
    private final RelativeLayout layout = new RelativeLayout(app);

    public NativeAdTest() throws Exception {
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Loads the slot's native ad, reports it shown and clicked; returns what the click started. */
    private Intent showAndClick(String slot) throws Exception {
        return showAndClick(activity, slot);
    }

    /**
     * The context given here decides how the click starts activities; both cases are read from the
     * test activity's shadow.
     */
    private Intent showAndClick(Context context, String slot) throws Exception {
        // Cleared so that ads.get(0) is this slot's ad.
        ads.clear();
        NativeAd ad = Ad.getAd().NativeAD(context, "app-1", slot, "native", new AdProtogenesisListener() {
            @Override public void onADReady(Native nativeAd) { ads.add(nativeAd); }
            @Override public void onAdFailedToLoad(String s) { throw new AssertionError(s); }
        });
        await(() -> !ads.isEmpty());
        ad.AdShow(layout);
        ad.OnClick(layout);
        await(() -> server.hits().containsAll(List.of("/track/show?slot=" + slot, "/track/click?slot=" + slot)));
        // Null when the click opened no activity, as for downloads and third-party slots.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void selfNativeAdIsDeliveredAndItsClickOpensTheLinkInside() throws Exception {
        server.slot("native-1", "");
        Intent opened = showAndClick("native-1");
        Native ad = ads.get(0);
        // For a plain slot the server sends click_action 1 and a 640 x 360 image, whose URL also
        // fills infoIcon.
        assertEquals(List.of("native ad", "slot native-1", 1, 640, 360, server.url("/image?slot=native-1")),
                List.of(ad.title, ad.desc, ad.click_action, ad.width, ad.height, ad.src));
        assertEquals(List.of(server.url("/image?slot=native-1")), ad.infoIcon);
        assertEquals(AdLinkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.url("/landing?slot=native-1"), opened.getStringExtra("REDIRECT_URI"));
    }

    @Test
    public void clickOpensTheDeeplinkWhenItCanBeOpenedAndDownloadsWhenClickActionSaysSo() throws Exception {
        // Registers an activity for the custom scheme so that the deeplink can be resolved.
        AdLinkActivityTest.installViewer("wellenixdemo");
        // set overrides one field of a slot's ad: deep-1 gets a deeplink, and apk-1 gets
        // click_action 2.
        server.slot("deep-1", "").set("deep-1", "deeplink", "wellenixdemo://ad/1")
                .slot("apk-1", "").set("apk-1", "click_action", 2);

        Intent opened = showAndClick("deep-1");
        // A resolvable deeplink is opened instead of the landing page and reported as
        // deeplink_evoke.
        assertEquals("wellenixdemo://ad/1", opened.getDataString());
        await(() -> server.hits().contains("/track/deeplink_evoke?slot=deep-1"));

        // click_action 2 downloads the landing URL through DownloadManager and DownService instead
        // of opening an activity.
        assertNull(showAndClick("apk-1"));
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(server.url("/landing?slot=apk-1"), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals(DownService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        await(() -> server.hits().contains("/track/download_start?slot=apk-1"));
    }

    @Test
    public void youdaoAndIflytekNativeAdsAreDeliveredAndReported() throws Exception {
        for (String sdk : new String[]{"YouDao_SDK", "XunFei_SDK"}) {
            server.slot(sdk, sdk);
            assertNull(showAndClick(sdk));
            // Third-party native ads arrive with click_action 1, and their clicks start no
            // recorded activity here.
            assertEquals(1, ads.get(0).click_action);
            await(() -> server.hits().stream().anyMatch(h -> h.startsWith("/track/sdk?slot=" + sdk + "&code=0&")));
        }
    }

    @Test
    public void aClickWithTheApplicationContextOpensTheLinkInANewTask() throws Exception {
        server.slot("native-1", "");
        Intent opened = showAndClick(app, "native-1");
        assertEquals(AdLinkActivity.class.getName(), opened.getComponent().getClassName());
        // A start from the application context needs FLAG_ACTIVITY_NEW_TASK, since there is no
        // calling activity's task.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

/*
 * Robolectric tests cover the interstitial ad. InterstitialAD loads a slot from the local AdServer
 * and reports only ready; a dialog appears only when interstitialShow is called, and the tests
 * then drive its WebView and close control. Callbacks go into events through BannerAdTest's
 * listener, and tracking hits are awaited because they come from worker threads. The YouDao and
 * XunFei sdk codes are shown through the third-party SDKs. A show called before any ad has arrived
 * displays nothing.
 */
package com.wellenix.sdk;

import static com.wellenix.sdk.BannerAdTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellenix.adserver.AdServer;
import com.wellenix.sdk.controller.InterstitialAd;
import com.wellenix.sdk.view.AdLinkActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * The fields are built per test instance, so each test has its own server and activity; slots
     * are added by each test.
     */
    private final AdServer server = new AdServer().use();
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Declared only because the field initialisers throw checked exceptions.
     */
    public InterstitialAdTest() throws Exception {
    }

    @After
    public void stopServer() {
        server.close();
    }

    private InterstitialAd load(String slot) throws Exception {
        InterstitialAd ad = Ad.getAd().InterstitialAD(activity, "app-1", slot, "interstitial", BannerAdTest.listener(events));
        await(() -> !events.isEmpty());
        // Loading alone must produce exactly ready; show comes only from interstitialShow.
        assertEquals(List.of("ready"), events);
        return ad;
    }

    @Test
    public void selfRenderedDialogIsShownOnRequestOpensClicksAndClosesByItsImage() throws Exception {
        server.slot("pop-1", "");
        InterstitialAd ad = load("pop-1");
        assertNull(ShadowDialog.getLatestDialog());

        ad.interstitialShow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's views are found by fixed ids: 100000 for the WebView, and 100000000 for the
        // root whose second child closes it.
        WebView web = dialog.findViewById(100000);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("interstitial ad, slot pop-1"));
        String link = server.url("/landing?slot=pop-1");
        web.getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(AdLinkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ViewGroup root = dialog.findViewById(100000000);
        // Clicking the root's second child dismisses the dialog and adds close after click.
        root.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("ready", "show", "click", "close"), events);
        await(() -> server.hits().containsAll(List.of("/track/show?slot=pop-1", "/track/click?slot=pop-1")));
    }

    @Test
    public void youdaoAndIflytekInterstitialsAreShownOnRequest() throws Exception {
        // Each sdk code also serves as the slot name, so the expected tracker paths contain it.
        for (String sdk : new String[]{"YouDao_SDK", "XunFei_SDK"}) {
            server.slot(sdk, sdk);
            events.clear();
            InterstitialAd ad = load(sdk);
            ad.interstitialShow();
            // For these SDKs, show is reported within interstitialShow itself, with no wait.
            assertEquals(List.of("ready", "show"), events);
            await(() -> server.hits().contains("/track/show?slot=" + sdk)
                    && server.hits().stream().anyMatch(h -> h.startsWith("/track/sdk?slot=" + sdk + "&code=0&")));
        }
    }

    @Test
    public void showBeforeTheAdArrivedShowsNothing() {
        // pop-1 is never registered and show is called at once, so no ad and no dialog exist.
        Ad.getAd().InterstitialAD(activity, "app-1", "pop-1", "interstitial", BannerAdTest.listener(events)).interstitialShow();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLinkNoAppCanViewOpensNothing() throws Exception {
        shadowOf(activity.getApplication()).checkActivities(true);
        server.slot("pop-1", "");
        load("pop-1").interstitialShow();
        WebView web = ShadowDialog.getLatestDialog().findViewById(100000);
        // A custom-scheme link that no activity resolves must start nothing, as with the banner.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "wellenixdemo://ad/1");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aNewWindowThatRedirectsOpensItsFirstPageOnce() throws Exception {
        server.slot("pop-1", "");
        load("pop-1").interstitialShow();
        // Only the popup's first finished page opens AdLinkActivity and counts as a click; the
        // redirect after it adds nothing.
        WebView popup = BannerAdTest.newWindow(ShadowDialog.getLatestDialog().findViewById(100000));
        String link = server.url("/landing?slot=pop-1");
        popup.getWebViewClient().onPageFinished(popup, link);
        popup.getWebViewClient().onPageFinished(popup, link + "&hop=2");
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getStringExtra("REDIRECT_URI"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("ready", "show", "click"), events);
    }
}

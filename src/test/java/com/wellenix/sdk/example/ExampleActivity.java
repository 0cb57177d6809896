/*
 * Builds a vertical layout holding one empty frame, asks the SDK for a banner inside that frame
 * and for an interstitial, and shows the interstitial from its own ready callback. Every listener
 * callback from either ad is added to a shared list as "<ad> <callback>" and printed as "[<ad>]
 * <callback>".
 */
package com.wellenix.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellenix.sdk.Ad;
import com.wellenix.sdk.Interface.AdHtmlListener;
import com.wellenix.sdk.controller.InterstitialAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's example: a banner requested into a container and an interstitial shown once loaded;
 * every callback is printed.
 */
public class ExampleActivity extends Activity {
    /**
     * A copy-on-write list, so it can be read while callbacks are still being added without a
     * ConcurrentModificationException. Entries look like "interstitial onADReady".
     */
    final List<String> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Package-private so SdkExample, in the same package, can read how many children the banner
     * placed here.
     */
    FrameLayout bannerContainer;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        root.addView(bannerContainer);
        setContentView(root);

        Ad.getAd().bannerAD(this, "example-app", "banner-1", "banner", bannerContainer, new Logged("banner"));
        // The ready callback below reads this field, which is set only once InterstitialAD has
        // returned.
        interstitial = Ad.getAd().InterstitialAD(this, "example-app", "interstitial-1", "interstitial", new Logged("interstitial") {
            @Override
            public void onADReady() {
                // The ready entry is logged before interstitialShow runs, so it comes ahead of
                // anything the show reports.
                super.onADReady();
                interstitial.interstitialShow();
            }
        });
    }

    /**
     * An inner class rather than a static one, so log can reach the activity's callbacks list.
     */
    class Logged implements AdHtmlListener {
        private final String ad;

        Logged(String ad) {
            this.ad = ad;
        }

        private void log(String callback) {
            callbacks.add(ad + " " + callback);
            System.out.println("[" + ad + "] " + callback);
        }

        @Override public void onADReady() { log("onADReady"); }
        /**
         * The failure text follows the callback name, as in "banner onAdFailedToLoad <reason>".
         */
        @Override public void onAdFailedToLoad(String s) { log("onAdFailedToLoad " + s); }
        @Override public void onAdClose() { log("onAdClose"); }
        @Override public void AdShow() { log("AdShow"); }
        @Override public void OnClick() { log("OnClick"); }
    }
}

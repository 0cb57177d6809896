/*
 * Contract that Ad implements for four ad request kinds. Each request takes pvid, channel and page
 * strings plus a listener, and returns a controller.
 */
package com.wellenix.sdk.Interface;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellenix.sdk.controller.InterstitialAd;
import com.wellenix.sdk.controller.NativeAd;
import com.wellenix.sdk.controller.XYBannerAd;

public interface AdTypeListener {
    /**
     * Only the banner request also takes a ViewGroup container. The two Context-based requests
     * report through AdProtogenesisListener instead of AdHtmlListener.
     */
    XYBannerAd bannerAD(Activity activity,String pvid,String channel,String page,ViewGroup container, AdHtmlListener listener);
    InterstitialAd InterstitialAD(Activity activity,String pvid,String channel,String page,AdHtmlListener listener);
    NativeAd infoAD(Context context, View view, String pvid,String channel,String page,AdProtogenesisListener listener);
    NativeAd NativeAD(Context context, String pvid,String channel,String page,AdProtogenesisListener listener);
}

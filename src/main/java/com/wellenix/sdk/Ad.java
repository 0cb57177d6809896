/*
 * Hands out one shared, lazily created object that implements AdTypeListener and turns each ad
 * request into a controller call. Banner, interstitial and native requests each build a new
 * controller, start it right away with the caller's activity or context, the pvid, channel and
 * page strings and the listener, and then return it. Load and show outcomes come back through the
 * listener rather than the return value.
 */
package com.wellenix.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellenix.sdk.Interface.AdHtmlListener;
import com.wellenix.sdk.Interface.AdProtogenesisListener;
import com.wellenix.sdk.Interface.AdTypeListener;
import com.wellenix.sdk.controller.InterstitialAd;
import com.wellenix.sdk.controller.NativeAd;
import com.wellenix.sdk.controller.XYBannerAd;

public class Ad implements AdTypeListener {

    private static Ad ad;
    private Context context;

    /**
     * Double-checked locking: once the instance exists, the outer test skips the lock. The inner
     * test stops two threads that both saw null from each creating an instance.
     */
    public static Ad getAd(){
       if(ad==null){
           synchronized (Ad.class){
               if(ad==null){
                   ad=new Ad();
               }
           }
       }
        return ad;
    }
    @Override
    public XYBannerAd bannerAD(Activity activity,String pvid,String channel,String page,ViewGroup container, AdHtmlListener listener) {
        XYBannerAd xyBannerAd=new XYBannerAd();
        xyBannerAd.BannerShow(activity,pvid,channel,page,container,listener);
        return xyBannerAd;
    }


    @Override
    public InterstitialAd InterstitialAD(Activity activity,String pvid,String channel,String page,AdHtmlListener listener) {
        InterstitialAd interstitialAd =new InterstitialAd();
        interstitialAd.InsertShow(activity,pvid,channel,page, listener);
        return interstitialAd;
    }

    @Override
    public NativeAd infoAD(Context context,View view,String pvid,String channel,String page,AdProtogenesisListener listener) {
        return null;
    }

    @Override
    public NativeAd NativeAD(Context context, String pvid,String channel,String page,AdProtogenesisListener listener){
        NativeAd nativeAd=new NativeAd();
        nativeAd.SplashRequest(context, pvid,channel,page,listener);
        return nativeAd;
    }

}

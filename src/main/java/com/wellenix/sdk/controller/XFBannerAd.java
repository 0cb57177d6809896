/*
 * Wraps a voiceads banner for one slot. createBannerAd records a start time, creates the banner,
 * starts loading it with the shared listener and makes it the only child of the given container.
 * The listener passes each SDK event on to the AdHtmlListener, and reports clicks and exposures to
 * Reported with the ad object. Load outcomes go to URLUtils.SdkRequest with the milliseconds since
 * createBannerAd and code "0" on success or "4006" on failure. onDestroy releases the banner.
 */
package com.wellenix.sdk.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYBannerAd;
import com.wellenix.sdk.Interface.AdHtmlListener;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.URLUtils;

public class XFBannerAd {
    private IFLYBannerAd bannerView;
    private Context context;
    private AdHtmlListener listener;
    private Reported reported;
    private NativeObject popAdObject;
    private long starttime;
    public XFBannerAd(Context context,Reported reported,NativeObject popAdObject,AdHtmlListener listener){
        this.context=context;
        this.reported=reported;
        this.popAdObject=popAdObject;
        this.listener=listener;
    }
    public void createBannerAd(ViewGroup viewGroup,String slot_id){
         // The listener reads this start time to compute load duration, e.g. a start at 1000 ms
         // and onAdReceive at 1350 ms reports 350.
         starttime=System.currentTimeMillis();
         bannerView = IFLYBannerAd.createBannerAd(context, slot_id);
         bannerView.setAdSize(IFLYAdSize.BANNER);
         // Loading starts before the view is attached, and the container is cleared first so the
         // banner replaces whatever it held.
         bannerView.loadAd(mAdListener);
	     viewGroup.removeAllViews();
         viewGroup.addView(bannerView);
    }

    /**
     * Initialised when the object is built, so it exists before createBannerAd; it reads
     * bannerView and starttime from the latest createBannerAd call.
     */
    IFLYAdListener mAdListener = new IFLYAdListener() {
        @Override
        public void onAdFailed(AdError adError) {
            //失败回调
            Log.e("TAG", "onAdFailed: "+adError.getErrorDescription() );
            listener.onAdFailedToLoad(adError.getErrorDescription());
            URLUtils.SdkRequest(context,popAdObject,System.currentTimeMillis()-starttime,""+adError.getErrorDescription(),"4006");
        }

        @Override
        public void onAdClick() {
            listener.OnClick();
            reported.XYClick(context,popAdObject);
        }

        @Override
        public void onAdExposure() {
            listener.AdShow();
            reported.XYShow(context,popAdObject);
        }

        @Override
        public void onAdReceive() {
            // The banner is only shown once the SDK has delivered the ad, and readiness is
            // signalled to the host only after that.
            bannerView.showAd();
            listener.onADReady();
            URLUtils.SdkRequest(context,popAdObject,System.currentTimeMillis()-starttime,"","0");
        }

        @Override
        public void onAdClose() {
            listener.onAdClose();
        }

        @Override
        public void onConfirm() {
            //进入推广应用下载管控，用户点击确认下载回调
        }

        @Override
        public void onCancel() {
            //进入推广应用下载管控，用户点击取消下载回调
        }
    };
    public void onDestroy(){
        // The null check covers onDestroy before any createBannerAd; exceptions from destroy are
        // printed and not rethrown.
        try {
            if (bannerView!=null){
                bannerView.destroy();
            }
        }catch (Exception e){
                 e.printStackTrace();
        }
    }
}

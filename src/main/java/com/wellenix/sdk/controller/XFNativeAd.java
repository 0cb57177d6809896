/*
 * Loads one voiceads native ad for a NativeObject's slot, converts the first returned item into a
 * Native model for the AdProtogenesisListener, and lets the host report exposure and clicks on its
 * own container. ACTIONDOWN and ActionUp pass touch coordinates as parameters on the current
 * nativeAd and do nothing before loadAD. AdShow and OnClick do nothing until onADLoaded has stored
 * an item. Each loadAD call replaces nativeAd, so later touches and reports apply to the newest
 * request.
 */
package com.wellenix.sdk.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYNativeListener;
import com.iflytek.voiceads.NativeADDataRef;
import com.wellenix.sdk.Interface.AdProtogenesisListener;
import com.wellenix.sdk.entity.model.Native;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.URLUtils;

import java.util.List;

public class XFNativeAd{
    private IFLYNativeAd nativeAd;
    private NativeADDataRef nativeADDataRef;
    private Context context;
    private AdProtogenesisListener listener;
    public XFNativeAd(Context context,AdProtogenesisListener listener){
        this.context=context;
        this.listener=listener;
    }

    /**
     * Coordinates are passed as strings built by appending "" to the float, e.g. 12.5 becomes
     * "12.5".
     */
    public void ACTIONDOWN(MotionEvent event) {
        if (nativeAd!=null){
            nativeAd.setParameter("ACTION_DOWN_X", event.getX() + "");
            nativeAd.setParameter("ACTION_DOWN_Y", event.getY() + "");
        }
    }


    public void ActionUp(MotionEvent event) {
        if (nativeAd!=null){
            nativeAd.setParameter("ACTION_UP_X", event.getX() + "");
            nativeAd.setParameter("ACTION_UP_Y", event.getY() + "");
        }
    }
    public void AdShow(RelativeLayout nativeAdContainer) {
        if (nativeADDataRef!=null){
            nativeADDataRef.onExposured(nativeAdContainer);
        }
    }
    public void OnClick(RelativeLayout nativeAdContainer) {
        if (nativeADDataRef!=null){
            nativeADDataRef.onClicked(nativeAdContainer);
        }
    }
    public void loadAD(NativeObject nativeObject) {
        // A local start time is captured by the listener, so each load measures its own duration.
        long starttime=System.currentTimeMillis();
        nativeAd=new IFLYNativeAd(context, nativeObject.slot_id, new IFLYNativeListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onADLoaded(List<NativeADDataRef> adArrayList) {
                // Only the first item is used. An empty list is reported to the listener with a
                // fixed message but is not sent to SdkRequest.
                if (adArrayList.size()>0){
                    nativeADDataRef=adArrayList.get(0);
                    Native n=new Native();
                    n.src=nativeADDataRef.getImage();
                    // The image list wins when non-null. Only if it is null does a non-empty
                    // single image become the one entry, and a non-null empty list adds nothing.
                    if (nativeADDataRef.getImgUrls()!=null){
                        n.infoIcon.addAll(nativeADDataRef.getImgUrls());
                    }else if (!TextUtils.isEmpty(nativeADDataRef.getImage())){
                        n.infoIcon.add(nativeADDataRef.getImage());
                    }
                    // Download ads map to click_action 2 and redirect ads to 1. Any other type
                    // leaves Native's default value.
                    if (nativeADDataRef.getAdtype().equals("AD_DOWNLOAD")){
                        n.click_action=2;
                    }else if (nativeADDataRef.getAdtype().equals("AD_REDIRECT")){
                        n.click_action=1;
                    }
                    n.title=nativeADDataRef.getTitle();
                    n.desc=nativeADDataRef.getSubTitle();
                    listener.onADReady(n);
                    // Success is reported with code "0" and the elapsed milliseconds only after
                    // the listener has the model.
                    URLUtils.SdkRequest(context,nativeObject,System.currentTimeMillis()-starttime,"","0");
                }else{
                    listener.onAdFailedToLoad("返回数据为空！");
                }
            }

            @Override
            public void onAdFailed(AdError error) {
                Log.e("TAG", "onAdFailed: "+error.getErrorCode() );
                listener.onAdFailedToLoad(error.getErrorDescription());
                URLUtils.SdkRequest(context,nativeObject,System.currentTimeMillis()-starttime,""+error.getErrorDescription(),"4006");
            }
        });
        // Parameters are set after construction and before loadAd so they apply to this request.
        nativeAd.setParameter("download_alert","true");
        nativeAd.setParameter("debug_mode", "true");
        nativeAd.loadAd(1);
    }
}

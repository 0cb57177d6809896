/*
 * Loads one YouDao native ad for a NativeObject's slot, maps the response into a Native model for
 * the AdProtogenesisListener, and reports load duration to URLUtils.SdkRequest with code "0" or
 * "4006". The response is kept so AdShow and OnClick can record impressions and clicks on the
 * host's container; both do nothing before a load succeeds. Every request carries the same fixed
 * Location in its RequestParameters.
 */
package com.wellenix.sdk.controller;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.wellenix.sdk.Interface.AdProtogenesisListener;
import com.wellenix.sdk.entity.model.Native;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.URLUtils;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoNative;

public class YDNativeAd {
    private YouDaoNative youdaoNative;
    private NativeResponse Response;
    private Context context;
    private AdProtogenesisListener listener;

    public YDNativeAd(Context context, AdProtogenesisListener listener) {
        this.context = context;
        this.listener = listener;
    }


    public void AdShow(RelativeLayout nativeAdContainer) {
           if (Response!=null){
               Response.recordImpression(nativeAdContainer);
           }
    }
    public void OnClick(RelativeLayout nativeAdContainer) {
        if (Response!=null){
            Response.handleClick(nativeAdContainer);
        }
    }

    /**
     * Exceptions thrown while building or sending the request are printed, and the listener is not
     * told in that case.
     */
    public void YdNativeAd(NativeObject nativeObject) {
        long starttime=System.currentTimeMillis();
        try {
           youdaoNative = new YouDaoNative(context, nativeObject.slot_id, new YouDaoNative.YouDaoNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(final NativeResponse nativeResponse) {
                          // The response is stored before mapping so AdShow and OnClick work as
                          // soon as the host receives the model.
                          Response=nativeResponse;
                          Native nativeAd=new Native();
                                  // The icon is preferred, with the main image as the fallback, so
                                  // at most one entry is added. src is always set to the main
                                  // image URL.
                                  if (!TextUtils.isEmpty(nativeResponse.getIconImageUrl())){
                                        nativeAd.infoIcon.add(nativeResponse.getIconImageUrl());
                                  }else if (!TextUtils.isEmpty(nativeResponse.getMainImageUrl())){
                                        nativeAd.infoIcon.add(nativeResponse.getMainImageUrl());
                                  }
                                  nativeAd.title=nativeResponse.getTitle();
                                  nativeAd.desc=nativeResponse.getText();
                                  nativeAd.src=nativeResponse.getMainImageUrl();
                                  // Type "0" maps to click_action 1 and "1" to 2. Other values
                                  // keep Native's default.
                                  switch (nativeResponse.getAdType()){
                                      case "0":
                                          nativeAd.click_action=1;
                                          break;
                                      case "1":
                                          nativeAd.click_action=2;
                                          break;
                                  }
                                  listener.onADReady(nativeAd);
                                  // Elapsed time runs from the start of YdNativeAd, e.g. a start
                                  // at 2000 ms and a load at 2600 ms reports 600.
                                  URLUtils.SdkRequest(context,nativeObject,System.currentTimeMillis()-starttime,"","0");
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode nativeErrorCode) {
                           Log.e("TAG", "onNativeFail: "+nativeErrorCode.toString());
                           listener.onAdFailedToLoad(nativeErrorCode.toString());
                        // The error code's string form is both the listener message and the
                        // reported reason.
                        URLUtils.SdkRequest(context,nativeObject,System.currentTimeMillis()-starttime,""+nativeErrorCode.toString(),"4006");
                    }
             });
           // Every request sends these same fixed coordinates (23.1, 42.1) with a 100 m accuracy.
           Location location = new Location("example");
           location.setLatitude(23.1);
           location.setLongitude(42.1);
           location.setAccuracy(100.0f);
           RequestParameters requestParameters = new RequestParameters.Builder()
                    .location(location) //地理位置选填
                    .build();
            youdaoNative.makeRequest(requestParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

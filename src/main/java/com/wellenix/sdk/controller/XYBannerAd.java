/*
 * A process-wide singleton that fetches the ad configuration for a slot through RequestController
 * and hands the JSON to Analysis, which calls back into this class's success or fail. success
 * picks a renderer from the first entry's sdk_code: empty selects AdView, "XunFei_SDK" selects
 * XFBannerAd, and anything else is a failure. BannerShow stores the activity, container, listener
 * and a new Reported as shared fields that the later callback reads, so a second BannerShow before
 * the first resolves overwrites them.
 */
package com.wellenix.sdk.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.wellenix.sdk.Interface.AdHtmlListener;
import com.wellenix.sdk.Interface.InitCallBack;
import com.wellenix.sdk.Interface.ResultType;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.Analysis;
import com.wellenix.sdk.view.AdView;

import java.util.List;

public class XYBannerAd implements InitCallBack{
        private Activity context;
        private AdHtmlListener listener;
        private ViewGroup viewGroup;
        private XFBannerAd xfBannerAd;
        private Reported reported;
        private NativeObject popAdObject;
        private AdView adView;
        private static XYBannerAd htmlLogic;
    /**
     * Created lazily on the first call; every later call returns the same instance.
     */
    public static XYBannerAd getHtmlLogic() {
        if (htmlLogic == null) {
            synchronized (XYBannerAd.class) {
                if (htmlLogic == null) {
                    htmlLogic = new XYBannerAd();
                }
            }
        }
        return htmlLogic;
    }
    public void BannerShow(Activity context, String app_id, String app_secrect, String slot_id, ViewGroup container, AdHtmlListener listener){
        viewGroup=container;
        this.listener=listener;
        this.context=context;
        reported=new Reported();
        // Network failures go straight to the host listener, while JSON is parsed with this object
        // as the callback.
        RequestController.getRequestController().getRequestData(context, app_id, app_secrect,slot_id, new ResultType() {
            @Override
            public void success(String json) {
                Analysis.getAnalysis().SetAnalysJsonData(json,XYBannerAd.this);
            }
            @Override
            public void fail(String error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }
    @Override
    public void success(List<NativeObject> nativeObjects) {
        // Only the first entry is examined, so the list must hold at least one. The isEmpty test
        // also guards the equals call against a null sdk_code.
        if (TextUtils.isEmpty(nativeObjects.get(0).sdk_code)){
                 //wellenix
            popAdObject=nativeObjects.get(0);
            adView=new AdView(context,popAdObject,viewGroup,listener);
        }else if (nativeObjects.get(0).sdk_code.equals("XunFei_SDK")){
                 //xunfei
            popAdObject=nativeObjects.get(0);
            xfBannerAd=new XFBannerAd(context,reported,popAdObject,listener);
            xfBannerAd.createBannerAd(viewGroup,popAdObject.slot_id);
        }else{
              // Unknown sdk_code values are reported with a "4006:"-prefixed message.
              listener.onAdFailedToLoad("4006:返回数据为空！");
       }
    }
    @Override
    public void fail(String message) {
        listener.onAdFailedToLoad(message);
    }
    /**
     * Only the XunFei banner is released here; an AdView is left untouched.
     */
    public void onDestroy(){
        try {
            if (xfBannerAd!=null){
                xfBannerAd.onDestroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only affects the AdView branch, and does nothing before one has been created.
     */
    public void setCloseButton(boolean show){
             if (adView!=null){
                  adView.setCloseButton(show);
             }
    }
}

/*
 * A process-wide singleton for rewarded video. VideoRequest stores the context and both listeners,
 * fetches configuration through RequestController and has Analysis parse it back into success or
 * fail. success builds a YDVideoAd only when the first entry's sdk_code is "YouDao_SDK". loadAd
 * later starts playback and onDestory releases it. Network failures reach xyVideoListener, while
 * parse and routing failures reach listener.onError.
 */
package com.wellenix.sdk.controller;

import android.content.Context;
import android.text.TextUtils;

import com.wellenix.sdk.Interface.AdVideoListener;
import com.wellenix.sdk.Interface.InitCallBack;
import com.wellenix.sdk.Interface.ResultType;
import com.wellenix.sdk.Interface.XYVideoListener;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.Analysis;

import java.util.List;

public class XYVideoAd implements InitCallBack {
    private static XYVideoAd xyVideoAd;
    private AdVideoListener listener;
    private YDVideoAd ydVideoAd;
    private Context context;
    private XYVideoListener xyVideoListener;
    public static XYVideoAd getXyVideoAd() {
        if (xyVideoAd == null) {
            synchronized (XYVideoAd.class) {
                if (xyVideoAd == null) {
                    xyVideoAd = new XYVideoAd();
                }
            }
        }
        return xyVideoAd;
    }
    public void VideoRequest(Context context, String app_id, String app_secrect, String slot_id,XYVideoListener xyVideoListener, AdVideoListener listener) {
                       this.listener=listener;
                       this.context=context;
                       this.xyVideoListener=xyVideoListener;
                       RequestController.getRequestController().getRequestData(context, app_id, app_secrect,slot_id, new ResultType() {
                           @Override
                           public void success(String json) {
                               // Exceptions thrown while parsing are printed and swallowed, so
                               // neither listener hears of them.
                               try {
                                   Analysis.getAnalysis().SetAnalysJsonData(json,XYVideoAd.this);
                               }catch (Exception e){
                                    e.printStackTrace();
                               }
                           }
                           @Override
                           public void fail(String error) {
                               xyVideoListener.onAdFailedToLoad(error);
                           }
                       });
    }

    /**
     * Starts playback through YDVideoAd. It has no effect until success has created one, so it
     * must follow the ready callback.
     */
    public void loadAd() {
                 if (ydVideoAd!=null){
                     ydVideoAd.loadAd();
                 }
    }
    @Override
    public void success(List<NativeObject> nativeObjects) {
            // The isEmpty test runs first so equals is never called on a null sdk_code. Only the
            // first entry is read, so the list must not be empty.
            if (!TextUtils.isEmpty(nativeObjects.get(0).sdk_code)&&nativeObjects.get(0).sdk_code.equals("YouDao_SDK")){
                ydVideoAd=new YDVideoAd(context,xyVideoListener,listener);
                // The whole list is passed on because YDVideoAd takes its tracker lists from the
                // first entry.
                ydVideoAd.getYDVideoAd(nativeObjects.get(0).slot_id,nativeObjects);
            }else{
                  listener.onError("4006:返回数据为空！");
            }
    }
    public void onDestory() {
            if (ydVideoAd!=null){
                ydVideoAd.onDestory();
            }
    }

    @Override
    public void fail(String message) {
        listener.onError(message);
    }
}

/*
 * Wraps a YouDao rewarded video. getYDVideoAd creates the player for a slot, registers this class
 * for playback events and starts loading. The load result goes to the XYVideoListener and to
 * URLUtils.SdkRequest with elapsed milliseconds and code "0" or "4006". Playback events go to the
 * AdVideoListener, and selected ones go to Reported, using the tracker lists or the ad object from
 * the first NativeObject. getYDVideoAd must run before any event, because it creates reported and
 * nativeObject, which every event handler reads. loadAd starts playback.
 */
package com.wellenix.sdk.controller;

import android.content.Context;
import android.content.Intent;

import com.wellenix.sdk.Interface.AdVideoListener;
import com.wellenix.sdk.Interface.XYVideoListener;
import com.wellenix.sdk.entity.model.NativeObject;
import com.wellenix.sdk.utils.URLUtils;
import com.wellenix.sdk.view.MyBrowser;
import com.youdao.sdk.common.YouDaoAd;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.video.VideoAd;
import com.youdao.sdk.video.YouDaoVideo;

import java.util.List;

public class YDVideoAd implements YouDaoVideo.YouDaoVideoEventListener {
    private YouDaoVideo youDaoVideo;             //有道视频播放器
    private Context context;                    //上下文
    private AdVideoListener listener;          //自定义广告回调
    private XYVideoListener xyVideoListener; //自定义广告回调
    private Reported reported;
    private NativeObject nativeObject;
    private long starttime;
    public YDVideoAd(Context context,XYVideoListener xyVideoListener,AdVideoListener listener) {
        this.context = context;
        this.listener=listener;
        this.xyVideoListener=xyVideoListener;
    }
    public void getYDVideoAd(String yd_slot_id, List<NativeObject> nativeObjects) {
             // Start time and reporting state are set per load, so a second call resets them for
             // the new player.
             starttime=System.currentTimeMillis();
             reported=new Reported();
             nativeObject=nativeObjects.get(0);
             // This listener only covers the load outcome; playback events arrive through the
             // event listener registered below.
             youDaoVideo = new YouDaoVideo(yd_slot_id, "mouyl/test_reward#video", context, new YouDaoVideo.YouDaoVideoListener() {
                        @Override
                        public void onSuccess(VideoAd videoAd) {
                            xyVideoListener.onADReady();
                            URLUtils.SdkRequest(context,nativeObjects.get(0),System.currentTimeMillis()-starttime,"","0");
                        }
                        @Override
                        public void onFail(NativeErrorCode nativeErrorCode) {
                            xyVideoListener.onAdFailedToLoad(nativeErrorCode.toString());
                            URLUtils.SdkRequest(context,nativeObjects.get(0),System.currentTimeMillis()-starttime,""+nativeErrorCode.toString(),"4006");
                        }
                    });
                 // Registered before loadAd so no event from this load is missed.
                 youDaoVideo.setmYouDaoVideoEventListener(this);
                 // Enables opening landing pages in the SDK browser through the YouDaoAd options
                 // before the ad loads.
                 YouDaoAd.getYouDaoOptions().setSdkBrowserOpenLandpageEnabled(true);
                 youDaoVideo.loadAd(null);
    }
    /**
     * Plays the loaded video; it does nothing before getYDVideoAd has created the player.
     */
    public void loadAd() {
        if (null != youDaoVideo) {
            youDaoVideo.play();
        }
    }
    public void onDestory(){
        if (youDaoVideo != null) {
            youDaoVideo.destroy();
        }
    }
    @Override
    public void onReady(VideoAd videoAd) {
        videoAd.isReady();
        listener.onReady();
        // Each stage posts to its own tracker list: ready uses video_loaded_trackers, play start
        // uses start_play_trackers and play end uses end_play_trackers.
        reported.XYReported(context,nativeObject.video_loaded_trackers);
    }
    @Override
    public void onImpression(VideoAd videoAd) {
        videoAd.isReady();
        listener.onImpression();
        // Impressions and clicks are reported through the ad object rather than a tracker list.
        reported.XYShow(context,nativeObject);
    }
    @Override
    public void onError(VideoAd videoAd, NativeErrorCode errorCode) {
        videoAd.isReady();
        // Playback errors reach only the listener; nothing is reported to Reported or SdkRequest.
        listener.onError(errorCode.toString());
    }
    @Override
    public void onClick(VideoAd videoAd) {
        videoAd.isReady();
        NativeResponse nativeResponse = videoAd.getNativeResponse();
        // Plain landing pages open in the SDK's own browser
        if (!nativeResponse.isDownloadApk() && !nativeResponse.canOpenDeepLink()) {
            // The new-task flag lets startActivity work from a context that is not an Activity.
            // The destination URL is passed under the key "url".
            Intent intent = new Intent(context, MyBrowser.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url",nativeResponse.getClickDestinationUrl());
            context.startActivity(intent);
        }
        // The listener callback and click report run for every click, including the ones not
        // opened in MyBrowser.
        listener.onClick();
        reported.XYClick(context,nativeObject);
    }
    @Override
    public void onPlayStart(VideoAd videoAd) {
        videoAd.isReady();
        listener.onPlayStart();
        reported.XYReported(context,nativeObject.start_play_trackers);
    }
    @Override
    public void onPlayStop(VideoAd videoAd) {
        videoAd.isReady();
        // Stop and close events are passed to the listener without any tracker report.
        listener.onPlayStop();
    }
    @Override
    public void onClosed(VideoAd videoAd) {
        videoAd.isReady();
        listener.onClosed();
    }
    @Override
    public void onPlayEnd(VideoAd videoAd, String extraInfo) {
        videoAd.isReady();
        listener.onPlayEnd(extraInfo);
        reported.XYReported(context,nativeObject.end_play_trackers);
    }
}

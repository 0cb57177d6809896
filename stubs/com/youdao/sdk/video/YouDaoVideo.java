// Stand-in for the Youdao ad SDK's rewarded video player (the ad service can't be reached here):
// a load is answered on the main thread with an empty ad; play reports impression, start, end and
// close in turn, without showing a video.
package com.youdao.sdk.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;

public class YouDaoVideo {
    public interface YouDaoVideoListener {
        void onSuccess(VideoAd videoAd);
        void onFail(NativeErrorCode errorCode);
    }

    public interface YouDaoVideoEventListener {
        void onReady(VideoAd videoAd);
        void onImpression(VideoAd videoAd);
        void onError(VideoAd videoAd, NativeErrorCode errorCode);
        void onClick(VideoAd videoAd);
        void onPlayStart(VideoAd videoAd);
        void onPlayStop(VideoAd videoAd);
        void onClosed(VideoAd videoAd);
        void onPlayEnd(VideoAd videoAd, String extraInfo);
    }

    private final String slotId;
    private final String userId;
    private final YouDaoVideoListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private YouDaoVideoEventListener eventListener;
    private VideoAd videoAd;

    public YouDaoVideo(String slotId, String userId, Context context, YouDaoVideoListener listener) {
        this.slotId = slotId;
        this.userId = userId;
        this.listener = listener;
    }

    public void setmYouDaoVideoEventListener(YouDaoVideoEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void loadAd(RequestParameters parameters) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoAd = new VideoAd(new NativeResponse(slotId));
                videoAd.ready = true;
                listener.onSuccess(videoAd);
                if (eventListener != null) {
                    eventListener.onReady(videoAd);
                }
            }
        });
    }

    public void play() {
        final VideoAd ad = videoAd;
        if (ad == null || !ad.ready || eventListener == null) {
            return;
        }
        ad.ready = false;
        eventListener.onImpression(ad);
        eventListener.onPlayStart(ad);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onPlayEnd(ad, userId);
                    eventListener.onClosed(ad);
                }
            }
        });
    }

    public void destroy() {
        eventListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}

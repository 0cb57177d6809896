/*
 * Starts playback of an ad video, preferring the file VideoCacheManager cached locally and
 * otherwise streaming the remote URL.
 */
package com.youdao.sdk.other;

import android.content.Context;

import com.youdao.sdk.video.NativeVideoAd;
import com.youdao.sdk.video.VideoPlayView;

public class VideoLoader {

    public void startPlayback(NativeVideoAd videoAd, VideoPlayView playView, Context context) {
        String videoUrl = VideoCacheManager.isCached(videoAd.getVideoUrl()) ? VideoCacheManager.getLocalPath(videoAd.getVideoUrl()) : videoAd.getVideoUrl();
        playView.setVideoPath(videoUrl);
        playView.start();
    }
}

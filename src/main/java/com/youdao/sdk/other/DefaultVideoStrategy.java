/*
 * Video strategy that plays an ad by handing it to a VideoLoader, which picks the cached file or
 * the remote URL.
 */
package com.youdao.sdk.other;

import android.content.Context;

import com.youdao.sdk.video.NativeVideoAd;
import com.youdao.sdk.video.VideoPlayView;
import com.youdao.sdk.video.VideoStrategy;

public class DefaultVideoStrategy extends VideoStrategy {

    /**
     * Read only when the no-argument constructor runs, so changing it affects only instances
     * created later.
     */
    public static int defaultVideoFlag = 161;
    private VideoLoader player = new VideoLoader();

    public DefaultVideoStrategy() {
        videoFlag = defaultVideoFlag;
    }

    public DefaultVideoStrategy(int flag) {
        videoFlag = flag;
    }

    @Override
    public void loadVideo(NativeVideoAd videoAd, VideoPlayView playView, Context context) {
        player.startPlayback(videoAd, playView, context);
    }
}

// Stand-in for the Youdao ad SDK's video strategy base (the SDK can't be had here): bit 0 of the
// flag asks for the video to be cached before playing.
package com.youdao.sdk.video;

import android.content.Context;

public abstract class VideoStrategy {
    protected int videoFlag;

    public boolean isLoadCache() {
        return (videoFlag & 1) != 0;
    }

    public abstract void loadVideo(NativeVideoAd videoAd, VideoPlayView playView, Context context);
}

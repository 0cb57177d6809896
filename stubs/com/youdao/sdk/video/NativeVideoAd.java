// Stand-in for the Youdao ad SDK's native video ad (the ad service can't be reached here).
package com.youdao.sdk.video;

import com.youdao.sdk.nativeads.NativeResponse;

public class NativeVideoAd {
    private final String videoUrl;
    private final NativeResponse nativeResponse;
    private final VideoStrategy strategy;

    public NativeVideoAd(String videoUrl, NativeResponse nativeResponse, VideoStrategy strategy) {
        this.videoUrl = videoUrl;
        this.nativeResponse = nativeResponse;
        this.strategy = strategy;
    }

    public String getVideoUrl() { return videoUrl; }
    public NativeResponse getNativeResponse() { return nativeResponse; }
    public VideoStrategy getStrategy() { return strategy; }
}

// Stand-in for the Youdao ad SDK's rewarded video ad (the ad service can't be reached here).
package com.youdao.sdk.video;

import com.youdao.sdk.nativeads.NativeResponse;

public class VideoAd {
    private final NativeResponse nativeResponse;
    boolean ready;

    public VideoAd(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    public boolean isReady() {
        return ready;
    }

    public NativeResponse getNativeResponse() {
        return nativeResponse;
    }
}

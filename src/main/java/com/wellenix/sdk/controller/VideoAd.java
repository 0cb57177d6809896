/*
 * Youdao VideoAd subclass whose constructor only passes the NativeResponse to its parent.
 */
package com.wellenix.sdk.controller;

import com.youdao.sdk.nativeads.NativeResponse;

public class VideoAd extends com.youdao.sdk.video.VideoAd {

    public VideoAd(NativeResponse sdkNativeResponse) {
        super(sdkNativeResponse);
    }


}

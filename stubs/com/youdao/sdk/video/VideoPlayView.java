// Stand-in for the Youdao ad SDK's video view (the SDK can't be had here): the platform VideoView.
package com.youdao.sdk.video;

import android.content.Context;
import android.widget.VideoView;

public class VideoPlayView extends VideoView {
    public VideoPlayView(Context context) {
        super(context);
    }
}

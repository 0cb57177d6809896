// Stand-in for the iFLYTEK ad SDK's native ad data (the ad service can't be reached here).
package com.iflytek.voiceads;

import android.view.View;

import java.util.ArrayList;

public abstract class NativeADDataRef {
    /** Reports the ad seen in the given view; true when reported. */
    public abstract boolean onExposured(View view);
    public abstract boolean onClicked(View view);
    public abstract String getImage();
    public abstract ArrayList<String> getImgUrls();
    public abstract String getAdtype();
    public abstract String getTitle();
    public abstract String getSubTitle();
}

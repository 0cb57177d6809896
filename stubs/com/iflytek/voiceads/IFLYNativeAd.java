// Stand-in for the iFLYTEK ad SDK's native ad loader (the ad service can't be reached here): a
// load is answered on the main thread with the asked number of empty "redirect" ads, each
// reporting its first exposure and click.
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFLYNativeAd {
    private final IFLYNativeListener listener;
    private final Map<String, String> parameters = new HashMap<>();

    public IFLYNativeAd(Context context, String slotId, IFLYNativeListener listener) {
        this.listener = listener;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void loadAd(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<NativeADDataRef> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new EmptyAd());
                }
                listener.onADLoaded(ads);
            }
        });
    }

    private static class EmptyAd extends NativeADDataRef {
        private boolean exposed;
        private boolean clicked;

        @Override public boolean onExposured(View view) { return !exposed && (exposed = true); }
        @Override public boolean onClicked(View view) { return !clicked && (clicked = true); }
        @Override public String getImage() { return ""; }
        @Override public ArrayList<String> getImgUrls() { return new ArrayList<>(); }
        @Override public String getAdtype() { return "AD_REDIRECT"; }
        @Override public String getTitle() { return ""; }
        @Override public String getSubTitle() { return ""; }
    }
}

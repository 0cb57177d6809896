// Stand-in for the Youdao ad SDK's interstitial (the ad service can't be reached here): a load
// is answered on the main thread as loaded, show reports it shown, nothing is drawn.
package com.youdao.sdk.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YouDaoInterstitial {
    private final String slotId;
    private final InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public YouDaoInterstitial(Activity activity, String slotId, InterstitialAdListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void setShowStatusBar(boolean show) { }
    public void setSplash(boolean splash) { }
    public void setShowCloseButton(boolean show) { }
    public void setclosePosition(ClosePosition position) { }
    public void setWidth(int width) { }
    public void setHeight(int height) { }

    public void load(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    ready = true;
                    listener.onInterstitialLoaded(YouDaoInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void show() {
        if (isReady()) {
            listener.onInterstitialShown(this);
        }
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}

// Stand-in for the iFLYTEK ad SDK's interstitial (the ad service can't be reached here): a load
// is answered on the main thread as received, showAd reports the exposure, nothing is drawn.
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IFLYInterstitialAd {
    private IFLYAdListener listener;
    private boolean received;

    private IFLYInterstitialAd() {
    }

    public static IFLYInterstitialAd createInterstitialAd(Context context, String slotId) {
        return new IFLYInterstitialAd();
    }

    public void setAdSize(IFLYAdSize size) { }

    public void loadAd(final IFLYAdListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                received = true;
                listener.onAdReceive();
            }
        });
    }

    public void showAd() {
        if (received) {
            listener.onAdExposure();
        }
    }
}

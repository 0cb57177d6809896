// Stand-in for the iFLYTEK ad SDK's banner view (the ad service can't be reached here): a load
// is answered on the main thread as received; showAd fills the view with a plain grey band and
// reports the exposure.
package com.iflytek.voiceads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class IFLYBannerAd extends RelativeLayout {
    private IFLYAdListener listener;
    private boolean destroyed;

    private IFLYBannerAd(Context context) {
        super(context);
    }

    public static IFLYBannerAd createBannerAd(Context context, String slotId) {
        return new IFLYBannerAd(context);
    }

    public void setAdSize(IFLYAdSize size) { }

    public void loadAd(final IFLYAdListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdReceive();
                }
            }
        });
    }

    public void showAd() {
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        listener.onAdExposure();
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

// Stand-in for the iFLYTEK ad SDK's banner/interstitial listener (the ad service can't be reached here).
package com.iflytek.voiceads;

public interface IFLYAdListener {
    void onAdReceive();
    void onAdFailed(AdError error);
    void onAdExposure();
    void onAdClose();
    void onAdClick();
    void onConfirm();
    void onCancel();
}

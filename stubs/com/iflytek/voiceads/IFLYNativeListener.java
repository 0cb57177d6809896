// Stand-in for the iFLYTEK ad SDK's native listener (the ad service can't be reached here).
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {
    void onConfirm();
    void onCancel();
    void onADLoaded(List<NativeADDataRef> ads);
    void onAdFailed(AdError error);
}

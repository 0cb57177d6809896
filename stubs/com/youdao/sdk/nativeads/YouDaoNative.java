// Stand-in for the Youdao ad SDK's native ad loader (the ad service can't be reached here): a
// request is answered on the main thread with an empty NativeResponse for the slot.
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YouDaoNative {
    public interface YouDaoNativeNetworkListener {
        void onNativeLoad(NativeResponse response);
        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String slotId;
    private final YouDaoNativeNetworkListener listener;

    public YouDaoNative(Context context, String slotId, YouDaoNativeNetworkListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeLoad(new NativeResponse(slotId));
            }
        });
    }
}

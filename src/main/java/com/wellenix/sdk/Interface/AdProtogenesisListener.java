/*
 * Native ad callbacks: the loaded Native model, or a failure message.
 */
package com.wellenix.sdk.Interface;

import com.wellenix.sdk.entity.model.Native;

public interface AdProtogenesisListener   {
    void onADReady(Native nativeAd);
    void onAdFailedToLoad(String s);
}

/*
 * Banner and interstitial callbacks for ready, load failure with a message and close.
 */
package com.wellenix.sdk.Interface;

public interface AdHtmlListener  extends AdListener{
    abstract void onADReady();
    void onAdFailedToLoad(String s);
    void onAdClose();
}

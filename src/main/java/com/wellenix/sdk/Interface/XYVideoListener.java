/*
 * Minimal video callbacks: ready, or load failure with a message.
 */
package com.wellenix.sdk.Interface;

public interface XYVideoListener {
    abstract void onADReady();
    void onAdFailedToLoad(String s);
}

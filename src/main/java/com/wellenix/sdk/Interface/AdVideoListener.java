/*
 * Video ad lifecycle events from ready to close. Errors and play end carry a string.
 */
package com.wellenix.sdk.Interface;

public interface AdVideoListener {
   abstract void onReady();
    void onImpression();
    void onError(String s);
    void onPlayStart();
    void onPlayStop();
    void onPlayEnd(String s);
    void onClick();
    void onClosed();
}

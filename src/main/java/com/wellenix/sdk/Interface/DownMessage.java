/*
 * Single callback that receives an integer progress value.
 */
package com.wellenix.sdk.Interface;

public interface DownMessage {
    void getMessage(int progress);
}

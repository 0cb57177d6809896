/*
 * Four show methods, one for each named ad source.
 */
package com.wellenix.sdk.Interface;

public interface SdkType {
   abstract void GDTAdShow();
    void XYingAdShow();
    void XFengAdShow();
    void ydAdShow();
}

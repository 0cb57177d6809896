/*
 * Base show and click events, inherited by AdHtmlListener.
 */
package com.wellenix.sdk.Interface;

public interface AdListener {
    //广告曝光
    void AdShow();
    //广告点击
    void OnClick();
}

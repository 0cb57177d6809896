// Stand-in for the Youdao ad SDK's options object (the SDK can't be had here).
package com.youdao.sdk.common;

public class YouDaoOptions {
    private boolean sdkBrowserOpenLandpageEnabled;

    /** Whether landing pages open in the SDK's browser rather than the system one. */
    public void setSdkBrowserOpenLandpageEnabled(boolean enabled) {
        sdkBrowserOpenLandpageEnabled = enabled;
    }

    public boolean isSdkBrowserOpenLandpageEnabled() {
        return sdkBrowserOpenLandpageEnabled;
    }
}

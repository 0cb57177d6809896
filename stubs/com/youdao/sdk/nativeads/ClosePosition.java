// Stand-in for the Youdao ad SDK's interstitial close-button position (the SDK can't be had here).
package com.youdao.sdk.nativeads;

public enum ClosePosition { TOP_RIGHT }

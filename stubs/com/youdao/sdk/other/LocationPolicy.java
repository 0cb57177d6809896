// Stand-in for the Youdao ad SDK's location policy (the SDK can't be had here): how much of the
// location may be sent.
package com.youdao.sdk.other;

public class LocationPolicy {
    public enum Mode { DISABLED, TRUNCATED, NORMAL }
}

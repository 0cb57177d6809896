// Stand-in for the Youdao ad SDK's error codes (the SDK can't be had here).
package com.youdao.sdk.nativeads;

public enum NativeErrorCode {
    LOCATION_UNSPECIFIED(1),
    LOCATION_PROVIDER_DISABLED(2),
    LOCATION_PERMISSION_NEEDED(3),
    ERROR_VIDEO_DOWNLOAD_FAIL(4);

    private final int code;

    NativeErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

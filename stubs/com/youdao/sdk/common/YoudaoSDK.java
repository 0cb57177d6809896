// Stand-in for the Youdao ad SDK's entry point (the SDK can't be had here): init keeps the
// application context for the other stand-ins.
package com.youdao.sdk.common;

import android.content.Context;

public class YoudaoSDK {
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}

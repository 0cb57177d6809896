// Stand-in for the Youdao ad SDK's preferences holder (the SDK can't be had here).
package com.youdao.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("youdao_sdk", Context.MODE_PRIVATE);
    }
}

// Stand-in for the Youdao ad SDK's brand impression cache (the SDK can't be had here).
package com.youdao.sdk.nativeads;

import android.content.Context;

import com.youdao.sdk.other.PrefsStore;

public class BrandTrackerMgr {
    private static BrandTrackerMgr instance;

    public static synchronized BrandTrackerMgr getInstance() {
        if (instance == null) {
            instance = new BrandTrackerMgr();
        }
        return instance;
    }

    public void clearImpressionCache(Context context) {
        PrefsStore.get(context).edit().remove("brand_impressions").apply();
    }
}

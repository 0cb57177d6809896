/*
 * Process-wide singleton mapping ad unit ids to native video ads, created on the first getInstance
 * call.
 */
package com.youdao.sdk.other;

import com.youdao.sdk.video.NativeVideoAd;

import java.util.HashMap;

public class NativeVideoAdCache {

    private static NativeVideoAdCache instance = null;

    /**
     * Holds one ad per id: putAd replaces any earlier ad for the same id, and getAd returns null
     * when none is stored.
     */
    private HashMap<String, NativeVideoAd> ads = new HashMap<>();

    private NativeVideoAdCache() {

    }

    public static synchronized NativeVideoAdCache getInstance() {
        if(instance == null) {
            instance = new NativeVideoAdCache();
        }
        return instance;
    }

    public NativeVideoAd getAd(String adUnitId) {
        return ads.get(adUnitId);
    }

    public void putAd(String adUnitId, NativeVideoAd nativeVideoAd) {
       ads.put(adUnitId, nativeVideoAd);
    }

    public void removeAd(String adUnitId) {
        ads.remove(adUnitId);
    }
}

/*
 * Lazily creates one process-wide video caching proxy on the first getProxy call and returns that
 * same instance afterwards; the context passed on later calls is ignored.
 */
package com.youdao.sdk.other;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class CacheServerHolder {
    private static HttpProxyCacheServer proxyServer = null;

    public static HttpProxyCacheServer getProxy(Context context) {
        if (proxyServer == null) {
            proxyServer = createProxy(context);
        }
        return proxyServer;
    }

    private static HttpProxyCacheServer createProxy(Context context) {
        // Keeps at most 50 cached files in a fixed external directory.
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheFilesCount(50)
                .cacheDirectory(new File("/sdcard/update/"))
                .build();
    }
}

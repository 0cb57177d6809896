// Stand-in for danikula AndroidVideoCache's HttpProxyCacheServer (not served by the Maven
// registry): only its builder is used, which keeps the cache settings.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * Only the builder's cache settings are kept here, unlike the library's class, whose construction
 * starts a local proxy server.
 */
public class HttpProxyCacheServer {
    private final File cacheDirectory;
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(File cacheDirectory, int maxCacheFilesCount) {
        this.cacheDirectory = cacheDirectory;
        this.maxCacheFilesCount = maxCacheFilesCount;
    }

    public static final class Builder {
        private File cacheDirectory;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public Builder cacheDirectory(File directory) {
            cacheDirectory = directory;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDirectory, maxCacheFilesCount);
        }
    }
}

// Stand-in for the Aria download library (com.arialyy.aria), which can't be had here: only the
// members this project calls. Written from its callers; see download/DownloadReceiver.
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

/** Entry point: the download calls made on behalf of {@code obj}. */
public class Aria {

    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}

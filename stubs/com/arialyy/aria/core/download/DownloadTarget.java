// Stand-in for the Aria download library (com.arialyy.aria): the task being set up by
// Aria.download(obj).load(url).setFilePath(path).start().
package com.arialyy.aria.core.download;

public class DownloadTarget {

    private final Object owner;
    private final String url;
    private String filePath;

    DownloadTarget(Object owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public DownloadTarget setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** Starts the download on a background thread; a task of the same URL still running is cancelled. */
    public void start() {
        DownloadTask old = DownloadReceiver.TASKS.get(url);
        if (old != null && old.isRunning()) {
            old.abort(DownloadReceiver.CANCEL);
        }
        DownloadTask task = new DownloadTask(owner, url, filePath);
        DownloadReceiver.TASKS.put(url, task);
        Thread thread = new Thread(task, "aria-download");
        thread.setDaemon(true);
        thread.start();
    }
}

// Stand-in for ObjectBox's io.objectbox.android.AndroidScheduler (see README, stubs/).
package io.objectbox.android;

import android.os.Handler;
import android.os.Looper;

import io.objectbox.reactive.Scheduler;

/** Runs deliveries on a looper's thread. */
public class AndroidScheduler implements Scheduler {
    private final Handler handler;

    private AndroidScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    /** Deliveries on the Android main thread. */
    public static Scheduler mainThread() {
        // A new scheduler on every call; ObjectBox returns one shared instance.
        return new AndroidScheduler(Looper.getMainLooper());
    }

    @Override
    public void run(Runnable task) {
        handler.post(task);
    }
}

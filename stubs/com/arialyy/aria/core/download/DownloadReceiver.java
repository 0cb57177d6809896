// Stand-in for the Aria download library (com.arialyy.aria), which can't be had here: only the
// members this project calls, written from its callers. It really downloads over HTTP (see
// DownloadTask) and hands the task events, on the main thread, to the listener proxies registered.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/** The download calls made on behalf of one object (see {@code Aria.download(obj)}). */
public class DownloadReceiver {

    static final int START = 0, RUNNING = 1, COMPLETE = 2, FAIL = 3, STOP = 4, CANCEL = 5;

    /** Registered objects and their "<Class>$$DownloadListenerProxy". Main thread only. */
    private static final Map<Object, AbsSchedulerListener<DownloadTask, ?>> LISTENERS = new IdentityHashMap<>();
    /** Every task started in this process, by key (the URL). Main thread only. */
    static final Map<String, DownloadTask> TASKS = new HashMap<>();

    private final Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    /** Finds the proxy generated for the object's class and sends it the task events from now on. */
    @SuppressWarnings("unchecked")
    public void register() {
        try {
            Class<?> proxyClass = Class.forName(obj.getClass().getName() + "$$DownloadListenerProxy");
            AbsSchedulerListener<DownloadTask, ?> proxy =
                    (AbsSchedulerListener<DownloadTask, ?>) proxyClass.getDeclaredConstructor().newInstance();
            proxy.setListener(obj);
            LISTENERS.put(obj, proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no download listener proxy for " + obj.getClass().getName(), e);
        }
    }

    /** Stops the tasks the object still has running (reported as stopped), then drops its proxy. */
    public void unRegister() {
        for (DownloadTask task : new ArrayList<>(TASKS.values())) {
            if (task.owner == obj && task.isRunning()) {
                task.abort(STOP);
            }
        }
        LISTENERS.remove(obj);
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(obj, url);
    }

    /** Whether a task for this URL was started in this process. */
    public boolean taskExists(String url) {
        // Only tasks started in this process count in this stub; the library keeps its task
        // records in a database, so they outlive the process.
        return TASKS.containsKey(url);
    }

    /** Hands an event to every registered proxy on the main thread; a stopped/cancelled task reports nothing else. */
    static void dispatch(final DownloadTask task, final int event) {
        Runnable deliver = () -> {
            if (task.aborted != 0 && event != task.aborted) {
                return;
            }
            for (AbsSchedulerListener<DownloadTask, ?> l : new ArrayList<>(LISTENERS.values())) {
                switch (event) {
                    case START: l.onTaskStart(task); break;
                    case RUNNING: l.onTaskRunning(task); break;
                    case COMPLETE: l.onTaskComplete(task); break;
                    case FAIL: l.onTaskFail(task); break;
                    case STOP: l.onTaskStop(task); break;
                    default: l.onTaskCancel(task); break;
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}

// Stand-in for the Aria download library (com.arialyy.aria): the base of the generated
// "<Class>$$DownloadListenerProxy" listeners that hand task events to the registered object.
package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.inf.AbsNormalEntity;

/** Receives task events on the main thread. */
public abstract class AbsSchedulerListener<TASK, ENTITY extends AbsNormalEntity> {

    /** The object registered with {@code Aria.download(obj).register()}. */
    public abstract void setListener(Object obj);

    public void onTaskStart(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void onTaskFail(TASK task) {
    }

    public void onTaskStop(TASK task) {
    }

    public void onTaskCancel(TASK task) {
    }
}

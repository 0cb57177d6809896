// Stand-in for ObjectBox's io.objectbox.reactive.Scheduler (see README, stubs/).
package io.objectbox.reactive;

/** Runs the deliveries of a subscription on its thread. */
public interface Scheduler {
    void run(Runnable task);
}

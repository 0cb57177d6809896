// Stand-in for ObjectBox's io.objectbox.reactive.SubscriptionBuilder (see README, stubs/).
package io.objectbox.reactive;

import java.util.List;
import java.util.function.Supplier;

/**
 * Subscribes an observer: it gets the current data at once and again after every change. Without
 * a scheduler it gets them on the thread that subscribed or changed the data.
 */
public class SubscriptionBuilder<T> {
    private final Supplier<T> source;
    private final List<Runnable> changeListeners;
    private Scheduler scheduler;

    /** source: the current data; changeListeners: run after every change of the data. */
    public SubscriptionBuilder(Supplier<T> source, List<Runnable> changeListeners) {
        this.source = source;
        this.changeListeners = changeListeners;
    }

    public SubscriptionBuilder<T> on(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    public DataSubscription observer(DataObserver<T> observer) {
        Subscription subscription = new Subscription(observer, scheduler);
        changeListeners.add(subscription);
        subscription.run();
        return subscription;
    }

    private final class Subscription implements DataSubscription, Runnable {
        private final DataObserver<T> observer;
        private final Scheduler scheduler;
        private volatile boolean canceled;

        Subscription(DataObserver<T> observer, Scheduler scheduler) {
            this.observer = observer;
            this.scheduler = scheduler;
        }

        /** Takes the data now and delivers it, through the scheduler when there is one. */
        @Override
        public void run() {
            T data = source.get();
            Runnable delivery = () -> {
                if (!canceled) {
                    observer.onData(data);
                }
            };
            if (scheduler == null) {
                // This stub delivers on the calling thread; ObjectBox delivers to an observer
                // without a scheduler on a background thread.
                delivery.run();
            } else {
                scheduler.run(delivery);
            }
        }

        @Override
        public void cancel() {
            canceled = true;
            changeListeners.remove(this);
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}

// Stand-in for ObjectBox's io.objectbox.query.Query (see README, stubs/).
package io.objectbox.query;

import java.util.List;
import java.util.function.Supplier;

import io.objectbox.reactive.SubscriptionBuilder;

/** A built query; its result is the box's entities in the query's order. */
public class Query<T> {
    private final Supplier<List<T>> finder;
    private final List<Runnable> changeListeners;

    /**
     * Only subscribe here; ObjectBox's Query also has find and count.
     */
    Query(Supplier<List<T>> finder, List<Runnable> changeListeners) {
        this.finder = finder;
        this.changeListeners = changeListeners;
    }

    /** Observers get the result at once and again after every change of the box. */
    public SubscriptionBuilder<List<T>> subscribe() {
        return new SubscriptionBuilder<>(finder, changeListeners);
    }
}

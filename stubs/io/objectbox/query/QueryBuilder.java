// Stand-in for ObjectBox's io.objectbox.query.QueryBuilder (see README, stubs/).
package io.objectbox.query;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import io.objectbox.Property;

/** Collects the order of a query over all entities of a box. */
public class QueryBuilder<T> {
    private final Function<Property[], List<T>> finder;
    private final List<Runnable> changeListeners;
    private final List<Property> order = new ArrayList<>();

    /** finder: the box's entities in the given order; changeListeners: run after every change of the box. */
    public QueryBuilder(Function<Property[], List<T>> finder, List<Runnable> changeListeners) {
        this.finder = finder;
        this.changeListeners = changeListeners;
    }

    /** Ascending by the property; a later order only decides between equal values. */
    public QueryBuilder<T> order(Property property) {
        order.add(property);
        return this;
    }

    public Query<T> build() {
        Property[] properties = order.toArray(new Property[0]);
        return new Query<>(() -> finder.apply(properties), changeListeners);
    }
}

// Stand-in for ObjectBox's io.objectbox.internal.IdGetter (see README, stubs/).
package io.objectbox.internal;

/** Reads the id of an entity. */
public interface IdGetter<T> {
    long getId(T entity);
}

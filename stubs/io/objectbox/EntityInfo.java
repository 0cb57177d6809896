// Stand-in for ObjectBox's io.objectbox.EntityInfo (see README, stubs/).
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** What the store needs to know about one entity type. */
public interface EntityInfo<T> {
    int getEntityId();

    Class<T> getEntityClass();

    String getDbName();

    Property[] getAllProperties();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}

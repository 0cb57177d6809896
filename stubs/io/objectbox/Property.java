// Stand-in for ObjectBox's io.objectbox.Property (see README, stubs/).
package io.objectbox;

/** One stored field of an entity: its schema id, Java type and field name. */
public class Property {
    public final int id;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;

    public Property(int ordinal, int id, Class<?> type, String name) {
        this(ordinal, id, type, name, false, name);
    }

    public Property(int ordinal, int id, Class<?> type, String name, boolean primaryKey, String dbName) {
        // The ordinal and dbName are dropped, unlike ObjectBox, which keeps both.
        this.id = id;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
    }
}

// Stand-in for ObjectBox's io.objectbox.Cursor (see README, stubs/).
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Writes entities of one type. A subclass's put hands the property values to the collect calls by
 * schema property id (id 0 skips a slot); the call flagged PUT_FLAG_FIRST starts a row, the one
 * flagged PUT_FLAG_COMPLETE stores it and returns its id, a new one when the given id is 0.
 */
public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    private static final AtomicLong handles = new AtomicLong();
    private static final Map<Long, Cursor<?>> open = new ConcurrentHashMap<>();

    /** The handle the collect calls name this cursor by. */
    protected final long cursor;
    private final Box<T> box;
    private Map<Integer, Object> row;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        this.box = boxStore.boxFor(entityInfo.getEntityClass());
        open.put(cursor, this);
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    static long newHandle() {
        return handles.incrementAndGet();
    }

    void close() {
        open.remove(cursor);
    }

    /** 3 strings, 1 byte array, 3 longs, 3 ints, 1 float and 1 double. */
    protected static long collect313311(long cursor, long keyOrId, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return open.get(cursor).collect(keyOrId, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3,
                idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    /** 4 longs. */
    protected static long collect004000(long cursor, long keyOrId, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return open.get(cursor).collect(keyOrId, flags, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idLong4, valueLong4);
    }

    /** idsAndValues: pairs of a property id and its value. */
    private long collect(long keyOrId, int flags, Object... idsAndValues) {
        // Unlike ObjectBox, whose collect calls are native and write straight to the database,
        // this stub gathers the row in memory and stores it through the box.
        if ((flags & PUT_FLAG_FIRST) != 0 || row == null) {
            row = new HashMap<>();
        }
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int propertyId = (Integer) idsAndValues[i];
            if (propertyId != 0) {
                row.put(propertyId, idsAndValues[i + 1]);
            }
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return keyOrId;
        }
        long id = box.write(keyOrId, row);
        row = null;
        return id;
    }
}

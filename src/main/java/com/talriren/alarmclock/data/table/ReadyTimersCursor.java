package com.talriren.alarmclock.data.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes ReadyTimers objects to an ObjectBox store. put sends the label and the three time fields
 * in one native collect call and then copies the returned id into the entity. The property ids
 * come from ReadyTimersEntityInfo at class load. Factory creates instances when the store asks
 * ReadyTimersEntityInfo for a cursor.
 */
public final class ReadyTimersCursor extends Cursor {
    /**
     * Property ids cached once, for example hourId is 2 and labelId is 5, as set in
     * ReadyTimersEntityInfo.
     */
    private static final ReadyTimersEntityInfo.ReadyTimersIdGetter idGetter = ReadyTimersEntityInfo.idGetter;
    private static final int hourId = ReadyTimersEntityInfo.hourProperty.id;
    private static final int minuteId = ReadyTimersEntityInfo.minuteProperty.id;
    private static final int secondId = ReadyTimersEntityInfo.secondProperty.id;
    private static final int labelId = ReadyTimersEntityInfo.labelProperty.id;

    public ReadyTimersCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, ReadyTimersEntityInfo.INSTANCE, boxStore);
    }

    /**
     * Returns the entity's current id; it does not write.
     */
    public final long getId(ReadyTimers entity) {
        return idGetter.getId(entity);
    }

    @Override
    public long put(Object entity) {
        // Throws ClassCastException if given anything other than a ReadyTimers.
        return this.put((ReadyTimers) entity);
    }

    public final long put(ReadyTimers entity) {
        String label = entity.getLabel();
        // A null label is passed with property id 0, so no string value is written for it.
        int labelIdIfSet = label != null ? labelId : 0;
        // label goes into the string slot, hour/minute/second into the numeric slots
        long id = collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, labelIdIfSet, label, 0, null, 0, null, 0, null, hourId, entity.getHour(), minuteId, entity.getMinute(), secondId, entity.getSecond(), 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the returned id back means a later put of the same object updates it in place.
        entity.setId(id);
        return id;
    }

    @Override
    public long getId(Object entity) {
        return this.getId((ReadyTimers) entity);
    }

    static final class Factory implements CursorFactory<ReadyTimers> {
        @Override
        public Cursor<ReadyTimers> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            // Each cursor is bound to the given transaction and native cursor handle.
            return new ReadyTimersCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

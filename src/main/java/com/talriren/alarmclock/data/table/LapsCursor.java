package com.talriren.alarmclock.data.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class LapsCursor extends Cursor<Laps> {
    /**
     * Property ids are resolved once, when the class loads.
     */
    private static final int elapsedId = LapsEntityInfo.elapsedProperty.id;
    private static final int totalId = LapsEntityInfo.totalProperty.id;
    private static final int pauseTimeId = LapsEntityInfo.pauseTimeProperty.id;
    private static final int totalTimeTextId = LapsEntityInfo.totalTimeTextProperty.id;

    public LapsCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, LapsEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public long getId(Laps entity) {
        return LapsEntityInfo.idGetter.getId(entity);
    }

    /**
     * Writes the lap in one native call and stores the returned id back into it, so a new lap
     * (id 0) gets its assigned id.
     */
    @Override
    public long put(Laps entity) {
        String text = entity.getTotalTimeText();
        // A null text is passed with property id 0 so that slot is skipped rather than written.
        int textId = text != null ? totalTimeTextId : 0;
        // One call carries both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE. Only the text and three
        // longs are set; the other slots get id 0.
        long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, textId, text, 0, null, 0, null, 0, null,
                elapsedId, entity.getElapsed(), totalId, entity.getTotal(), pauseTimeId, entity.getPauseTime(),
                0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put update this lap instead of adding another.
        entity.setId(id);
        return id;
    }

    /**
     * Builds cursors for Laps; LapsEntityInfo hands this to ObjectBox.
     */
    static final class Factory implements CursorFactory<Laps> {
        @Override
        public Cursor<Laps> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LapsCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

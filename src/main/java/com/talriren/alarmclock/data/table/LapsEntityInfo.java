/*
 * Describes the stored Laps entity to ObjectBox with five fields: id, elapsed, total, pauseTime
 * and totalTimeText. It gives the entity id and name, a Property handle for each field, an id
 * getter and a cursor factory, all held in static fields. The values must match the Laps entry
 * that EntityModel writes.
 */
package com.talriren.alarmclock.data.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class LapsEntityInfo implements EntityInfo<Laps> {
    public static final Property idProperty;
    public static final Property elapsedProperty;
    public static final Property totalProperty;
    public static final Property pauseTimeProperty;
    public static final Property totalTimeTextProperty;
    public static final Property[] allProperties;
    public static final Property primaryKey;
    public static final Class<Laps> entityClass = Laps.class;
    public static final CursorFactory<Laps> cursorFactory = new LapsCursor.Factory();
    static final LapsIdGetter idGetter = new LapsIdGetter();
    public static final LapsEntityInfo INSTANCE;

    public LapsEntityInfo() {
    }

    @Override
    public int getEntityId() {
        // Must equal the id 3 that EntityModel gives the Laps entity.
        return 3;
    }

    @Override
    public Class<Laps> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "Laps";
    }

    @Override
    public Property[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<Laps> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<Laps> getCursorFactory() {
        return cursorFactory;
    }

    static {
        // The first argument is the position in allProperties and the second is the property id in
        // EntityModel; true marks id as the primary key.
        idProperty = new Property(0, 1, Long.TYPE, "id", true, "id");
        elapsedProperty = new Property(1, 2, Long.TYPE, "elapsed");
        totalProperty = new Property(2, 3, Long.TYPE, "total");
        // pauseTime is at position 3 but has property id 6, matching EntityModel, so positions run
        // from 0 to 4 while ids do not.
        pauseTimeProperty = new Property(3, 6, Long.TYPE, "pauseTime");
        totalTimeTextProperty = new Property(4, 7, String.class, "totalTimeText");
        allProperties = new Property[]{idProperty, elapsedProperty, totalProperty, pauseTimeProperty, totalTimeTextProperty};
        primaryKey = idProperty;
        // Created after all Property fields are set.
        INSTANCE = new LapsEntityInfo();
    }

    static final class LapsIdGetter implements IdGetter<Laps> {
        LapsIdGetter() {
        }

        @Override
        public long getId(Laps object) {
            // Gives the store the Laps object's id through its getter.
            return object.getId();
        }
    }
}

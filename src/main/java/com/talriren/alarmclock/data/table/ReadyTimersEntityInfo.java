/*
 * Describes the stored ReadyTimers entity to ObjectBox: entity id 5, the name "ReadyTimers",
 * Property handles for id, hour, minute, second and label, an id getter and the cursor factory.
 * ReadyTimersCursor reads its property ids and idGetter from these static fields. EntityModel
 * registers INSTANCE, so the ids here must match the ones it builds into the model.
 */
package com.talriren.alarmclock.data.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ReadyTimersEntityInfo implements EntityInfo<ReadyTimers> {
    public static final Property idProperty;
    public static final Property hourProperty;
    public static final Property minuteProperty;
    public static final Property secondProperty;
    public static final Property labelProperty;
    public static final Property[] allProperties;
    public static final Property primaryKey;
    /**
     * Field initializers run before the static block below, so the factory and id getter exist
     * before any Property is built.
     */
    public static final Class<ReadyTimers> entityClass = ReadyTimers.class;
    public static final CursorFactory<ReadyTimers> cursorFactory = new ReadyTimersCursor.Factory();
    static final ReadyTimersIdGetter idGetter = new ReadyTimersIdGetter();
    public static final ReadyTimersEntityInfo INSTANCE;

    public ReadyTimersEntityInfo() {
    }

    @Override
    public int getEntityId() {
        // Must equal the id 5 given to ReadyTimers in EntityModel, which is also its last entity
        // id.
        return 5;
    }

    @Override
    public Class<ReadyTimers> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "ReadyTimers";
    }

    @Override
    public Property[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<ReadyTimers> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<ReadyTimers> getCursorFactory() {
        return cursorFactory;
    }

    static {
        // Here each position is one less than its property id, so label is at position 4 with id
        // 5.
        idProperty = new Property(0, 1, Long.TYPE, "id", true, "id");
        hourProperty = new Property(1, 2, Integer.TYPE, "hour");
        minuteProperty = new Property(2, 3, Integer.TYPE, "minute");
        secondProperty = new Property(3, 4, Integer.TYPE, "second");
        labelProperty = new Property(4, 5, String.class, "label");
        allProperties = new Property[]{idProperty, hourProperty, minuteProperty, secondProperty, labelProperty};
        primaryKey = idProperty;
        // Created last so that every Property, allProperties and primaryKey are already set.
        INSTANCE = new ReadyTimersEntityInfo();
    }

    static final class ReadyTimersIdGetter implements IdGetter<ReadyTimers> {
        ReadyTimersIdGetter() {
        }

        @Override
        public long getId(ReadyTimers object) {
            // The store uses this id to identify the timer; ReadyTimersCursor.getId delegates
            // here.
            return object.getId();
        }
    }
}

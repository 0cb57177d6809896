/*
 * Describes the stored Alarms entity to ObjectBox: its entity id, database name, one Property
 * handle for each of its 17 stored fields, how to read an object's id and how to create its
 * cursors. The static block fills every Property before it creates INSTANCE. EntityModel registers
 * INSTANCE with the store builder, so each entity and property id here must match the ids that
 * EntityModel writes into the model bytes.
 */
package com.talriren.alarmclock.data.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AlarmsEntityInfo implements EntityInfo<Alarms> {
    /**
     * Public handles to each stored field; each one is assigned exactly once in the static block
     * below.
     */
    public static final Property idProperty;
    public static final Property hourProperty;
    public static final Property minutesProperty;
    public static final Property labelProperty;
    public static final Property ringtoneProperty;
    public static final Property vibratesProperty;
    public static final Property enabledProperty;
    public static final Property snoozingUntilMillisProperty;
    public static final Property designatedDateProperty;
    public static final Property sundayProperty;
    public static final Property mondayProperty;
    public static final Property tuesdayProperty;
    public static final Property wednesdayProperty;
    public static final Property thursdayProperty;
    public static final Property fridayProperty;
    public static final Property saturdayProperty;
    public static final Property ignoreUpcomingRingTimeProperty;
    /**
     * Ordered by each Property's first constructor argument, 0 through 16.
     */
    public static final Property[] allProperties;
    public static final Property primaryKey;
    public static final Class<Alarms> entityClass = Alarms.class;
    public static final CursorFactory<Alarms> cursorFactory = new AlarmsCursor.Factory();
    static final AlarmsIdGetter idGetter = new AlarmsIdGetter();
    public static final AlarmsEntityInfo INSTANCE;

    public AlarmsEntityInfo() {
    }

    @Override
    public int getEntityId() {
        // Must equal the id 2 that EntityModel gives the Alarms entity.
        return 2;
    }

    @Override
    public Class<Alarms> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        // Same name as the one passed to modelBuilder.entity in EntityModel.
        return "Alarms";
    }

    @Override
    public Property[] getAllProperties() {
        return allProperties;
    }

    @Override
    public IdGetter<Alarms> getIdGetter() {
        return idGetter;
    }

    @Override
    public CursorFactory<Alarms> getCursorFactory() {
        return cursorFactory;
    }

    static {
        // The first argument is the position in allProperties and the second is the property id
        // from EntityModel; the extra true marks id as the primary key.
        idProperty = new Property(0, 1, Long.TYPE, "id", true, "id");
        hourProperty = new Property(1, 2, Integer.TYPE, "hour");
        minutesProperty = new Property(2, 3, Integer.TYPE, "minutes");
        labelProperty = new Property(3, 4, String.class, "label");
        ringtoneProperty = new Property(4, 5, String.class, "ringtone");
        vibratesProperty = new Property(5, 6, Boolean.TYPE, "vibrates");
        enabledProperty = new Property(6, 7, Boolean.TYPE, "enabled");
        snoozingUntilMillisProperty = new Property(7, 8, Long.TYPE, "snoozingUntilMillis");
        // designatedDate is at position 8 but has property id 17, the same id EntityModel gives it
        // and uses as lastPropertyId, so position and id need not match.
        designatedDateProperty = new Property(8, 17, Long.TYPE, "designatedDate");
        sundayProperty = new Property(9, 9, Boolean.TYPE, "sunday");
        mondayProperty = new Property(10, 10, Boolean.TYPE, "monday");
        tuesdayProperty = new Property(11, 11, Boolean.TYPE, "tuesday");
        wednesdayProperty = new Property(12, 12, Boolean.TYPE, "wednesday");
        thursdayProperty = new Property(13, 13, Boolean.TYPE, "thursday");
        fridayProperty = new Property(14, 14, Boolean.TYPE, "friday");
        saturdayProperty = new Property(15, 15, Boolean.TYPE, "saturday");
        ignoreUpcomingRingTimeProperty = new Property(16, 16, Boolean.TYPE, "ignoreUpcomingRingTime");
        allProperties = new Property[]{idProperty, hourProperty, minutesProperty, labelProperty, ringtoneProperty, vibratesProperty, enabledProperty, snoozingUntilMillisProperty, designatedDateProperty, sundayProperty, mondayProperty, tuesdayProperty, wednesdayProperty, thursdayProperty, fridayProperty, saturdayProperty, ignoreUpcomingRingTimeProperty};
        primaryKey = idProperty;
        // Created last, after every Property and allProperties have been assigned.
        INSTANCE = new AlarmsEntityInfo();
    }

    static final class AlarmsIdGetter implements IdGetter<Alarms> {
        AlarmsIdGetter() {
        }

        @Override
        public long getId(Alarms object) {
            // Reads the id from the entity's own getter; the store uses it to identify the object.
            return object.getId();
        }
    }
}

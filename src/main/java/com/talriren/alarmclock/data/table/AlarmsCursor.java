/*
 * Writes Alarms into ObjectBox through the native collect calls, pairing each field with its
 * property id from AlarmsEntityInfo. The ids are read once into static fields, and put fills one
 * object across three chained calls that open with PUT_FLAG_FIRST and close with
 * PUT_FLAG_COMPLETE. The nested Factory lets the store create this cursor for a transaction.
 */
package com.talriren.alarmclock.data.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AlarmsCursor extends Cursor<Alarms> {
    /**
     * Property ids, read once when the class loads, tell the native side which property each value
     * belongs to.
     */
    private static final int hourId = AlarmsEntityInfo.hourProperty.id;
    private static final int minutesId = AlarmsEntityInfo.minutesProperty.id;
    private static final int labelId = AlarmsEntityInfo.labelProperty.id;
    private static final int ringtoneId = AlarmsEntityInfo.ringtoneProperty.id;
    private static final int vibratesId = AlarmsEntityInfo.vibratesProperty.id;
    private static final int enabledId = AlarmsEntityInfo.enabledProperty.id;
    private static final int snoozingUntilMillisId = AlarmsEntityInfo.snoozingUntilMillisProperty.id;
    private static final int designatedDateId = AlarmsEntityInfo.designatedDateProperty.id;
    private static final int sundayId = AlarmsEntityInfo.sundayProperty.id;
    private static final int mondayId = AlarmsEntityInfo.mondayProperty.id;
    private static final int tuesdayId = AlarmsEntityInfo.tuesdayProperty.id;
    private static final int wednesdayId = AlarmsEntityInfo.wednesdayProperty.id;
    private static final int thursdayId = AlarmsEntityInfo.thursdayProperty.id;
    private static final int fridayId = AlarmsEntityInfo.fridayProperty.id;
    private static final int saturdayId = AlarmsEntityInfo.saturdayProperty.id;
    private static final int ignoreUpcomingRingTimeId = AlarmsEntityInfo.ignoreUpcomingRingTimeProperty.id;

    public AlarmsCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, AlarmsEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public long getId(Alarms entity) {
        // Reads the id through AlarmsEntityInfo's getter rather than the field.
        return AlarmsEntityInfo.idGetter.getId(entity);
    }

    /**
     * Writes the alarm in three native calls (strings and numbers, then the day flags as 0/1) and
     * stores the returned id back into it, so a new alarm (id 0) gets its assigned id.
     */
    @Override
    public long put(Alarms entity) {
        // A null string is passed with property id 0 so that slot is skipped rather than written.
        int labelIdIfSet = entity.label != null ? labelId : 0;
        int ringtoneIdIfSet = entity.ringtone != null ? ringtoneId : 0;
        // First call: the two strings, the two longs and four ints, with the booleans sent as 1 or
        // 0. Unused string, float and double slots go with property id 0, and the object id here
        // is 0.
        collect313311(cursor, 0, PUT_FLAG_FIRST, labelIdIfSet, entity.label, ringtoneIdIfSet, entity.ringtone, 0, null, 0, null,
                snoozingUntilMillisId, entity.snoozingUntilMillis, designatedDateId, entity.designatedDate, hourId, entity.hour,
                minutesId, entity.minutes, vibratesId, entity.vibrates ? 1 : 0, enabledId, entity.enabled ? 1 : 0, 0, 0.0F, 0, 0.0);
        // Middle call, with flags 0 since it neither opens nor completes the object: the first
        // four day flags.
        collect004000(cursor, 0, 0, sundayId, entity.sunday ? 1 : 0, mondayId, entity.monday ? 1 : 0,
                tuesdayId, entity.tuesday ? 1 : 0, wednesdayId, entity.wednesday ? 1 : 0);
        // Only this completing call carries entity.id, and its return value is the id the alarm
        // was stored under.
        long id = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE, thursdayId, entity.thursday ? 1 : 0,
                fridayId, entity.friday ? 1 : 0, saturdayId, entity.saturday ? 1 : 0,
                ignoreUpcomingRingTimeId, entity.ignoreUpcomingRingTime ? 1 : 0);
        entity.setId(id);
        return id;
    }

    /**
     * Builds cursors for Alarms; AlarmsEntityInfo hands this to ObjectBox.
     */
    static final class Factory implements CursorFactory<Alarms> {
        @Override
        public Cursor<Alarms> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AlarmsCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

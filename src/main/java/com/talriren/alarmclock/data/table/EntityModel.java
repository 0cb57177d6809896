/*
 * Builds the ObjectBox schema for the three stored entities (Alarms, Laps and ReadyTimers) as
 * model bytes and returns a store builder with their EntityInfo singletons registered. Each entity
 * id, property id and name in the bytes must match the values that the matching EntityInfo class
 * reports through getEntityId and its Property constructors.
 */
package com.talriren.alarmclock.data.table;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class EntityModel {
    /**
     * Wraps the model bytes in a BoxStoreBuilder, then adds the three EntityInfo instances; the
     * builder is returned without building the store.
     */
    public static BoxStoreBuilder buildModel() {
        BoxStoreBuilder builder = new BoxStoreBuilder(buildModelBytes());
        builder.entity(AlarmsEntityInfo.INSTANCE);
        builder.entity(LapsEntityInfo.INSTANCE);
        builder.entity(ReadyTimersEntityInfo.INSTANCE);
        return builder;
    }

    // Property type codes used below: 1 = boolean, 5 = int, 6 = long, 9 = String
    private static byte[] buildModelBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id, 5, is ReadyTimers, the highest of the ids 2, 3 and 5 used below.
        modelBuilder.lastEntityId(5, 1204033107617045090L);
        // No indexes or relations are declared, so both last ids are zero.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Alarms");
        // lastPropertyId repeats the id and uid of designatedDate, because 17 is the highest
        // property id in Alarms.
        entityBuilder.id(2, 1405881976916067916L).lastPropertyId(17, 4326871142575836824L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1434989850935455771L).flags(5);
        entityBuilder.property("hour", 5).id(2, 3235414702930872785L).flags(4);
        entityBuilder.property("minutes", 5).id(3, 4381586509902409778L).flags(4);
        entityBuilder.property("label", 9).id(4, 203176723942522744L);
        entityBuilder.property("ringtone", 9).id(5, 8164979470153395507L);
        entityBuilder.property("vibrates", 1).id(6, 6514067199132472181L).flags(4);
        entityBuilder.property("enabled", 1).id(7, 5046195396345470241L).flags(4);
        entityBuilder.property("snoozingUntilMillis", 6).id(8, 283491716382951621L).flags(4);
        entityBuilder.property("designatedDate", 6).id(17, 4326871142575836824L).flags(4);
        entityBuilder.property("sunday", 1).id(9, 5101346223481777788L).flags(4);
        entityBuilder.property("monday", 1).id(10, 7383109451684423587L).flags(4);
        entityBuilder.property("tuesday", 1).id(11, 3215172055402461270L).flags(4);
        entityBuilder.property("wednesday", 1).id(12, 8824180730390804422L).flags(4);
        entityBuilder.property("thursday", 1).id(13, 5387839445861604601L).flags(4);
        entityBuilder.property("friday", 1).id(14, 472233270564582769L).flags(4);
        entityBuilder.property("saturday", 1).id(15, 3430936140219855493L).flags(4);
        entityBuilder.property("ignoreUpcomingRingTime", 1).id(16, 5144977239160459001L).flags(4);
        // Each entity must be closed with entityDone before modelBuilder.entity starts the next
        // one.
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Laps");
        // lastPropertyId 7 is the id and uid of totalTimeText, the highest property id in Laps.
        entityBuilder.id(3, 3594361609652180004L).lastPropertyId(7, 2368537963135662239L);
        entityBuilder.property("id", 6).id(1, 1975272188380284913L).flags(5);
        entityBuilder.property("elapsed", 6).id(2, 7543143308509924742L).flags(4);
        entityBuilder.property("total", 6).id(3, 2771881371681915178L).flags(4);
        // pauseTime has property id 6 although it is the fourth property; LapsEntityInfo uses the
        // same id 6.
        entityBuilder.property("pauseTime", 6).id(6, 3724776502636225580L).flags(4);
        entityBuilder.property("totalTimeText", 9).id(7, 2368537963135662239L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("ReadyTimers");
        entityBuilder.id(5, 1204033107617045090L).lastPropertyId(5, 2150414023728097881L);
        entityBuilder.property("id", 6).id(1, 7878390365770380284L).flags(5);
        entityBuilder.property("hour", 5).id(2, 4475626002768977660L).flags(4);
        entityBuilder.property("minute", 5).id(3, 9177618594045362897L).flags(4);
        entityBuilder.property("second", 5).id(4, 3826094398264379831L).flags(4);
        entityBuilder.property("label", 9).id(5, 2150414023728097881L);
        entityBuilder.entityDone();
        // Serializes the whole model into the byte array that buildModel passes to
        // BoxStoreBuilder.
        return modelBuilder.build();
    }
}

package com.talriren.alarmclock.data.table;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Assembles the ObjectBox schema and registers the entity infos; ids and names here must match the
 * EntityInfo classes.
 */
public class EntityModel {
    public static BoxStoreBuilder buildModel() {
        // The store is built from the binary model, then each entity's runtime info is attached.
        BoxStoreBuilder modelBuilder = new BoxStoreBuilder(buildModelBytes());
        modelBuilder.entity(AlarmsEntityInfo.INSTANCE);
        modelBuilder.entity(LapsEntityInfo.INSTANCE);
        modelBuilder.entity(ReadyTimersEntityInfo.INSTANCE);
        return modelBuilder;
    }

    // Property type codes used below: 1 = boolean, 5 = int, 6 = long, 9 = String
    private static byte[] buildModelBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Last entity id and uid; they equal ReadyTimers, the highest entity id (5).
        modelBuilder.a(5, 1204033107617045090L);
        modelBuilder.b(0, 0L);
        modelBuilder.c(0, 0L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.a("Alarms");
        // Last property id 17 names designatedDate, the highest Alarms property id.
        entityBuilder.a(2, 1405881976916067916L).b(17, 4326871142575836824L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 1434989850935455771L).a(5);
        entityBuilder.a("hour", 5).a(2, 3235414702930872785L).a(4);
        entityBuilder.a("minutes", 5).a(3, 4381586509902409778L).a(4);
        entityBuilder.a("label", 9).a(4, 203176723942522744L);
        entityBuilder.a("ringtone", 9).a(5, 8164979470153395507L);
        entityBuilder.a("vibrates", 1).a(6, 6514067199132472181L).a(4);
        entityBuilder.a("enabled", 1).a(7, 5046195396345470241L).a(4);
        entityBuilder.a("snoozingUntilMillis", 6).a(8, 283491716382951621L).a(4);
        entityBuilder.a("designatedDate", 6).a(17, 4326871142575836824L).a(4);
        entityBuilder.a("sunday", 1).a(9, 5101346223481777788L).a(4);
        entityBuilder.a("monday", 1).a(10, 7383109451684423587L).a(4);
        entityBuilder.a("tuesday", 1).a(11, 3215172055402461270L).a(4);
        entityBuilder.a("wednesday", 1).a(12, 8824180730390804422L).a(4);
        entityBuilder.a("thursday", 1).a(13, 5387839445861604601L).a(4);
        entityBuilder.a("friday", 1).a(14, 472233270564582769L).a(4);
        entityBuilder.a("saturday", 1).a(15, 3430936140219855493L).a(4);
        entityBuilder.a("ignoreUpcomingRingTime", 1).a(16, 5144977239160459001L).a(4);
        entityBuilder.b();
        ModelBuilder.EntityBuilder entityBuilder1 = modelBuilder.a("Laps");
        // Last property id 7 matches totalTimeText, the highest Laps property id.
        entityBuilder1.a(3, 3594361609652180004L).b(7, 2368537963135662239L);
        entityBuilder1.a("id", 6).a(1, 1975272188380284913L).a(5);
        entityBuilder1.a("elapsed", 6).a(2, 7543143308509924742L).a(4);
        entityBuilder1.a("total", 6).a(3, 2771881371681915178L).a(4);
        entityBuilder1.a("pauseTime", 6).a(6, 3724776502636225580L).a(4);
        entityBuilder1.a("totalTimeText", 9).a(7, 2368537963135662239L);
        entityBuilder1.b();
        ModelBuilder.EntityBuilder entityBuilder2 = modelBuilder.a("ReadyTimers");
        // Last property id 5 matches label, the highest ReadyTimers property id.
        entityBuilder2.a(5, 1204033107617045090L).b(5, 2150414023728097881L);
        entityBuilder2.a("id", 6).a(1, 7878390365770380284L).a(5);
        entityBuilder2.a("hour", 5).a(2, 4475626002768977660L).a(4);
        entityBuilder2.a("minute", 5).a(3, 9177618594045362897L).a(4);
        entityBuilder2.a("second", 5).a(4, 3826094398264379831L).a(4);
        entityBuilder2.a("label", 9).a(5, 2150414023728097881L);
        entityBuilder2.b();
        // Produces the serialized model bytes the store builder consumes.
        return modelBuilder.a();
    }
}

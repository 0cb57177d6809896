// Stand-in for ObjectBox's io.objectbox.BoxStore (see README, stubs/): an in-memory store, because
// ObjectBox's JVM native library is served for x86-64 Linux only.
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Holds one box per entity of the schema; the data lives as long as the store. */
public class BoxStore {
    /** Entity flag of the schema: the entity is built with its no-arg constructor. */
    static final int USE_NO_ARG_CONSTRUCTOR = 1;

    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        // entity name -> "id flags", and "entity.property" -> property id, from the schema lines
        Map<String, String> schema = new HashMap<>();
        String entity = null;
        for (String line : new String(builder.model, StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.split(" ");
            if (f[0].equals("entity")) {
                entity = f[1];
                schema.put(entity, f[2] + " " + f[3]);
            } else if (f[0].equals("property")) {
                schema.put(entity + "." + f[1], f[2]);
            }
        }
        for (EntityInfo<?> info : builder.entities) {
            String[] entry = String.valueOf(schema.get(info.getDbName())).split(" ");
            if (!entry[0].equals(String.valueOf(info.getEntityId()))) {
                throw new IllegalStateException("Entity " + info.getDbName() + " does not match the model");
            }
            for (Property property : info.getAllProperties()) {
                if (!String.valueOf(property.id).equals(schema.get(info.getDbName() + "." + property.name))) {
                    throw new IllegalStateException("Property " + info.getDbName() + "." + property.name + " does not match the model");
                }
            }
            boolean noArgConstructor = (Integer.parseInt(entry[1]) & USE_NO_ARG_CONSTRUCTOR) != 0;
            boxes.put(info.getEntityClass(), new Box<>(this, info, noArgConstructor));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        }
        return box;
    }
}

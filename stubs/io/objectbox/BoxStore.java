// Stand-in for ObjectBox's io.objectbox.BoxStore (see README, stubs/): a store that keeps each box in
// a file of serialized rows, because ObjectBox's JVM native library is served for x86-64 Linux only.
package io.objectbox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Holds one box per entity of the schema, each kept in a file of the store's folder. */
public class BoxStore {
    /** Entity flag of the schema: the entity is built with its no-arg constructor. */
    static final int USE_NO_ARG_CONSTRUCTOR = 1;

    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        // entity name -> flags, from the schema's "entity name id flags" lines
        Map<String, Integer> flags = new HashMap<>();
        // The model is read as text lines, unlike ObjectBox, whose model bytes are FlatBuffers.
        for (String line : new String(builder.model, StandardCharsets.UTF_8).split("\n")) {
            String[] words = line.split(" ");
            if (words[0].equals("entity")) {
                flags.put(words[1], Integer.parseInt(words[3]));
            }
        }
        builder.directory.mkdirs();
        for (EntityInfo<?> info : builder.entities) {
            boolean noArgConstructor = (flags.get(info.getDbName()) & USE_NO_ARG_CONSTRUCTOR) != 0;
            boxes.put(info.getEntityClass(), new Box<>(this, info, noArgConstructor, new File(builder.directory, info.getDbName())));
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

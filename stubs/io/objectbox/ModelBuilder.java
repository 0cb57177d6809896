// Stand-in for ObjectBox's io.objectbox.ModelBuilder (see README, stubs/).
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * Writes the schema the store is built from: one "entity name id flags" line per entity, which is
 * what the stand-in's store reads. Property ids, uids and the last-used ids only matter to a store
 * that checks its rows against the schema and keeps its history; the stand-in's store does neither.
 */
public class ModelBuilder {
    private final StringBuilder model = new StringBuilder();

    public void lastEntityId(int id, long uid) {
    }

    public void lastIndexId(int id, long uid) {
    }

    public void lastRelationId(int id, long uid) {
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public byte[] build() {
        // ObjectBox builds a FlatBuffers model here; this stub returns its text lines, which only
        // its own store reads.
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        private final String name;
        private int id;
        private int flags;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder();
        }

        public ModelBuilder entityDone() {
            model.append("entity ").append(name).append(' ').append(id).append(' ').append(flags).append('\n');
            return ModelBuilder.this;
        }

        public class PropertyBuilder {
            public PropertyBuilder id(int id, long uid) {
                return this;
            }

            public PropertyBuilder flags(int flags) {
                return this;
            }
        }
    }
}

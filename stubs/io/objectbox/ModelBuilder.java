// Stand-in for ObjectBox's io.objectbox.ModelBuilder (see README, stubs/).
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * Writes the schema the store is built from: one "entity name id flags" line per entity, followed
 * by a "property name id" line per property. The uids and the last-used ids only matter to a
 * store that keeps its schema history; the stand-in's store keeps none.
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
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        private final String name;
        private final StringBuilder properties = new StringBuilder();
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
            return new PropertyBuilder(name);
        }

        public ModelBuilder entityDone() {
            model.append("entity ").append(name).append(' ').append(id).append(' ').append(flags).append('\n')
                    .append(properties);
            return ModelBuilder.this;
        }

        public class PropertyBuilder {
            private final String name;

            PropertyBuilder(String name) {
                this.name = name;
            }

            public PropertyBuilder id(int id, long uid) {
                properties.append("property ").append(name).append(' ').append(id).append('\n');
                return this;
            }

            public PropertyBuilder flags(int flags) {
                return this;
            }
        }
    }
}

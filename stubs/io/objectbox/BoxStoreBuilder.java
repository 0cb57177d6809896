// Stand-in for ObjectBox's io.objectbox.BoxStoreBuilder (see README, stubs/).
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

/** Collects the schema and the entity infos, then builds the store. */
public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entities = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}

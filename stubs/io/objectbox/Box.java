// Stand-in for ObjectBox's io.objectbox.Box (see README, stubs/).
package io.objectbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.objectbox.query.QueryBuilder;

/**
 * The stored entities of one type, as rows of property values by schema property id. Reads build
 * new entity objects from the rows; every put and remove writes the rows to the box's file and runs
 * the listeners of the subscriptions.
 */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final boolean noArgConstructor;
    private final File file;
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private long lastId;

    /** Reads the rows stored in the file; new ids go on from the highest stored one. */
    @SuppressWarnings("unchecked")
    Box(BoxStore store, EntityInfo<T> info, boolean noArgConstructor, File file) {
        this.store = store;
        this.info = info;
        this.noArgConstructor = noArgConstructor;
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                rows.putAll((Map<Long, Map<Integer, Object>>) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            lastId = rows.isEmpty() ? 0 : rows.lastKey();
        }
    }

    /** Stores the entity through its cursor; an entity with id 0 gets a new id. */
    public long put(T entity) {
        long id;
        synchronized (store) {
            Cursor<T> cursor = openCursor();
            try {
                id = cursor.put(entity);
            } finally {
                cursor.close();
            }
            save();
        }
        changed();
        return id;
    }

    public T get(long id) {
        synchronized (store) {
            Map<Integer, Object> row = rows.get(id);
            return row == null ? null : read(id, row);
        }
    }

    public List<T> getAll() {
        return find(new Property[0]);
    }

    public void remove(T entity) {
        remove(Collections.singletonList(entity));
    }

    public void remove(Collection<T> entities) {
        synchronized (store) {
            Cursor<T> cursor = openCursor();
            try {
                for (T entity : entities) {
                    rows.remove(cursor.getId(entity));
                }
            } finally {
                cursor.close();
            }
            save();
        }
        changed();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this::find, listeners);
    }

    private Cursor<T> openCursor() {
        return info.getCursorFactory().createCursor(new Transaction(), Cursor.newHandle(), store);
    }

    /** Called by the cursor with a complete row. */
    long write(long id, Map<Integer, Object> row) {
        if (id == 0) {
            id = ++lastId;
        }
        // A nonzero id that no row has yet is stored as given and only raises the counter here,
        // while ObjectBox itself rejects a put whose id is at or above its internal id sequence
        // unless the id property is marked assignable.
        lastId = Math.max(lastId, id);
        rows.put(id, row);
        return id;
    }

    private void save() {
        // The whole box is rewritten as one serialized map on each change, while ObjectBox writes
        // only the changed objects inside a database transaction.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(rows);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private void changed() {
        // Listeners run right here, on the thread that did the put or remove, before that call
        // returns, while ObjectBox notifies its data observers asynchronously on its own threads
        // after the transaction commits.
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    /** All entities ordered by the given properties, then by id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<T> find(Property[] order) {
        synchronized (store) {
            List<Map.Entry<Long, Map<Integer, Object>>> entries = new ArrayList<>(rows.entrySet());
            Comparator<Map.Entry<Long, Map<Integer, Object>>> comparator = (a, b) -> 0;
            for (Property property : order) {
                comparator = comparator.thenComparing(
                        entry -> (Comparable) (property.primaryKey ? entry.getKey() : entry.getValue().get(property.id)),
                        Comparator.nullsFirst(Comparator.naturalOrder()));
            }
            entries.sort(comparator); // stable: equal rows stay in id order
            List<T> result = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> entry : entries) {
                result.add(read(entry.getKey(), entry.getValue()));
            }
            return result;
        }
    }

    /** Builds an entity from a row: by field names after the no-arg constructor, else by the all-properties constructor. */
    private T read(long id, Map<Integer, Object> row) {
        Property[] properties = info.getAllProperties();
        Object[] values = new Object[properties.length];
        Class<?>[] types = new Class<?>[properties.length];
        for (int i = 0; i < properties.length; i++) {
            Property property = properties[i];
            types[i] = property.type;
            values[i] = value(property.type, property.primaryKey ? id : row.get(property.id));
        }
        Class<T> entityClass = info.getEntityClass();
        try {
            Constructor<T> constructor = entityClass.getDeclaredConstructor(noArgConstructor ? new Class<?>[0] : types);
            constructor.setAccessible(true);
            if (!noArgConstructor) {
                return constructor.newInstance(values);
            }
            T entity = constructor.newInstance();
            for (int i = 0; i < properties.length; i++) {
                Field field = entityClass.getDeclaredField(properties[i].name);
                field.setAccessible(true);
                field.set(entity, values[i]);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + entityClass.getName(), e);
        }
    }

    private static Object value(Class<?> type, Object stored) {
        if (type == long.class) {
            return stored == null ? 0L : ((Number) stored).longValue();
        }
        if (type == int.class) {
            return stored == null ? 0 : ((Number) stored).intValue();
        }
        if (type == boolean.class) {
            return stored != null && ((Number) stored).longValue() != 0;
        }
        return stored;
    }
}

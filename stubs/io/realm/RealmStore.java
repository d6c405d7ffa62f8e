// Stands in for Realm Java (io.realm), whose native library cannot load on the JVM: the in-memory
// contents of one Realm file. Objects are kept per class, keyed by their @PrimaryKey field; the
// kept instances are the managed objects handed out by queries.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Managed objects are plain instances of the model classes, so assigning a field of one outside a
 * write transaction goes unnoticed here, while Realm's managed objects throw
 * IllegalStateException. Within this store only delete checks that the write lock is held.
 */
final class RealmStore {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    /** Steps that undo the current write transaction, in the order they were made. */
    private final List<Runnable> undo = new ArrayList<>();

    /** The persisted fields of a model: its own and inherited ones, not static or transient. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> t = c; t != RealmObject.class && t != Object.class; t = t.getSuperclass())
                for (Field f : t.getDeclaredFields())
                    if (!f.isSynthetic() && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz))
            if (f.getName().equals(name))
                return f;
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz))
            if (f.isAnnotationPresent(PrimaryKey.class))
                return f;
        return null;
    }

    void begin() {
        writeLock.lock();
    }

    void commit() {
        undo.clear();
        writeLock.unlock();
    }

    synchronized void cancel() {
        for (int i = undo.size() - 1; i >= 0; i--)
            undo.get(i).run();
        undo.clear();
        writeLock.unlock();
    }

    private void checkWrite() {
        if (!writeLock.isHeldByCurrentThread())
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    synchronized List<RealmObject> rows(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table.values());
    }

    /** Inserts or updates (in place) the stored object with src's primary key; returns it. */
    synchronized RealmObject put(RealmObject src, Map<Object, Object> seen) {
        if (src.store == this)
            return src;
        Object done = seen.get(src);
        if (done != null)
            return (RealmObject) done;
        Class<?> clazz = src.getClass();
        LinkedHashMap<Object, RealmObject> table = tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
        Field pk = primaryKey(clazz);
        Object key = pk != null ? get(pk, src) : new Object();
        RealmObject dst = table.get(key);
        List<Field> fields = fields(clazz);
        if (dst == null) {
            RealmObject created = newInstance(clazz);
            created.store = this;
            table.put(key, created);
            undo.add(() -> {
                table.remove(key);
                created.store = null;
            });
            dst = created;
        } else {
            RealmObject updated = dst;
            Object[] old = new Object[fields.size()];
            for (int i = 0; i < old.length; i++)
                old[i] = get(fields.get(i), updated);
            undo.add(() -> {
                for (int i = 0; i < old.length; i++)
                    set(fields.get(i), updated, old[i]);
            });
        }
        seen.put(src, dst);
        for (Field f : fields)
            set(f, dst, stored(get(f, src), seen));
        return dst;
    }

    private Object stored(Object value, Map<Object, Object> seen) {
        if (value instanceof RealmObject)
            return put((RealmObject) value, seen);
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value)
                list.add(stored(element, seen));
            return list;
        }
        if (value instanceof Date)
            return new Date(((Date) value).getTime());
        return value;
    }

    /** A detached deep copy; links to deleted objects are dropped, as Realm removes them. */
    synchronized Object detach(Object value, Map<Object, Object> seen) {
        if (value instanceof RealmObject) {
            RealmObject src = (RealmObject) value;
            if (src.store == null)
                return null;
            Object done = seen.get(src);
            if (done != null)
                return done;
            RealmObject copy = newInstance(src.getClass());
            seen.put(src, copy);
            for (Field f : fields(src.getClass()))
                set(f, copy, detach(get(f, src), seen));
            return copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                Object copy = detach(element, seen);
                if (copy != null || !(element instanceof RealmObject))
                    list.add(copy);
            }
            return list;
        }
        if (value instanceof Date)
            return new Date(((Date) value).getTime());
        return value;
    }

    /**
     * Afterwards the object only has its store cleared and its fields stay readable, whereas
     * reading a deleted object in Realm throws IllegalStateException.
     */
    synchronized void delete(RealmObject object) {
        checkWrite();
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        Field pk = primaryKey(object.getClass());
        Object key = pk != null ? get(pk, object) : null;
        if (pk == null || table.get(key) != object)
            for (Map.Entry<Object, RealmObject> entry : table.entrySet())
                if (entry.getValue() == object)
                    key = entry.getKey();
        Object removedKey = key;
        table.remove(removedKey);
        object.store = null;
        undo.add(() -> {
            table.put(removedKey, object);
            object.store = this;
        });
    }

    /** Writes every stored object as one text line: class name and field values. */
    synchronized void writeTo(File destination) {
        try (PrintWriter out = new PrintWriter(destination, StandardCharsets.UTF_8.name())) {
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> table : tables.entrySet())
                for (RealmObject row : table.getValue().values()) {
                    StringBuilder line = new StringBuilder(table.getKey().getName()).append(" {");
                    for (Field f : fields(table.getKey()))
                        line.append(' ').append(f.getName()).append('=').append(text(get(f, row)));
                    out.println(line.append(" }"));
                }
            if (out.checkError())
                throw new IOException("Cannot write " + destination);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String text(Object value) {
        if (value instanceof RealmObject) {
            Field pk = primaryKey(value.getClass());
            return value.getClass().getSimpleName() + "(" + (pk != null ? get(pk, value) : "") + ")";
        }
        if (value instanceof RealmList) {
            List<String> elements = new ArrayList<>();
            for (Object element : (RealmList<?>) value)
                elements.add(text(element));
            return elements.toString();
        }
        return String.valueOf(value);
    }
}

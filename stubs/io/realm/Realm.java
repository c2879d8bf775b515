package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the Realm database (Realm can't run off a device): keeps the records in memory
 * for the life of the process. Records are copied in on save and copied out on read, as with Realm; each change is
 * applied at once, so begin and commit mark the transaction only.
 */
public class Realm {

    /** A transaction run by executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Realm DEFAULT = new Realm();

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();

    /**
     * Realm throws IllegalStateException here before Realm.init, and its instances must be closed;
     * this shared one needs neither.
     */
    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * When execute throws, Realm cancels the transaction and drops its changes; here the changes
     * made before the throw remain.
     */
    public synchronized void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /** Copies the record into the store and returns the stored copy. */
    public synchronized <E extends RealmObject> E copyToRealm(E record) {
        // Fields are copied by reference, so linked objects stay shared, and no primary key is
        // checked, where Realm would throw on a duplicate.
        E stored = copy(record);
        tables.computeIfAbsent(record.getClass(), type -> new ArrayList<>()).add(stored);
        return stored;
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /** Copies a stored record out of the store. */
    public <E> E copyFromRealm(E record) {
        return copy(record);
    }

    /** Copies stored records out of the store. */
    public <E> List<E> copyFromRealm(Iterable<E> records) {
        List<E> copies = new ArrayList<>();
        for (E record : records) {
            copies.add(copy(record));
        }
        return copies;
    }

    synchronized <E> RealmResults<E> find(Class<E> type, Predicate<Object> condition) {
        List<E> found = new ArrayList<>();
        for (Object record : tables.getOrDefault(type, new ArrayList<>())) {
            if (condition.test(record)) found.add(type.cast(record));
        }
        return new RealmResults<>(this, found);
    }

    synchronized void delete(List<?> records) {
        for (Object record : records) {
            Iterator<Object> stored = tables.getOrDefault(record.getClass(), new ArrayList<>()).iterator();
            while (stored.hasNext()) {
                if (stored.next() == record) stored.remove();
            }
        }
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + type.getName());
    }

    static Object read(Field field, Object record) {
        try {
            return field.get(record);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E record) {
        try {
            E copy = (E) record.getClass().getDeclaredConstructor().newInstance();
            for (Class<?> c = record.getClass(); c != RealmObject.class && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    field.set(copy, field.get(record));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

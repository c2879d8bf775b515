package h.b;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import io.realm.RealmQuery;

/**
 * Stand-in for the Realm database (see h.b.u): keeps the records in memory for the life of the
 * process. Records are copied in on save and copied out on read, as with Realm; each change is
 * applied at once, so begin and commit mark the transaction only.
 */
public class n_2 {

    /** A transaction run by a(a). */
    public interface a {
        void execute(n_2 realm);
    }

    private static final n_2 DEFAULT = new n_2();

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();

    /** The default instance. */
    public static n_2 A() {
        return DEFAULT;
    }

    /** Begins a transaction. */
    public void a() {
    }

    /** Commits the transaction. */
    public void j() {
    }

    /** Runs the transaction. */
    public synchronized void a(a transaction) {
        a();
        transaction.execute(this);
        j();
    }

    /** Copies the record into the store and returns the stored copy. */
    public synchronized <E extends u> E c(E record) {
        E stored = copy(record);
        tables.computeIfAbsent(record.getClass(), type -> new ArrayList<>()).add(stored);
        return stored;
    }

    public <E> RealmQuery<E> b(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /** Copies a stored record out of the store. */
    public <E> E b(E record) {
        return copy(record);
    }

    /** Copies stored records out of the store. */
    public <E> List<E> a(Iterable<E> records) {
        List<E> copies = new ArrayList<>();
        for (E record : records) {
            copies.add(copy(record));
        }
        return copies;
    }

    public synchronized <E> x<E> find(Class<E> type, Predicate<Object> condition) {
        List<E> found = new ArrayList<>();
        for (Object record : tables.getOrDefault(type, new ArrayList<>())) {
            if (condition.test(record)) found.add(type.cast(record));
        }
        return new x<>(this, found);
    }

    synchronized void delete(List<?> records) {
        for (Object record : records) {
            Iterator<Object> stored = tables.getOrDefault(record.getClass(), new ArrayList<>()).iterator();
            while (stored.hasNext()) {
                if (stored.next() == record) stored.remove();
            }
        }
    }

    public static Field field(Class<?> type, String name) {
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

    public static Object read(Field field, Object record) {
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
            for (Class<?> c = record.getClass(); c != u.class && c != null; c = c.getSuperclass()) {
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

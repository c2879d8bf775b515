package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import h.b.n_2;
import h.b.x;

/**
 * Stand-in for Realm's query (see h.b.u): equal-to conditions on fields, then find all.
 */
public class RealmQuery<E> {

    private final n_2 realm;
    private final Class<E> type;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public RealmQuery(n_2 realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /** Equal to: keeps the records whose field holds this value. */
    public RealmQuery<E> a(String fieldName, String value) {
        fields.add(n_2.field(type, fieldName));
        values.add(value);
        return this;
    }

    /** Finds all records that meet every condition. */
    public x<E> a() {
        return realm.find(type, record -> {
            for (int i = 0; i < fields.size(); i++) {
                if (!Objects.equals(n_2.read(fields.get(i), record), values.get(i))) return false;
            }
            return true;
        });
    }
}

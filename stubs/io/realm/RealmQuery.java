package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's query (see Realm): equal-to conditions on fields, then find all.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> type;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /** Equal to: keeps the records whose field holds this value. */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Only String values here; Realm also has equalTo for numbers, booleans and dates.
        fields.add(Realm.field(type, fieldName));
        values.add(value);
        return this;
    }

    /** Finds all records that meet every condition. */
    public RealmResults<E> findAll() {
        return realm.find(type, record -> {
            for (int i = 0; i < fields.size(); i++) {
                if (!Objects.equals(Realm.read(fields.get(i), record), values.get(i))) return false;
            }
            return true;
        });
    }
}

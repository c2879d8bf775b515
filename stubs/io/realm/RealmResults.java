package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's query results (see Realm): the stored records that a query matched.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> records;

    RealmResults(Realm realm, List<E> records) {
        this.realm = realm;
        this.records = records;
    }

    @Override
    public E get(int index) {
        return records.get(index);
    }

    @Override
    public int size() {
        return records.size();
    }

    /** Deletes these records from the store. */
    public boolean deleteAllFromRealm() {
        // Works without a transaction here; Realm throws IllegalStateException outside one.
        realm.delete(records);
        boolean deleted = !records.isEmpty();
        records.clear();
        return deleted;
    }
}

package h.b;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's query results (see h.b.u): the stored records that a query matched.
 */
public class x<E> extends AbstractList<E> {

    private final n_2 realm;
    private final List<E> records;

    x(n_2 realm, List<E> records) {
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
    public boolean a() {
        realm.delete(records);
        boolean deleted = !records.isEmpty();
        records.clear();
        return deleted;
    }
}

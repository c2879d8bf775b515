/*
 * Exercises DataDB on a Realm held in an instance field; JUnit builds a new test instance, and so
 * a new Realm, for each test.
 */
package com.raldator.itemstorage.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import io.realm.Realm;

/**
 * The record rules on the in-memory store: path is the key, reads are copies.
 */
public class DataDBTest {

    private final Realm realm = new Realm();

    @Test
    public void deleteRemovesEveryRecordWithThePathAndNoOther() {
        // Two records share /p/1, so delete must take both and keep the /p/2 record.
        DataDB.saveRecord(realm, "a", "1月1日 08:00", "/p/1", "", "", 1);
        DataDB.saveRecord(realm, "b", "1月1日 08:00", "/p/1", "", "", 2);
        DataDB.saveRecord(realm, "c", "1月1日 08:00", "/p/2", "", "", 3);
        DataDB.delete(realm, "/p/1");
        List<DataDB> left = DataDB.getAll(realm);
        assertEquals(1, left.size());
        assertEquals("c", left.get(0).getName());
        // ItemStorageDataDB sees none of the DataDB records, so the two record types stay apart in
        // one realm.
        assertTrue(ItemStorageDataDB.getAll(realm).isEmpty());
    }

    @Test
    public void readsAreCopiesOfTheStoredRecord() {
        DataDB.saveRecord(realm, "a", "1月1日 08:00", "/p/1", "门后", "", 1);
        DataDB read = DataDB.getDataByPath(realm, "/p/1");
        // Changing the returned copy must not reach the stored record, which is read again below.
        read.setName("changed");
        assertEquals("a", DataDB.getDataByPath(realm, "/p/1").getName());
        assertEquals("门后", read.getAddress());
    }
}

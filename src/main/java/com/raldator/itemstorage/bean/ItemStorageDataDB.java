/*
 * Stores item records (name, time, address, remarks, an image path and a numeric creation time) in
 * a Realm database and reads them back, using path as the lookup key. saveRecord fills an
 * unmanaged object and copies it in inside a transaction, while delete and getDataByPath match
 * records on path by equality and getAll returns every record. Reads hand back detached copies
 * made with copyFromRealm. Callers can hold them outside a transaction, but must call saveRecord
 * again to persist any edits.
 */
package com.raldator.itemstorage.bean;

import com.itemstorage.common.util.ItemStorageDataDBRealmProxyInterface;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class ItemStorageDataDB extends RealmObject implements ItemStorageDataDBRealmProxyInterface {

    /**
     * These fields hold the values on an unmanaged instance; a managed Realm proxy reads and
     * writes through its overrides of the realmGet$/realmSet$ methods instead.
     */
    public String name;
    public String time;
    public String address;
    public String remarks;
    public String path;
    public long create_time;

    public ItemStorageDataDB() {
        // proxy instances are set up by Realm
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * All fields are set before the object reaches realm.copyToRealm. No duplicate-path check is
     * made, so repeated saves with one path leave several records.
     */
    public static void saveRecord(Realm realm, String name, String time, String path, String address, String remarks, long create_time) {
        // Built with new, so the object stays unmanaged until copyToRealm, and the setters here
        // only write the plain fields.
        ItemStorageDataDB dataDB = new ItemStorageDataDB();
        dataDB.setName(name);
        dataDB.setTime(time);
        dataDB.setPath(path);
        dataDB.setAddress(address);
        dataDB.setRemarks(remarks);
        dataDB.setCreateTime(create_time);

        // These three calls belong together, in this order, around realm.copyToRealm.
        realm.beginTransaction();
        realm.copyToRealm(dataDB);
        realm.commitTransaction();
    }

    public static void delete(Realm realm, String path) {
        RealmQuery<ItemStorageDataDB> query = realm.where(ItemStorageDataDB.class);
        query.equalTo("path", path);
        // The query is built outside the callback. The inner class captures matches, so it must
        // remain effectively final.
        RealmResults<ItemStorageDataDB> matches = query.findAll();
        // executeTransaction opens a write transaction, runs execute and commits, which
        // deleteAllFromRealm needs. When no record has the path, matches is empty and nothing is
        // removed.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localDatabase) {
                matches.deleteAllFromRealm();
            }
        });
    }

    /**
     * Precondition: at least one record must have this path, since get(0) on an empty result
     * throws. With several matches only the first is returned, as a detached copy.
     */
    public static ItemStorageDataDB getDataByPath(Realm realm, String path) {
        RealmQuery<ItemStorageDataDB> query = realm.where(ItemStorageDataDB.class);
        query.equalTo("path", path);
        ItemStorageDataDB record = query.findAll().get(0);
        return realm.copyFromRealm(record);
    }

    /**
     * Every record, with no filter. The list returned is produced by realm.copyFromRealm from the
     * query result.
     */
    public static List<ItemStorageDataDB> getAll(Realm realm) {
        RealmQuery<ItemStorageDataDB> query = realm.where(ItemStorageDataDB.class);
        return realm.copyFromRealm(query.findAll());
    }

    /**
     * The public accessors go through realmGet$/realmSet$ rather than the fields, so the same
     * calls work on unmanaged objects and on managed proxies.
     */
    public long getCreateTime() {
        return realmGet$create_time();
    }

    public void setCreateTime(long create_time) {
        realmSet$create_time(create_time);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getTime() {
        return realmGet$time();
    }

    public void setTime(String time) {
        realmSet$time(time);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getRemarks() {
        return realmGet$remarks();
    }

    public void setRemarks(String remarks) {
        realmSet$remarks(remarks);
    }

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    /**
     * These implement ItemStorageDataDBRealmProxyInterface, and here each one only reads or
     * assigns the matching field.
     */
    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$time() {
        return this.time;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }

    @Override
    public String realmGet$address() {
        return this.address;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public String realmGet$remarks() {
        return this.remarks;
    }

    @Override
    public void realmSet$remarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public String realmGet$path() {
        return this.path;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public long realmGet$create_time() {
        return this.create_time;
    }

    @Override
    public void realmSet$create_time(long create_time) {
        this.create_time = create_time;
    }
}

package com.raldator.itemstorage.bean;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * One stored item record. Every lookup below matches on path alone, so path serves as the key.
 */
public class DataDB extends RealmObject {

    public String name;
    public String time;
    public String address;
    public String remarks;
    public String path;
    public long create_time;

    public DataDB() {
        // proxy instances are set up by Realm
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The object is fully filled in before it is passed to realm.copyToRealm. Nothing checks for an
     * existing path, so saving twice with the same path leaves two records.
     */
    public static void saveRecord(Realm realm, String name, String time, String path, String address, String remarks, long create_time) {
        DataDB dataDB = new DataDB();
        dataDB.setName(name);
        dataDB.setTime(time);
        dataDB.setPath(path);
        dataDB.setAddress(address);
        dataDB.setRemarks(remarks);
        dataDB.setCreateTime(create_time);

        // Keep these three calls together and in this order around realm.copyToRealm.
        realm.beginTransaction();
        realm.copyToRealm(dataDB);
        realm.commitTransaction();
    }

    /**
     * Matches every record whose path equals the argument, not just the first one.
     */
    public static void delete(Realm realm, String path) {
        RealmQuery<DataDB> query = realm.where(DataDB.class);
        query.equalTo("path", path);
        // The query runs before the callback is built. matches is captured by the inner class,
        // so it must stay effectively final.
        RealmResults<DataDB> matches = query.findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm localDatabase) {
                matches.deleteAllFromRealm();
            }
        });
    }

    /**
     * Expects at least one record with this path. When several share it, only index 0 is used.
     */
    public static DataDB getDataByPath(Realm realm, String path) {
        RealmQuery<DataDB> query = realm.where(DataDB.class);
        query.equalTo("path", path);
        DataDB record = query.findAll().get(0);
        return realm.copyFromRealm(record);
    }

    /**
     * Returns every record, unfiltered. The list comes from realm.copyFromRealm rather than the raw
     * query result.
     */
    public static List<DataDB> getAll(Realm realm) {
        RealmQuery<DataDB> query = realm.where(DataDB.class);
        return realm.copyFromRealm(query.findAll());
    }

    /**
     * Accessors go through the realmGet$/realmSet$ pair, not the fields, so an override of that
     * pair takes effect. Reading the public fields directly bypasses it.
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

    public String realmGet$name() {
        return this.name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$time() {
        return this.time;
    }

    public void realmSet$time(String time) {
        this.time = time;
    }

    public String realmGet$address() {
        return this.address;
    }

    public void realmSet$address(String address) {
        this.address = address;
    }

    public String realmGet$remarks() {
        return this.remarks;
    }

    public void realmSet$remarks(String remarks) {
        this.remarks = remarks;
    }

    public String realmGet$path() {
        return this.path;
    }

    public void realmSet$path(String path) {
        this.path = path;
    }

    public long realmGet$create_time() {
        return this.create_time;
    }

    public void realmSet$create_time(long create_time) {
        this.create_time = create_time;
    }
}

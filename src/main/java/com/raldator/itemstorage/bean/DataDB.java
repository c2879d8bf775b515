package com.raldator.itemstorage.bean;

import h.b.c0.n_2;
import h.b.u;
import h.b.x;

import io.realm.RealmQuery;

import java.util.List;

/**
 * One stored item record. Every lookup below matches on path alone, so path serves as the key.
 */
public class DataDB extends u {

    public String name;
    public String time;
    public String address;
    public String remarks;
    public String path;
    public long create_time;

    public DataDB() {
        // proxy instances are set up by Realm
        if (this instanceof n_2) {
            ((n_2) this).a();
        }
    }

    /**
     * The object is fully filled in before it is passed to realm.c. Nothing checks for an existing
     * path, so saving twice with the same path leaves two records.
     */
    public static void saveRecord(h.b.n_2 realm, String name, String time, String path, String address, String remarks, long create_time) {
        DataDB dataDB = new DataDB();
        dataDB.setName(name);
        dataDB.setTime(time);
        dataDB.setPath(path);
        dataDB.setAddress(address);
        dataDB.setRemarks(remarks);
        dataDB.setCreateTime(create_time);

        // Keep these three calls together and in this order around realm.c.
        realm.a();
        realm.c(dataDB);
        realm.j();
    }

    /**
     * Matches every record whose path equals the argument, not just the first one.
     */
    public static void delete(h.b.n_2 realm, String path) {
        RealmQuery<DataDB> query = realm.b(DataDB.class);
        query.a("path", path);
        // The query runs before the callback is built. personList is captured by the inner class,
        // so it must stay effectively final.
        x<DataDB> personList = query.a();
        realm.a(new h.b.n_2.a() {
            @Override
            public void execute(h.b.n_2 localDatabase) {
                personList.a();
            }
        });
    }

    /**
     * Expects at least one record with this path. When several share it, only index 0 is used.
     */
    public static DataDB getDataByPath(h.b.n_2 realm, String path) {
        RealmQuery<DataDB> query = realm.b(DataDB.class);
        query.a("path", path);
        DataDB dataList = query.a().get(0);
        dataList = realm.b(dataList);
        return dataList;
    }

    /**
     * Returns every record, unfiltered. The list comes from realm.a rather than the raw query
     * result.
     */
    public static List<DataDB> getAll(h.b.n_2 realm) {
        RealmQuery<DataDB> query = realm.b(DataDB.class);
        x<DataDB> dataList = query.a();
        List<DataDB> listPerson = realm.a(dataList);
        return listPerson;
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

/*
 * Pairs a getter and a setter for each of six record fields: five strings (name, time, address,
 * remarks and path) and create_time as a long. An implementing record class supplies the bodies.
 */
package com.itemstorage.common.util;

/**
 * The field accessors of a stored item record, as the database reads and writes them.
 */
public interface ItemStorageDataDBRealmProxyInterface {
    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$time();

    void realmSet$time(String time);

    String realmGet$address();

    void realmSet$address(String address);

    String realmGet$remarks();

    void realmSet$remarks(String remarks);

    String realmGet$path();

    void realmSet$path(String path);

    long realmGet$create_time();

    void realmSet$create_time(long create_time);
}

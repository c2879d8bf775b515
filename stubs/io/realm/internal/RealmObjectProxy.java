package io.realm.internal;

/**
 * Stand-in for Realm's proxy type (see io.realm.Realm). The in-memory store makes no proxies, so no record
 * is ever one.
 */
public interface RealmObjectProxy {
    /**
     * Realm's interface also declares realmGet$proxyState.
     */
    void realm$injectObjectContext();
}

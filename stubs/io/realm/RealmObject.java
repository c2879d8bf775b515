package io.realm;

/**
 * Stand-in for Realm's record base class (see Realm). Every stored record extends it.
 */
public abstract class RealmObject {
}

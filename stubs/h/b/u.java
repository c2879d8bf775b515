package h.b;

/**
 * Stand-in for Realm's record base class (Realm can't run off a device; the code uses these
 * obfuscated names). Every stored record extends it.
 */
public abstract class u {
}

package h.b.c0;

/**
 * Stand-in for Realm's proxy type (see h.b.u). The in-memory store makes no proxies, so no record
 * is ever one.
 */
public interface n_2 {
    void a();
}

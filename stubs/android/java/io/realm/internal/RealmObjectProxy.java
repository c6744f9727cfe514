/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: a small in-memory object store with just the members this app calls. */
package io.realm.internal;

/** Implemented only by generated managed subclasses, which this stand-in never makes. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}

/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: a small in-memory object store with just the members this app calls. */
package io.realm;

/** Handed to a migration; the in-memory store never migrates, so nothing here acts. */
public class DynamicRealm {
    public RealmSchema getSchema() {
        return new RealmSchema();
    }
}

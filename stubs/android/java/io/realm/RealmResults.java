/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: a small in-memory object store with just the members this app calls. */
package io.realm;

import java.util.ArrayList;

/** A snapshot list of query results. */
public class RealmResults<E> extends ArrayList<E> {
    RealmResults() {
    }
}

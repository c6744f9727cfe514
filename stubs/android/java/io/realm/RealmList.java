/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: a small in-memory object store with just the members this app calls. */
package io.realm;

import java.util.ArrayList;

/** A plain list, so Gson can fill it and Collections.sort can sort it. */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}

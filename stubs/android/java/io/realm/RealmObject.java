/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: a small in-memory object store with just the members this app calls. */
package io.realm;

/** Base class of the stored models; it has no fields, so Gson sees only the model's own. */
public abstract class RealmObject {
}

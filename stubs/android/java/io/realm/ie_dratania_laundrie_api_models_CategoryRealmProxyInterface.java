/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: the accessor interface Realm's annotation processor would generate for Category, with exactly the realmGet$/realmSet$ methods the model implements. */
package io.realm;

import ie.dratania.laundrie.api.models.Icons;

public interface ie_dratania_laundrie_api_models_CategoryRealmProxyInterface {
    Icons realmGet$icons();
    String realmGet$id();
    RealmList realmGet$items();
    String realmGet$name();
    int realmGet$sortOrder();
    void realmSet$icons(Icons icons);
    void realmSet$id(String id);
    void realmSet$items(RealmList items);
    void realmSet$name(String name);
    void realmSet$sortOrder(int sortOrder);
}

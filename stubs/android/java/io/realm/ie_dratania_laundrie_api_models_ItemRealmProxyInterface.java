/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: the accessor interface Realm's annotation processor would generate for Item, with exactly the realmGet$/realmSet$ methods the model implements. */
package io.realm;

import ie.dratania.laundrie.api.models.Price;

public interface ie_dratania_laundrie_api_models_ItemRealmProxyInterface {
    String realmGet$categoryId();
    int realmGet$count();
    String realmGet$description();
    String realmGet$id();
    String realmGet$image();
    String realmGet$name();
    int realmGet$popularityIndex();
    Price realmGet$price();
    void realmSet$categoryId(String categoryId);
    void realmSet$count(int count);
    void realmSet$description(String description);
    void realmSet$id(String id);
    void realmSet$image(String image);
    void realmSet$name(String name);
    void realmSet$popularityIndex(int popularityIndex);
    void realmSet$price(Price price);
}

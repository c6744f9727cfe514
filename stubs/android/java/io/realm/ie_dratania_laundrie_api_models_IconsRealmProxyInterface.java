/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: the accessor interface Realm's annotation processor would generate for Icons, with exactly the realmGet$/realmSet$ methods the model implements. */
package io.realm;

public interface ie_dratania_laundrie_api_models_IconsRealmProxyInterface {
    String realmGet$android();
    String realmGet$android_on();
    String realmGet$ios();
    String realmGet$website();
    void realmSet$android(String android);
    void realmSet$android_on(String android_on);
    void realmSet$ios(String ios);
    void realmSet$website(String website);
}

/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: the accessor interface Realm's annotation processor would generate for Login, with exactly the realmGet$/realmSet$ methods the model implements. */
package io.realm;

public interface ie_dratania_laundrie_api_models_LoginRealmProxyInterface {
    String realmGet$expiresAt();
    String realmGet$token();
    void realmSet$expiresAt(String expiresAt);
    void realmSet$token(String token);
}

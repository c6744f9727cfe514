/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: the accessor interface Realm's annotation processor would generate for Address, with exactly the realmGet$/realmSet$ methods the model implements. */
package io.realm;

public interface ie_dratania_laundrie_api_models_AddressRealmProxyInterface {
    boolean realmGet$active();
    String realmGet$city();
    String realmGet$createdAt();
    boolean realmGet$enabled();
    String realmGet$houseNumber();
    String realmGet$id();
    double realmGet$latitude();
    double realmGet$longitude();
    int realmGet$nick();
    String realmGet$nickText();
    String realmGet$notes();
    String realmGet$street();
    String realmGet$updatedAt();
    String realmGet$zipCode();
    void realmSet$active(boolean active);
    void realmSet$city(String city);
    void realmSet$createdAt(String createdAt);
    void realmSet$enabled(boolean enabled);
    void realmSet$houseNumber(String houseNumber);
    void realmSet$id(String id);
    void realmSet$latitude(double latitude);
    void realmSet$longitude(double longitude);
    void realmSet$nick(int nick);
    void realmSet$nickText(String nickText);
    void realmSet$notes(String notes);
    void realmSet$street(String street);
    void realmSet$updatedAt(String updatedAt);
    void realmSet$zipCode(String zipCode);
}

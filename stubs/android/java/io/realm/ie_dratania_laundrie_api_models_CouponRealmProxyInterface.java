/* Stand-in for io.realm (Realm Java), which runs only on Android's native runtime: the accessor interface Realm's annotation processor would generate for Coupon, with exactly the realmGet$/realmSet$ methods the model implements. */
package io.realm;

public interface ie_dratania_laundrie_api_models_CouponRealmProxyInterface {
    boolean realmGet$active();
    String realmGet$couponCode();
    String realmGet$couponText();
    String realmGet$createdAt();
    int realmGet$globalCount();
    int realmGet$remainingCount();
    String realmGet$updatedAt();
    int realmGet$value();
    String realmGet$valueType();
    void realmSet$active(boolean active);
    void realmSet$couponCode(String couponCode);
    void realmSet$couponText(String couponText);
    void realmSet$createdAt(String createdAt);
    void realmSet$globalCount(int globalCount);
    void realmSet$remainingCount(int remainingCount);
    void realmSet$updatedAt(String updatedAt);
    void realmSet$value(int value);
    void realmSet$valueType(String valueType);
}

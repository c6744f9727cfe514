/*
 * Upgrades the stored Realm schema. A database older than version 3 gets a boolean canceled field
 * on Order, and newer ones are left unchanged.
 */
package ie.dratania.laundrie.api;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class RealmMigrations implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if(oldVersion < 3) {
            schema.get("Order").addField("canceled", boolean.class);
        }
    }
}

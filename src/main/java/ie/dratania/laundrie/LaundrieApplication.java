package ie.dratania.laundrie;

import android.app.Application;

import com.google.gson.Gson;
import com.parse.Parse;

import ie.dratania.laundrie.api.RealmMigrations;
import ie.dratania.laundrie.api.models.settings.Settings;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up Realm and Parse before any screen opens, and gives static access to the settings that
 * MainActivity saves.
 */
public class LaundrieApplication extends Application {

    private static LaundrieApplication sInstance;

    /**
     * True for a fresh start; OrdersFragment clears it after the first load of active orders.
     */
    public boolean firstRun = true;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        // Same name as User.currentUser's fallback; version 7 is past the canceled-flag migration.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("laundrie.realm")
                .schemaVersion(7)
                .migration(new RealmMigrations())
                .build());

        // Needed for the legacy Parse session LaunchActivity moves into a Login row.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("laundrie")
                .server(System.getProperty("laundrie.parse.url", "https://parse.example/parse/"))
                .build());
    }

    public static LaundrieApplication getInstance() {
        return sInstance;
    }

    /**
     * The settings last stored by MainActivity.refreshSettings, or null when none were saved.
     */
    public static Settings getSavedSettings() {
        // Gson returns null for the null default.
        String json = sInstance.getSharedPreferences("main_prefs", MODE_PRIVATE).getString("saved_settings", null);
        return new Gson().fromJson(json, Settings.class);
    }
}

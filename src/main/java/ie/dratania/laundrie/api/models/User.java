/*
 * A Realm-persisted account record whose fields map to JSON keys through Gson annotations.
 * currentUser returns the first stored User, or null when none is stored. It reads from the
 * default Realm, or, if opening that throws, from a named Realm at schema version 7.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

public class User extends RealmObject {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public static User currentUser() {

        Realm r = null;
        try{
            r = Realm.getDefaultInstance();
        }catch (Exception e){
            // deleteRealmIfMigrationNeeded wipes stored data instead of migrating when the schema
            // differs.
            r = Realm.getInstance(new RealmConfiguration.Builder().name("laundrie.realm").schemaVersion(7).deleteRealmIfMigrationNeeded().build());
        }

        // The Realm is left open; the returned live object belongs to it and can be used only on
        // the thread that opened it.
        if (r.where(User.class).findFirst() != null) {
            return r.where(User.class).findFirst();
        } else {
            return null;
        }
    }
}

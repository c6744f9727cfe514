/*
 * Write-only request body: callers fill up to six fields through setters, and no getters exist.
 * The values are read only when the object is serialized, each under the snake_case key from
 * @SerializedName.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sign-up request body. A Facebook sign-up carries the auth data and no password; a null field is
 * left out of the JSON.
 */
public class Register {

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * Held as plain text in this object. Nothing here hashes or masks it.
     */
    @Expose
    @SerializedName("password")
    private String password;

    /**
     * Nested object, serialized as a JSON object under facebook_auth_data with its own three keys.
     */
    @Expose
    @SerializedName("facebook_auth_data")
    private FacebookAuthData facebookAuthData;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFacebookAuthData(FacebookAuthData facebookAuthData) {
        this.facebookAuthData = facebookAuthData;
    }
}

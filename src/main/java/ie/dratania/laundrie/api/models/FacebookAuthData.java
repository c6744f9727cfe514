/*
 * Write-only holder of three strings, filled through setters and read only by serialization, which
 * names them access_token, expiration_date and facebook_user_id.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Facebook session details sent inside a Register body. The values are passed on as received.
 */
public class FacebookAuthData {

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    /**
     * A String, not a date type, so nothing here parses or converts it.
     */
    @Expose
    @SerializedName("expiration_date")
    private String expirationDate;

    @Expose
    @SerializedName("facebook_user_id")
    private String facebookUserId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }
}

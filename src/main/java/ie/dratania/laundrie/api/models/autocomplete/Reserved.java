/*
 * Holds one originator string that Gson reads from the JSON key originator; it is null when the
 * key is missing.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reserved {

    @SerializedName("originator")
    @Expose
    private String originator;

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

}

/*
 * Wraps one Location_ value that Gson reads from the JSON key location; it is null when that key
 * is absent.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Itm {

    @SerializedName("location")
    @Expose
    private Location_ location;

    public Location_ getLocation() {
        return location;
    }

    public void setLocation(Location_ location) {
        this.location = location;
    }

}

/*
 * Wraps a single Location__ value that Gson reads from the JSON key location; the value is null
 * when that key is absent.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Etrs89 {

    @SerializedName("location")
    @Expose
    private Location__ location;

    public Location__ getLocation() {
        return location;
    }

    public void setLocation(Location__ location) {
        this.location = location;
    }

}

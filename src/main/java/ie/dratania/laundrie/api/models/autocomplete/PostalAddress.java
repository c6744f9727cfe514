package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Postal address lines; the English lines end with the post town.
 */
public class PostalAddress {

    @SerializedName("english")
    @Expose
    private List<String> english = null;

    public List<String> getEnglish() {
        return english;
    }

}

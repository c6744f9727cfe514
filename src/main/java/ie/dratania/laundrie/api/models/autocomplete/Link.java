package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An absolute URL into the autocomplete service.
 */
public class Link {

    @SerializedName("href")
    @Expose
    private String href;

    public String getHref() {
        return href;
    }

}

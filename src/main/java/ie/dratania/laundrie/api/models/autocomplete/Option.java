package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One suggestion in an AutoAddress result; its first link leads to the next step.
 */
public class Option {

    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("links")
    @Expose
    private List<Link> links = null;

    public String getDisplayName() {
        return displayName;
    }

    public List<Link> getLinks() {
        return links;
    }

}

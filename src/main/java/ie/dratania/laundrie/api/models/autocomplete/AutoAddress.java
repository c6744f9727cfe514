package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Autocomplete or follow-link result. A unique address carries its addressId (the ECAD id);
 * otherwise options lists the next choices, and totalOptions can exceed the options returned.
 */
public class AutoAddress {

    @SerializedName("totalOptions")
    @Expose
    private Integer totalOptions;
    @SerializedName("options")
    @Expose
    private List<Option> options = null;
    @SerializedName("isUniqueAddress")
    @Expose
    private boolean isUniqueAddress;
    @SerializedName("addressId")
    @Expose
    private Integer addressId;

    /**
     * Unboxed by callers, so the key must be present.
     */
    public Integer getTotalOptions() {
        return totalOptions;
    }

    /**
     * Null, not empty, when the key is absent.
     */
    public List<Option> getOptions() {
        return options;
    }

    public boolean isIsUniqueAddress() {
        return isUniqueAddress;
    }

    public Integer getAddressId() {
        return addressId;
    }

}

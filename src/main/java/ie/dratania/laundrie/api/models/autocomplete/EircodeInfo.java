/*
 * Pairs an ecadId with its eircode string, both read by Gson from JSON keys of the same names;
 * either is null when its key is missing.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EircodeInfo {

    @SerializedName("ecadId")
    @Expose
    private Integer ecadId;
    @SerializedName("eircode")
    @Expose
    private String eircode;

    public Integer getEcadId() {
        return ecadId;
    }

    public void setEcadId(Integer ecadId) {
        this.ecadId = ecadId;
    }

    public String getEircode() {
        return eircode;
    }

    public void setEircode(String eircode) {
        this.eircode = eircode;
    }

}

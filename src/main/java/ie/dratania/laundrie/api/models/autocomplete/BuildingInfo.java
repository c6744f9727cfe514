/*
 * Describes the building at one address, filled by Gson from JSON using the names in
 * @SerializedName. Every field is a wrapper type or String, so callers must allow for null.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BuildingInfo {

    @SerializedName("ecadId")
    @Expose
    private Integer ecadId;
    @SerializedName("buildingTypeId")
    @Expose
    private Integer buildingTypeId;
    /**
     * These Boolean flags are null when the JSON omits them, so test them with Boolean.TRUE.equals
     * rather than by unboxing.
     */
    @SerializedName("underConstruction")
    @Expose
    private Boolean underConstruction;
    /**
     * Left as free text from the JSON, with no fixed set of values enforced.
     */
    @SerializedName("buildingUse")
    @Expose
    private String buildingUse;
    @SerializedName("vacant")
    @Expose
    private Boolean vacant;

    public Integer getEcadId() {
        return ecadId;
    }

    public void setEcadId(Integer ecadId) {
        this.ecadId = ecadId;
    }

    public Integer getBuildingTypeId() {
        return buildingTypeId;
    }

    public void setBuildingTypeId(Integer buildingTypeId) {
        this.buildingTypeId = buildingTypeId;
    }

    public Boolean getUnderConstruction() {
        return underConstruction;
    }

    public void setUnderConstruction(Boolean underConstruction) {
        this.underConstruction = underConstruction;
    }

    public String getBuildingUse() {
        return buildingUse;
    }

    public void setBuildingUse(String buildingUse) {
        this.buildingUse = buildingUse;
    }

    public Boolean getVacant() {
        return vacant;
    }

    public void setVacant(Boolean vacant) {
        this.vacant = vacant;
    }

}

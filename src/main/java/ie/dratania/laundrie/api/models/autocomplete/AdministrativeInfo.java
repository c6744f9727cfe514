/*
 * Carries the administrative codes for one address as Gson decodes them from JSON, with one field
 * per JSON key. All values are wrapper types or String, so each is null when its key is missing.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdministrativeInfo {

    @SerializedName("ecadId")
    @Expose
    private Integer ecadId;
    /**
     * Kept as the raw JSON string, with no parsing or format check.
     */
    @SerializedName("release")
    @Expose
    private String release;
    /**
     * The numeric codes are stored as given; this class neither looks them up nor checks their
     * ranges.
     */
    @SerializedName("laId")
    @Expose
    private Integer laId;
    @SerializedName("dedId")
    @Expose
    private Integer dedId;
    @SerializedName("smallAreaId")
    @Expose
    private Integer smallAreaId;
    @SerializedName("countyId")
    @Expose
    private Integer countyId;
    /**
     * A Boolean rather than boolean, so three states come through: true, false, and null for an
     * absent key. Unboxing a null value into a boolean throws NullPointerException.
     */
    @SerializedName("gaeltacht")
    @Expose
    private Boolean gaeltacht;

    public Integer getEcadId() {
        return ecadId;
    }

    public void setEcadId(Integer ecadId) {
        this.ecadId = ecadId;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public Integer getLaId() {
        return laId;
    }

    public void setLaId(Integer laId) {
        this.laId = laId;
    }

    public Integer getDedId() {
        return dedId;
    }

    public void setDedId(Integer dedId) {
        this.dedId = dedId;
    }

    public Integer getSmallAreaId() {
        return smallAreaId;
    }

    public void setSmallAreaId(Integer smallAreaId) {
        this.smallAreaId = smallAreaId;
    }

    public Integer getCountyId() {
        return countyId;
    }

    public void setCountyId(Integer countyId) {
        this.countyId = countyId;
    }

    public Boolean getGaeltacht() {
        return gaeltacht;
    }

    public void setGaeltacht(Boolean gaeltacht) {
        this.gaeltacht = gaeltacht;
    }

}

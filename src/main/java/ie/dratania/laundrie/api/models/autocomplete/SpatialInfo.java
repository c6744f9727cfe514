/*
 * Groups the location data for one ecadId as Gson reads it from JSON. It holds three nested
 * objects keyed ing, itm and etrs89, plus a spatialAccuracy string.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpatialInfo {

    @SerializedName("ecadId")
    @Expose
    private Integer ecadId;
    /**
     * Each of ing, itm and etrs89 is optional in the JSON and is null when absent; one being set
     * says nothing about the others.
     */
    @SerializedName("ing")
    @Expose
    private Ing ing;
    @SerializedName("itm")
    @Expose
    private Itm itm;
    @SerializedName("etrs89")
    @Expose
    private Etrs89 etrs89;
    @SerializedName("spatialAccuracy")
    @Expose
    private String spatialAccuracy;

    public Integer getEcadId() {
        return ecadId;
    }

    public void setEcadId(Integer ecadId) {
        this.ecadId = ecadId;
    }

    public Ing getIng() {
        return ing;
    }

    public void setIng(Ing ing) {
        this.ing = ing;
    }

    public Itm getItm() {
        return itm;
    }

    public void setItm(Itm itm) {
        this.itm = itm;
    }

    public Etrs89 getEtrs89() {
        return etrs89;
    }

    public void setEtrs89(Etrs89 etrs89) {
        this.etrs89 = etrs89;
    }

    public String getSpatialAccuracy() {
        return spatialAccuracy;
    }

    public void setSpatialAccuracy(String spatialAccuracy) {
        this.spatialAccuracy = spatialAccuracy;
    }

}

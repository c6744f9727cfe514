/*
 * Lists the ecadIds linked to one address as Gson decodes them from JSON: a single building id and
 * four lists of ids. The lists start as null and stay null when their keys are absent, so callers
 * must check for null as well as for empty.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelatedEcadIds {

    @SerializedName("buildingEcadId")
    @Expose
    private Integer buildingEcadId;
    /**
     * The elements are Integer, so a JSON null inside the array arrives as a null entry and fails
     * when unboxed to int.
     */
    @SerializedName("thoroughfareEcadIds")
    @Expose
    private List<Integer> thoroughfareEcadIds = null;
    @SerializedName("postTownEcadIds")
    @Expose
    private List<Integer> postTownEcadIds = null;
    @SerializedName("postCountyEcadIds")
    @Expose
    private List<Integer> postCountyEcadIds = null;
    @SerializedName("geographicCountyEcadIds")
    @Expose
    private List<Integer> geographicCountyEcadIds = null;

    public Integer getBuildingEcadId() {
        return buildingEcadId;
    }

    public void setBuildingEcadId(Integer buildingEcadId) {
        this.buildingEcadId = buildingEcadId;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object.
     */
    public List<Integer> getThoroughfareEcadIds() {
        return thoroughfareEcadIds;
    }

    public void setThoroughfareEcadIds(List<Integer> thoroughfareEcadIds) {
        this.thoroughfareEcadIds = thoroughfareEcadIds;
    }

    public List<Integer> getPostTownEcadIds() {
        return postTownEcadIds;
    }

    public void setPostTownEcadIds(List<Integer> postTownEcadIds) {
        this.postTownEcadIds = postTownEcadIds;
    }

    public List<Integer> getPostCountyEcadIds() {
        return postCountyEcadIds;
    }

    public void setPostCountyEcadIds(List<Integer> postCountyEcadIds) {
        this.postCountyEcadIds = postCountyEcadIds;
    }

    public List<Integer> getGeographicCountyEcadIds() {
        return geographicCountyEcadIds;
    }

    public void setGeographicCountyEcadIds(List<Integer> geographicCountyEcadIds) {
        this.geographicCountyEcadIds = geographicCountyEcadIds;
    }

}

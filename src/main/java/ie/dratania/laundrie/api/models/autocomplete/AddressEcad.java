/*
 * Holds one address record decoded by Gson from JSON, with each field bound to the JSON key named
 * in its @SerializedName. Most of the detail sits in nested objects for the postal, geographic,
 * administrative, building, spatial and related-id parts, plus the echoed input held as _Input,
 * and each is mapped the same way. Getters and setters only store and return references, so the
 * class keeps no rules linking its fields. Every field has an object type, so a key absent from
 * the JSON stays null rather than taking a default.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressEcad {

    @SerializedName("result")
    @Expose
    private Result result;
    /**
     * Boxed Integer, so a missing ecadId reads as null; the nested info objects carry their own
     * ecadId, and nothing here checks that they match.
     */
    @SerializedName("ecadId")
    @Expose
    private Integer ecadId;
    @SerializedName("ecadIdStatus")
    @Expose
    private EcadIdStatus ecadIdStatus;
    @SerializedName("addressTypeId")
    @Expose
    private Integer addressTypeId;
    @SerializedName("eircodeInfo")
    @Expose
    private EircodeInfo eircodeInfo;
    @SerializedName("postalAddress")
    @Expose
    private PostalAddress postalAddress;
    @SerializedName("geographicAddress")
    @Expose
    private GeographicAddress geographicAddress;
    @SerializedName("administrativeInfo")
    @Expose
    private AdministrativeInfo administrativeInfo;
    @SerializedName("buildingInfo")
    @Expose
    private BuildingInfo buildingInfo;
    @SerializedName("spatialInfo")
    @Expose
    private SpatialInfo spatialInfo;
    @SerializedName("relatedEcadIds")
    @Expose
    private RelatedEcadIds relatedEcadIds;
    @SerializedName("dateInfo")
    @Expose
    private DateInfo dateInfo;
    /**
     * Typed as _Input, not Input, so only the key, txn and ecadId entries of the JSON input object
     * are kept; Gson drops any other keys there.
     */
    @SerializedName("input")
    @Expose
    private _Input input;
    /**
     * Starts null and stays null when the JSON has no links key, while an empty JSON array gives
     * an empty list.
     */
    @SerializedName("links")
    @Expose
    private List<Link> links = null;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Integer getEcadId() {
        return ecadId;
    }

    public void setEcadId(Integer ecadId) {
        this.ecadId = ecadId;
    }

    public EcadIdStatus getEcadIdStatus() {
        return ecadIdStatus;
    }

    public void setEcadIdStatus(EcadIdStatus ecadIdStatus) {
        this.ecadIdStatus = ecadIdStatus;
    }

    public Integer getAddressTypeId() {
        return addressTypeId;
    }

    public void setAddressTypeId(Integer addressTypeId) {
        this.addressTypeId = addressTypeId;
    }

    public EircodeInfo getEircodeInfo() {
        return eircodeInfo;
    }

    public void setEircodeInfo(EircodeInfo eircodeInfo) {
        this.eircodeInfo = eircodeInfo;
    }

    public PostalAddress getPostalAddress() {
        return postalAddress;
    }

    public void setPostalAddress(PostalAddress postalAddress) {
        this.postalAddress = postalAddress;
    }

    public GeographicAddress getGeographicAddress() {
        return geographicAddress;
    }

    public void setGeographicAddress(GeographicAddress geographicAddress) {
        this.geographicAddress = geographicAddress;
    }

    public AdministrativeInfo getAdministrativeInfo() {
        return administrativeInfo;
    }

    public void setAdministrativeInfo(AdministrativeInfo administrativeInfo) {
        this.administrativeInfo = administrativeInfo;
    }

    public BuildingInfo getBuildingInfo() {
        return buildingInfo;
    }

    public void setBuildingInfo(BuildingInfo buildingInfo) {
        this.buildingInfo = buildingInfo;
    }

    public SpatialInfo getSpatialInfo() {
        return spatialInfo;
    }

    public void setSpatialInfo(SpatialInfo spatialInfo) {
        this.spatialInfo = spatialInfo;
    }

    public RelatedEcadIds getRelatedEcadIds() {
        return relatedEcadIds;
    }

    public void setRelatedEcadIds(RelatedEcadIds relatedEcadIds) {
        this.relatedEcadIds = relatedEcadIds;
    }

    public DateInfo getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(DateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }

    public _Input getInput() {
        return input;
    }

    public void setInput(_Input input) {
        this.input = input;
    }

    /**
     * Returns the held list itself, so changes made through it show up in this object.
     */
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

}

/*
 * Maps an input JSON object through Gson. It holds key and txn strings, an address text and an
 * addressId, language, country, a limit, two boolean switches, and a nested Reserved stored under
 * the key __reserved. The accessors only store and return values, with no checks.
 */
package ie.dratania.laundrie.api.models.autocomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Input {
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("txn")
    @Expose
    private String txn;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Primitive int, so a missing addressId reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    @SerializedName("addressId")
    @Expose
    private int addressId;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * Also a primitive: an absent limit becomes 0, and no range is enforced here.
     */
    @SerializedName("limit")
    @Expose
    private int limit;
    /**
     * Primitive booleans default to false when the key is missing, and on serialisation the false
     * value is written out rather than left off.
     */
    @SerializedName("geographicAddress")
    @Expose
    private boolean geographicAddress;
    @SerializedName("addressElements")
    @Expose
    private boolean addressElements;
    @SerializedName("__reserved")
    @Expose
    private Reserved reserved;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTxn() {
        return txn;
    }

    public void setTxn(String txn) {
        this.txn = txn;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isGeographicAddress() {
        return geographicAddress;
    }

    public void setGeographicAddress(boolean geographicAddress) {
        this.geographicAddress = geographicAddress;
    }

    public boolean isAddressElements() {
        return addressElements;
    }

    public void setAddressElements(boolean addressElements) {
        this.addressElements = addressElements;
    }

    public Reserved getReserved() {
        return reserved;
    }

    public void setReserved(Reserved reserved) {
        this.reserved = reserved;
    }
}

/*
 * Write-only holder: the setters fill five string fields and no getters exist, so the values leave
 * only through serialization, each under the snake_case key set by @SerializedName, such as
 * exp_month.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Raw card entry sent as the body of an add-card request. Expiry values are decimal strings.
 */
public class CardDetails {

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("exp_month")
    private String expMonth;

    @Expose
    @SerializedName("exp_year")
    private String expYear;

    @Expose
    @SerializedName("cvc")
    private String cvc;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Stored as given, with no format, length or digit check in this class.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Stores one price as a currency id and an amount, read from the currency_id and value JSON keys
 * and kept in Realm.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Price extends RealmObject {

    @Expose
    @SerializedName("currency_id")
    private String currencyId;

    /**
     * Held as a float, unlike the double amounts used in Order.
     */
    @Expose
    @SerializedName("value")
    private float value;

    public Price() {
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}

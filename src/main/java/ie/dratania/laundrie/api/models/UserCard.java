/*
 * A Realm-stored payment card summary with Gson-mapped fields: id, brand, expiry month and year,
 * last four digits and holder name. Screens use it to show a masked card string and to pick a
 * brand icon.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.dratania.laundrie.R;

import io.realm.RealmObject;

public class UserCard extends RealmObject {

    // API Properties
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("brand")
    @Expose
    private String brand;
    /**
     * Expiry month and year are kept as the integers received, with no range check.
     */
    @SerializedName("exp_month")
    @Expose
    private int expMonth;
    @SerializedName("exp_year")
    @Expose
    private int expYear;
    @SerializedName("last4")
    @Expose
    private String last4;
    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(int expMonth) {
        this.expMonth = expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public void setExpYear(int expYear) {
        this.expYear = expYear;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A brand of "Visa" with last4 "1234" gives "Visa XXXX-XXXX-XXXX-1234"; a null brand prints as
     * "null".
     */
    public String formattedDescription() {
        return this.brand + " XXXX-XXXX-XXXX-" + getLast4();
    }

    /**
     * Matches the whole brand name case-insensitively, and any other name gets card_unknown. The
     * brand must be non-null, because equalsIgnoreCase is called on it.
     */
    public int getImageRes() {
        if (this.brand.equalsIgnoreCase("Visa")) {
            return R.drawable.card_visa;
        } else if (this.brand.equalsIgnoreCase("MasterCard")) {
            return R.drawable.card_mastercard;
        } else if (this.brand.equalsIgnoreCase("American Express")) {
            return R.drawable.card_amex;
        } else if (this.brand.equalsIgnoreCase("Discover")) {
            return R.drawable.card_discover;
        } else if (this.brand.equalsIgnoreCase("JCB")) {
            return R.drawable.card_jcb;
        } else if (this.brand.equalsIgnoreCase("Diners Club")) {
            return R.drawable.card_dinerclub;
        }
        return R.drawable.card_unknown;
    }
}

/*
 * Holds card details outside Realm and converts them to and from a HashMap keyed id, exp_month,
 * exp_year, name, last4 and brand. mapRepresentation and the map constructor use the same keys, so
 * a card round-trips through a map. The class also builds a masked display string and picks a
 * drawable for the brand.
 */
package ie.dratania.laundrie.api.models;

import ie.dratania.laundrie.R;

import java.util.HashMap;

public class TransientCard {
    private String identifier;

    private int expiryMonth;

    private int expiryYear;

    private String title;

    private String lastFourDigits;

    private String brand;

    public TransientCard() {

    }

    /**
     * Each value is cast straight to its field type. exp_month and exp_year must be present as
     * Integer: a missing key fails when the null is unboxed, and any other number type fails the
     * cast. Missing string keys just leave their field null.
     */
    public TransientCard(HashMap<String, Object> mapRepresentation) {
        this.identifier = (String) mapRepresentation.get("id");
        this.expiryMonth = (Integer) mapRepresentation.get("exp_month");
        this.expiryYear = (Integer) mapRepresentation.get("exp_year");
        this.title = (String) mapRepresentation.get("name");
        this.lastFourDigits = (String) mapRepresentation.get("last4");
        this.brand = (String) mapRepresentation.get("brand");
    }

    public TransientCard(String identifier, int expiryMonth, int expiryYear, String title, String lastFourDigits, String brand) {
        this.identifier = identifier;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.title = title;
        this.lastFourDigits = lastFourDigits;
        this.brand = brand;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Shows only the last four digits. For example, brand Visa with last4 1234 gives Visa
     * XXXX-XXXX-XXXX-1234; a null field prints as null.
     */
    public String formattedDescription() {

        return this.brand + " XXXX-XXXX-XXXX-" + this.lastFourDigits;
    }

    /**
     * Expiry month and year are boxed as Integer, which is the type the map constructor casts them
     * back to.
     */
    public HashMap<String, Object> mapRepresentation() {
        HashMap<String, Object> result = new HashMap<String, Object>();

        result.put("id", this.identifier);
        result.put("exp_month", this.expiryMonth);
        result.put("exp_year", this.expiryYear);
        result.put("name", this.title);
        result.put("last4", this.lastFourDigits);
        result.put("brand", this.brand);

        return result;
    }

    /**
     * Matches the whole brand text ignoring case, so VISA or visa both pick card_visa, and any
     * other brand keeps card_unknown. brand must not be null, since equalsIgnoreCase is called on
     * it.
     */
    public int getImageRes() {
        int result = R.drawable.card_unknown;

        if (this.brand.equalsIgnoreCase("Visa"))
            result = R.drawable.card_visa;
        else if (this.brand.equalsIgnoreCase("MasterCard"))
            result = R.drawable.card_mastercard;
        else if (this.brand.equalsIgnoreCase("American Express"))
            result = R.drawable.card_amex;
        else if (this.brand.equalsIgnoreCase("Discover"))
            result = R.drawable.card_discover;
        else if (this.brand.equalsIgnoreCase("JCB"))
            result = R.drawable.card_jcb;
        else if (this.brand.equalsIgnoreCase("Diners Club"))
            result = R.drawable.card_dinerclub;

        return result;
    }
}

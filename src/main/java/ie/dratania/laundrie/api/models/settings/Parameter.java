package ie.dratania.laundrie.api.models.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One typed cost setting, e.g. "shipping" (cost, free above minAmount) or "washandfold" (starting
 * weight). A new Parameter() has zero cost and zero threshold.
 */
public class Parameter extends RealmObject {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("cost")
    private double cost;

    @Expose
    @SerializedName("min_amount")
    private double minAmount;

    @Expose
    @SerializedName("initial_weight")
    private int initialWeight;

    public String getType() {
        return type;
    }

    public double getCost() {
        return cost;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public int getInitialWeight() {
        return initialWeight;
    }
}

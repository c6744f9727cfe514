package ie.dratania.laundrie.api.models.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Public app settings: the offered services, the typed cost parameters and a separate shipping
 * entry. Stored inside an Order, so it is a RealmObject.
 */
public class Settings extends RealmObject {

    @Expose
    @SerializedName("services")
    private RealmList<Service> services;

    @Expose
    @SerializedName("parameters")
    private RealmList<Parameter> parameters;

    @Expose
    @SerializedName("shipping")
    private Parameter shipping;

    public RealmList<Service> getServices() {
        return services;
    }

    public RealmList<Parameter> getParameters() {
        return parameters;
    }

    public Parameter getShipping() {
        return shipping;
    }

    /**
     * Returns the first parameter whose type is "washandfold", ignoring case, or null when there
     * is none. parameters must not be null.
     */
    public Parameter washAndFoldParameters() {
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i).getType().equalsIgnoreCase("washandfold")) {
                return parameters.get(i);
            }
        }
        return null;
    }
}

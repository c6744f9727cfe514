package ie.dratania.laundrie.api.models.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A named service, such as "Wash & fold", with the options (childs) a user can pick from.
 */
public class Service extends RealmObject {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("childs")
    private RealmList<ServiceChild> childs;

    public String getName() {
        return name;
    }

    public RealmList<ServiceChild> getChilds() {
        return childs;
    }

    public void setChilds(RealmList<ServiceChild> childs) {
        this.childs = childs;
    }
}

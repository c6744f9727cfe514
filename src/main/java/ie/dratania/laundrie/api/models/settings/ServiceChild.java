package ie.dratania.laundrie.api.models.settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.Price;

import io.realm.RealmObject;

/**
 * One option of a service. The server sends the name; the app fills in the matching item, price,
 * description and image, and keeps the user's choice in selected.
 */
public class ServiceChild extends RealmObject {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("selected")
    private boolean selected;

    @Expose
    @SerializedName("item")
    private Item item;

    @Expose
    @SerializedName("price")
    private Price price;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * A URL, or a drawable reference such as "drawable/mixedwash".
     */
    @Expose
    @SerializedName("image")
    private String image;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

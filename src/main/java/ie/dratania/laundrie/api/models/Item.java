/*
 * Models a priced catalogue item as Gson reads it and Realm stores it. Each item links to one
 * Price object and carries a categoryId string alongside Category's own item list. Reads and most
 * writes go through realmGet$ and realmSet$ like the other models. setCount alone opens its own
 * write transaction on the default Realm, so it must never be called while a write transaction is
 * already open on that thread, because Realm does not nest transactions.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ie_dratania_laundrie_api_models_ItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Item extends RealmObject implements ie_dratania_laundrie_api_models_ItemRealmProxyInterface
{
	@Expose
	@PrimaryKey
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("price")
	private Price price;

	/**
	 * categoryId is a plain string, not a Realm link, so nothing here checks it against any
	 * Category id.
	 */
	@Expose
	@SerializedName("category_id")
	private String categoryId;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("image")
	private String image;

	@Expose
	@SerializedName("popularity_index")
	private int popularityIndex;

	/**
	 * count arrives from JSON like the other fields, but it is the one field whose setter wraps
	 * the write in a transaction.
	 */
	@Expose
	@SerializedName("count")
	private int count;

	public Item()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public String getId()
	{
		return realmGet$id();
	}

	public void setId(String id)
	{
		realmSet$id(id);
	}

	public String getName()
	{
		return realmGet$name();
	}

	public void setName(String name)
	{
		realmSet$name(name);
	}

	public Price getPrice()
	{
		return realmGet$price();
	}

	/**
	 * Like the other setters except setCount, this opens no transaction, so on a managed Item it
	 * needs one already open by the caller.
	 */
	public void setPrice(Price price)
	{
		realmSet$price(price);
	}

	public String getCategoryId()
	{
		return realmGet$categoryId();
	}

	public void setCategoryId(String categoryId)
	{
		realmSet$categoryId(categoryId);
	}

	public String getDescription()
	{
		return realmGet$description();
	}

	public void setDescription(String description)
	{
		realmSet$description(description);
	}

	public String getImage()
	{
		return realmGet$image();
	}

	public void setImage(String image)
	{
		realmSet$image(image);
	}

	public int getPopularityIndex()
	{
		return realmGet$popularityIndex();
	}

	public void setPopularityIndex(int popularityIndex)
	{
		realmSet$popularityIndex(popularityIndex);
	}

	public int getCount()
	{
		return  realmGet$count();
	}

	public void setCount(int count)
	{
		// beginTransaction takes Realm's write lock, so this call waits while another thread holds
		// a write transaction.
		Realm realm = Realm.getDefaultInstance();
		try {
			realm.beginTransaction();
			realmSet$count(count);
			realm.commitTransaction();
		} catch (RuntimeException e) {
			realm.cancelTransaction();
			throw e;
		} finally {
			realm.close();
		}
	}

	@Override
	public String realmGet$categoryId() {
		return categoryId;
	}

	@Override
	public int realmGet$count() {
		return count;
	}

	@Override
	public String realmGet$description() {
		return description;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public String realmGet$image() {
		return image;
	}

	@Override
	public String realmGet$name() {
		return name;
	}

	@Override
	public int realmGet$popularityIndex() {
		return popularityIndex;
	}

	@Override
	public Price realmGet$price() {
		return price;
	}

	@Override
	public void realmSet$categoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public void realmSet$count(int count) {
		this.count = count;
	}

	@Override
	public void realmSet$description(String description) {
		this.description = description;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	@Override
	public void realmSet$image(String image) {
		this.image = image;
	}

	@Override
	public void realmSet$name(String name) {
		this.name = name;
	}

	@Override
	public void realmSet$popularityIndex(int popularityIndex) {
		this.popularityIndex = popularityIndex;
	}

	@Override
	public void realmSet$price(Price price) {
		this.price = price;
	}
}

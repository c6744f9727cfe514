/*
 * Models a named, sortable group of items with one set of icons, filled by Gson from JSON and
 * stored by Realm. items is a to-many link to Item and icons is a to-one link to Icons. As in the
 * other models, each public accessor passes through a realmGet$ or realmSet$ method so a Realm
 * proxy can take it over.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ie_dratania_laundrie_api_models_CategoryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Category extends RealmObject implements ie_dratania_laundrie_api_models_CategoryRealmProxyInterface
{
	@Expose
	@PrimaryKey
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("name")
	private String name;

	/**
	 * sortOrder is only stored here; no sorting happens in this class, and a missing JSON key
	 * leaves it at 0.
	 */
	@Expose
	@SerializedName("sort_order")
	private int sortOrder;

	@Expose
	@SerializedName("items")
	private RealmList<Item> items;

	@Expose
	@SerializedName("icons")
	private Icons icons;

	public Category()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// items starts as null, so getItems returns null until Gson or setItems supplies a list,
		// and callers must check for null before iterating.
		realmSet$items(null);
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

	public int getSortOrder()
	{
		return realmGet$sortOrder();
	}

	public void setSortOrder(int sortOrder)
	{
		realmSet$sortOrder(sortOrder);
	}

	public RealmList<Item> getItems()
	{
		return  realmGet$items();
	}

	public void setItems(RealmList<Item> items)
	{
		realmSet$items(items);
	}

	public Icons getIcons()
	{
		return realmGet$icons();
	}

	public void setIcons(Icons icons)
	{
		realmSet$icons(icons);
	}

	@Override
	public Icons realmGet$icons()
	{
		return icons;
	}

	@Override
	public String realmGet$id()
	{
		return id;
	}

	@Override
	public RealmList realmGet$items()
	{
		return items;
	}

	@Override
	public String realmGet$name()
	{
		return name;
	}

	@Override
	public int realmGet$sortOrder()
	{
		return sortOrder;
	}

	@Override
	public void realmSet$icons(Icons icons)
	{
		this.icons = icons;
	}

	@Override
	public void realmSet$id(String id)
	{
		this.id = id;
	}

	@Override
	public void realmSet$items(RealmList items)
	{
		this.items = items;
	}

	@Override
	public void realmSet$name(String name)
	{
		this.name = name;
	}

	@Override
	public void realmSet$sortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}
}

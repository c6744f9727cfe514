/*
 * Holds four strings from the JSON "icons" object: one each for android, ios and website, plus an
 * "android_on" variant. Realm stores the object as the to-one target of Category.icons. Like the
 * other models, its accessors go through realmGet$ and realmSet$ so a proxy can take over storage.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.ie_dratania_laundrie_api_models_IconsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Icons extends RealmObject implements ie_dratania_laundrie_api_models_IconsRealmProxyInterface
{
	@Expose
	@SerializedName("android")
	private String android;

	@Expose
	@SerializedName("android_on")
	private String android_on;

	@Expose
	@SerializedName("ios")
	private String ios;

	@Expose
	@SerializedName("website")
	private String website;

	/**
	 * With no primary key, an Icons object is reached only through the Category that links to it.
	 */
	public Icons()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public String getAndroid()
	{
		return realmGet$android();
	}

	public void setAndroid(String android)
	{
		realmSet$android(android);
	}

	/**
	 * The public accessor is camel-cased as AndroidOn, but the field and its realm methods keep
	 * the underscore name android_on, and Realm names the stored field after the Java field.
	 */
	public String getAndroidOn() { return realmGet$android_on(); }

	public void setAndroidOn(String android_on) { realmSet$android_on(android_on); }

	public String getIos()
	{
        return realmGet$ios();
	}

	public void setIos(String ios)
	{
		realmSet$ios(ios);
	}

	public String getWebsite()
	{
        return realmGet$website();
	}

	public void setWebsite(String website)
	{
		realmSet$website(website);
	}

	@Override
	public String realmGet$android() {
		return android;
	}

	@Override
	public String realmGet$android_on() {
		return android_on;
	}

	@Override
	public String realmGet$ios() {
		return ios;
	}

	@Override
	public String realmGet$website() {
		return website;
	}

	@Override
	public void realmSet$android(String android) {
		this.android = android;
	}

	@Override
	public void realmSet$android_on(String android_on) {
		this.android_on = android_on;
	}

	@Override
	public void realmSet$ios(String ios) {
		this.ios = ios;
	}

	@Override
	public void realmSet$website(String website) {
		this.website = website;
	}
}

/*
 * Models a saved delivery address that Gson fills from JSON and Realm stores. Every getter and
 * setter goes through a realmGet$ or realmSet$ method rather than the field, so a Realm-managed
 * proxy subclass can override those methods to read and write the database. On top of the raw
 * fields, the class builds a display label from the numeric nick. It also checks that city, street
 * and ZIP code are present, and joins the address parts into a single comma-separated line.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ie_dratania_laundrie_api_models_AddressRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Address extends RealmObject implements ie_dratania_laundrie_api_models_AddressRealmProxyInterface
{
	public static final String ADDRESS_ACTIVE_KEY = "active";
	private static final String ADDRESS_CITY_KEY = "city";
	private static final String ADDRESS_DEFAULT_KEY = "defaultAddress";
	public static final String ADDRESS_ENABLED_KEY = "enabled";
	private static final String ADDRESS_APARTMENT_KEY = "houseNumber";
	private static final String ADDRESS_LATITUDE_KEY = "latitude";
	private static final String ADDRESS_LONGITUDE_KEY = "longitude";
	private static final String ADDRESS_STREET_KEY = "street";
	private static final String ADDRESS_TAG_KEY = "nick";
	private static final String ADDRESS_USERID_KEY = "userId";
	private static final String ADDRESS_ZIP_KEY = "zipcode";

	// Tag values
	public static final int ADDRESS_TAG_HOME_VALUE = 0;
	/**
	 * Home is 0, Office is 1 and Other is 2. getNickText turns these three numbers into the labels
	 * below and has no label for any other nick.
	 */
	public static final int ADDRESS_TAG_OFFICE_VALUE = 1;
	public static final int ADDRESS_TAG_OTHER_VALUE = 2;
	public static final String ADDRESS_TAG_HOME = "Home";
	public static final String ADDRESS_TAG_OFFICE = "Office";
	public static final String ADDRESS_TAG_OTHER = "Other";

	/**
	 * As the Realm primary key, id cannot be shared by two stored addresses.
	 */
	@Expose
	@PrimaryKey
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("active")
	private boolean active;

	@Expose
	@SerializedName("enabled")
	private boolean enabled;

	/**
	 * Gson accepts this value under either "street" or "address" on input; if both appear, the one
	 * read last wins, and output always uses "street".
	 */
	@Expose
	@SerializedName(value="street", alternate = "address")
	private String street;

	/**
	 * A missing JSON key leaves nick at 0, which getNickText shows as Home whenever nickText is
	 * empty.
	 */
	@Expose
	@SerializedName("nick")
	private int nick;

	/**
	 * A non-empty nickText replaces the label derived from nick.
	 */
	@Expose
	@SerializedName("nick_text")
	private String nickText;

	@Expose
	@SerializedName("house_number")
	private String houseNumber;

	@Expose
	@SerializedName("city")
	private String city;

	/**
	 * Both coordinates default to 0.0 when absent, so a real 0.0 cannot be told apart from a
	 * missing value.
	 */
	@Expose
	@SerializedName("latitude")
	private double latitude;

	@Expose
	@SerializedName("longitude")
	private double longitude;

	@Expose
	@SerializedName("zip_code")
	private String zipCode;

	@Expose
	@SerializedName("notes")
	private String notes;

	/**
	 * Both timestamps are kept as the raw strings received; nothing in this class parses them.
	 */
	@Expose
	@SerializedName("updated_at")
	private String updatedAt;

	@Expose
	@SerializedName("created_at")
	private String createdAt;

	public Address()
	{
		// Only a Realm proxy subclass passes this check; a plain new Address() stays unmanaged and
		// skips the context injection.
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

	public boolean isActive()
	{
		return realmGet$active();
	}

	public void setActive(boolean active)
	{
		realmSet$active(active);
	}

	public boolean isEnabled()
	{
		return realmGet$enabled();
	}

	public void setEnabled(boolean enabled)
	{
		realmSet$enabled(enabled);
	}

	public String getStreet()
	{
		return realmGet$street();
	}

	public void setStreet(String street)
	{
		realmSet$street(street);
	}

	public int getNick()
	{
		return realmGet$nick();
	}

	public void setNick(int nick)
	{
		realmSet$nick(nick);
	}

	public String getNickText()
	{
		// The fixed label is used only when nickText is null or empty. For example, nickText ""
		// with nick 1 returns "Office", while nickText "Gym" is returned unchanged whatever nick
		// holds.
		if (realmGet$nickText() == null || realmGet$nickText().equalsIgnoreCase(""))
		{
			switch(getNick())
			{
				case ADDRESS_TAG_HOME_VALUE:
					return ADDRESS_TAG_HOME;
				case ADDRESS_TAG_OFFICE_VALUE:
					return ADDRESS_TAG_OFFICE;
				case ADDRESS_TAG_OTHER_VALUE:
					return ADDRESS_TAG_OTHER;
			}
		}

		// This line is reached either with a stored label or with a nick outside 0 to 2 and no
		// label. In the second case the null or empty nickText itself is returned, so nick 5 with
		// a null nickText gives null.
		return realmGet$nickText();
	}

	public void setNickText(String nickText)
	{
		realmSet$nickText(nickText);
	}

	public String getHouseNumber()
	{
		return realmGet$houseNumber();
	}

	public void setHouseNumber(String houseNumber)
	{
		realmSet$houseNumber(houseNumber);
	}

	public String getCity()
	{
		return realmGet$city();
	}

	public void setCity(String city)
	{
		realmSet$city(city);
	}

	public double getLatitude()
	{
		return realmGet$latitude();
	}

	public void setLatitude(double latitude)
	{
		realmSet$latitude(latitude);
	}

	public double getLongitude()
	{
		return realmGet$longitude();
	}

	public void setLongitude(double longitude)
	{
		realmSet$longitude(longitude);
	}

	public String getZipCode()
	{
		return realmGet$zipCode();
	}

	public void setZipCode(String zipCode)
	{
		realmSet$zipCode(zipCode);
	}

	public String getUpdatedAt()
	{
		return realmGet$updatedAt();
	}

	public void setUpdatedAt(String updatedAt)
	{
		realmSet$updatedAt(updatedAt);
	}

	public String getCreatedAt()
	{
		return realmGet$createdAt();
	}

	public void setCreatedAt(String createdAt)
	{
		realmSet$createdAt(createdAt);
	}

	public String validate()
	{
		// Checks run in the order city, street, ZIP code and stop at the first gap, so at most one
		// message is returned. isEmpty does not trim, so a value made only of spaces passes.
		if (getCity() == null || getCity().isEmpty())
		{
			return "Please enter your city";
		}
		if (getStreet() == null || getStreet().isEmpty())
		{
			return "Please enter your street";
		}
		if (getZipCode() == null || getZipCode().isEmpty())
		{
			return "Please enter your ZIP code";
		}
		// A null result means all three required fields are present.
		return null;
	}

	// Comma-separated street, house number, city and ZIP code
	public String fullDescription()
	{
		String result = "";

		// Only the street has no leading separator; each later part carries ", " so the parts join
		// in order.
		String street = (getStreet() == null) ? "" : getStreet();
		// A non-null but empty house number becomes just ", ", which the filtering below removes.
		String houseNumber = (getHouseNumber() == null) ? "" : ", " + getHouseNumber();
		String city = (getCity() == null) ? "" : ", " + getCity();
		String zipCode = (getZipCode() == null) ? "" : ", " + getZipCode();

		// Drop separators of empty parts
		houseNumber = (houseNumber.equalsIgnoreCase(", ")) ? "" : houseNumber;
		city = (city.equalsIgnoreCase(", ")) ? "" : city;
		zipCode = (zipCode.equalsIgnoreCase(", ")) ? "" : zipCode;

		// Example: street null, house number "4", city "Dublin" and ZIP null give ", 4, Dublin"
		// here, and the next step turns it into "4, Dublin".
		result += street + houseNumber + city + zipCode;

		// Drop the leading separator when there is no street
		result = (result.startsWith(", ")) ? result.replaceFirst(", ", "") : result;

		// trim strips outer whitespace only. A street of two spaces with city "Cork" gives "  ,
		// Cork", which fails the startsWith check above and trims to ", Cork".
		return result.trim();
	}

	public String getNotes()
	{
		return realmGet$notes();
	}

	public void setNotes(String notes)
	{
		realmSet$notes(notes);
	}

	/**
	 * These methods read and write the plain fields directly. The public accessors call them
	 * instead of the fields so that a Realm proxy overriding them takes over storage.
	 */
	@Override
	public boolean realmGet$active() {
		return active;
	}

	@Override
	public String realmGet$city() {
		return city;
	}

	@Override
	public String realmGet$createdAt() {
		return createdAt;
	}

	@Override
	public boolean realmGet$enabled() {
		return enabled;
	}

	@Override
	public String realmGet$houseNumber() {
		return houseNumber;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public double realmGet$latitude() {
		return latitude;
	}

	@Override
	public double realmGet$longitude() {
		return longitude;
	}

	@Override
	public int realmGet$nick() {
		return nick;
	}

	@Override
	public String realmGet$nickText() {
		return nickText;
	}

	@Override
	public String realmGet$notes() {
		return notes;
	}

	@Override
	public String realmGet$street() {
		return street;
	}

	@Override
	public String realmGet$updatedAt() {
		return updatedAt;
	}

	@Override
	public String realmGet$zipCode() {
		return zipCode;
	}

	@Override
	public void realmSet$active(boolean active) {
		this.active = active;
	}

	@Override
	public void realmSet$city(String city) {
		this.city = city;
	}

	@Override
	public void realmSet$createdAt(String createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public void realmSet$enabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void realmSet$houseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	@Override
	public void realmSet$latitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public void realmSet$longitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public void realmSet$nick(int nick) {
		this.nick = nick;
	}

	@Override
	public void realmSet$nickText(String nickText) {
		this.nickText = nickText;
	}

	@Override
	public void realmSet$notes(String notes) {
		this.notes = notes;
	}

	@Override
	public void realmSet$street(String street) {
		this.street = street;
	}

	@Override
	public void realmSet$updatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public void realmSet$zipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}

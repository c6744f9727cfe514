/*
 * Models a coupon as Gson reads it from JSON and Realm stores it. It holds a code and display
 * text, an integer value with a string type beside it, two usage counters and an active flag. All
 * access runs through realmGet$ and realmSet$ methods, and toString builds a labelled dump of
 * every field. Unlike Address, Category and Item, it has no @PrimaryKey, so stored rows cannot be
 * matched or updated by coupon_code.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.ie_dratania_laundrie_api_models_CouponRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Coupon extends RealmObject implements ie_dratania_laundrie_api_models_CouponRealmProxyInterface
{
	/**
	 * couponCode is not a primary key, so two stored coupons may carry the same code.
	 */
	@Expose
	@SerializedName("coupon_code")
	private String couponCode;

	@Expose
	@SerializedName("updated_at")
	private String updatedAt;

	@Expose
	@SerializedName("created_at")
	private String createdAt;

	@Expose
	@SerializedName("active")
	private boolean active;

	/**
	 * valueType is stored as received and never interpreted in this class, so how value is applied
	 * depends on code that reads both.
	 */
	@Expose
	@SerializedName("value_type")
	private String valueType;

	/**
	 * globalCount and remainingCount are stored as received; nothing here decrements
	 * remainingCount or compares it with globalCount.
	 */
	@Expose
	@SerializedName("global_count")
	private int globalCount;

	@Expose
	@SerializedName("remaining_count")
	private int remainingCount;

	@Expose
	@SerializedName("coupon_text")
	private String couponText;

	/**
	 * Gson rejects a fractional JSON number such as 2.5 for this int field with a parse error, so
	 * the payload must send whole numbers here; a missing key leaves 0.
	 */
	@Expose
	@SerializedName("value")
	private int value;

	public Coupon()
	{
		// Only a Realm proxy subclass injects its object context here; a plain new Coupon() stays
		// unmanaged.
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public String getCouponCode()
	{
		return realmGet$couponCode();
	}

	public void setCouponCode(String couponCode)
	{
		realmSet$couponCode(couponCode);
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

	public boolean isActive()
	{
		return realmGet$active();
	}

	public void setActive(boolean active)
	{
		realmSet$active(active);
	}

	public String getValueType() {
		return realmGet$valueType();
	}

	public void setValueType(String valueType) {
		realmSet$valueType(valueType);
	}

	public int getGlobalCount()
	{
		return realmGet$globalCount();
	}

	public void setGlobalCount(int globalCount)
	{
		realmSet$globalCount(globalCount);
	}

	public int getRemainingCount()
	{
		return realmGet$remainingCount();
	}

	public void setRemainingCount(int remainingCount)
	{
		realmSet$remainingCount(remainingCount);
	}

	public String getCouponText()
	{
		return realmGet$couponText();
	}

	public void setCouponText(String couponText)
	{
		realmSet$couponText(couponText);
	}

	public int getValue()
	{
		return realmGet$value();
	}

	public void setValue(int value)
	{
		realmSet$value(value);
	}

	@Override
	public String toString()
	{
		// Values are read through realmGet$ rather than the fields, so a managed proxy prints its
		// stored values. The default ToStringBuilder style gives the class name, an identity hash
		// and name=value pairs in brackets.
		return new ToStringBuilder(this)
			.append("couponCode", realmGet$couponCode())
			.append("updatedAt", realmGet$updatedAt())
			.append("createdAt", realmGet$createdAt())
			.append("active", realmGet$active())
			.append("valueType", realmGet$valueType())
			.append("globalCount", realmGet$globalCount())
			.append("remainingCount", realmGet$remainingCount())
			.append("couponText", realmGet$couponText())
			.append("value", realmGet$value())
			.toString();
	}

	/**
	 * These realmGet$ and realmSet$ methods are the only place the fields are touched, so a proxy
	 * override of them redirects every accessor and toString.
	 */
	@Override
	public boolean realmGet$active() {
		return active;
	}

	@Override
	public String realmGet$couponCode() {
		return couponCode;
	}

	@Override
	public String realmGet$couponText() {
		return couponText;
	}

	@Override
	public String realmGet$createdAt() {
		return createdAt;
	}

	@Override
	public int realmGet$globalCount() {
		return globalCount;
	}

	@Override
	public int realmGet$remainingCount() {
		return remainingCount;
	}

	@Override
	public String realmGet$updatedAt() {
		return updatedAt;
	}

	@Override
	public int realmGet$value() {
		return value;
	}

	@Override
	public String realmGet$valueType() {
		return valueType;
	}

	@Override
	public void realmSet$active(boolean active) {
		this.active = active;
	}

	@Override
	public void realmSet$couponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	@Override
	public void realmSet$couponText(String couponText) {
		this.couponText = couponText;
	}

	@Override
	public void realmSet$createdAt(String createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public void realmSet$globalCount(int globalCount) {
		this.globalCount = globalCount;
	}

	@Override
	public void realmSet$remainingCount(int remainingCount) {
		this.remainingCount = remainingCount;
	}

	@Override
	public void realmSet$updatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public void realmSet$value(int value) {
		this.value = value;
	}

	@Override
	public void realmSet$valueType(String valueType) {
		this.valueType = valueType;
	}
}

/*
 * Holds an auth token and its expiry as strings that Gson reads and Realm stores; expiresAt is
 * kept unparsed, and the class has no primary key. Accessors route through realmGet$ and realmSet$
 * like the other models.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.ie_dratania_laundrie_api_models_LoginRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Login extends RealmObject implements ie_dratania_laundrie_api_models_LoginRealmProxyInterface
{
	@Expose
	@SerializedName("token")
	private String token;

	@Expose
	@SerializedName("expires_at")
	private String expiresAt;

	public String getToken()
	{
		return realmGet$token();
	}

	public void setToken(String token)
	{
		this.realmSet$token(token);
	}

	public String getExpiresAt()
	{
		return realmGet$expiresAt();
	}

	public void setExpiresAt(String expiresAt)
	{
		this.realmSet$expiresAt(expiresAt);
	}

	public Login()
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	/**
	 * The proxy check runs first, as in the no-argument constructor, and only then are both fields
	 * filled through setToken and setExpiresAt.
	 */
	public Login(String token, String expiresAt)
	{
		if (this instanceof RealmObjectProxy)
		{
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		setToken(token);
		setExpiresAt(expiresAt);
	}

	@Override
	public String realmGet$expiresAt() {
		return expiresAt;
	}

	@Override
	public String realmGet$token() {
		return token;
	}

	@Override
	public void realmSet$expiresAt(String expiresAt) {
		this.expiresAt = expiresAt;
	}

	@Override
	public void realmSet$token(String token) {
		this.token = token;
	}
}

/*
 * Exposes each LaundrieApi endpoint as a static method that builds a new Retrofit client and
 * enqueues the call, so results arrive later on the given Retrofit callback. Before each build,
 * api() checks the default Realm for a stored Login. If one exists, the client gets an interceptor
 * that adds that Login's bearer token to every request. Login state therefore depends on Login
 * rows in Realm, which this class reads but does not write.
 */
package ie.dratania.laundrie.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ie.dratania.laundrie.api.models.Address;
import ie.dratania.laundrie.api.models.CardDetails;
import ie.dratania.laundrie.api.models.Category;
import ie.dratania.laundrie.api.models.CouponValidation;
import ie.dratania.laundrie.api.models.Device;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.Register;
import ie.dratania.laundrie.api.models.RegisterDevice;
import ie.dratania.laundrie.api.models.Reset;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.api.models.UserCard;
import ie.dratania.laundrie.api.models.settings.Settings;
import ie.dratania.laundrie.api.models.times.WorkingTime;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LaundrieClient {

    private static final String JSON_MIME_TYPE = "application/json";
    private static final OkHttpClient sClient = new OkHttpClient();
    /**
     * Uses the default backend host unless the laundrie.api.url system property is set. Endpoint
     * paths with a leading slash ignore any path part of this URL.
     */
    private static String BASE_URL = System.getProperty("laundrie.api.url", "https://api.washing-app.example/");

    private static LaundrieApi api() {
        // Realm.getDefaultInstance() must be called on a thread with Realm set up; it is closed
        // once the login state has been read.
        Realm realm = Realm.getDefaultInstance();
        // Counts the stored Login rows only to decide whether to add the token interceptor. Since
        // api() runs for every request, a login stored later takes effect on the next call.
        boolean loggedIn = realm.where(Login.class).findAll().size() > 0;
        realm.close();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Attach the stored token to every request once the user is logged in
        if (loggedIn) {
            // For enqueued calls this runs on an OkHttp worker thread, so it opens its own Realm
            // instance there instead of reusing the one closed above.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Realm realm = Realm.getDefaultInstance();
                    Login login = realm.where(Login.class).findFirst();

                    // Reads the token before close(), because a Realm object can't be read once
                    // its Realm is closed.
                    Request newRequest = chain.request().newBuilder()
                            .addHeader("Authorization", "Bearer " + login.getToken())
                            .build();
                    realm.close();
                    return chain.proceed(newRequest);
                }
            });
        }

        // Added after the token interceptor, so it sees the request with the Authorization header.
        // At BASIC level only the request and response lines are logged, not headers.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        builder.addInterceptor(interceptor);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LaundrieApi.class);

    }

    /**
     * Takes the password first and the email second, the reverse of LaundrieApi.login, so callers
     * must keep this order.
     */
    public static void login(String password, String email, Callback<Login> callback) {
        api().login(email, password).enqueue(callback);
    }

    public static void resetPassword(String email, Callback<Reset> callback) {
        api().resetPassword(email).enqueue(callback);
    }

    public static void facebookLogin(String facebookId, Callback<Login> callback) {
        api().loginFacebook(facebookId).enqueue(callback);
    }

    public static void register(Register registerData, Callback<Login> callback) {
        api().register(registerData).enqueue(callback);
    }

    public static void registerDevice(RegisterDevice device, Callback<Device> callback) {
        api().registerDevice(device).enqueue(callback);
    }

    public static void getSettings(Callback<Settings> callback) {
        api().getSettings().enqueue(callback);
    }

    public static void getUser(Callback<User> callback) {
        api().getUser().enqueue(callback);
    }

    public static void getCategories(Callback<List<Category>> callback) {
        api().getCategories().enqueue(callback);
    }

    public static void validateCoupon(String code, Callback<CouponValidation> callback) {
        api().validateCoupon(code).enqueue(callback);
    }

    public static void getAddresses(Callback<List<Address>> callback) {
        api().getAddresses().enqueue(callback);
    }

    public static void addAddress(Address address, Callback<Address> callback) {
        api().addAddress(address).enqueue(callback);
    }

    public static void validateAddress(Address address, Callback<JsonObject> callback) {
        api().validateAddress(address).enqueue(callback);
    }

    /**
     * The address must carry its id, which becomes the path segment; the reply has no body.
     */
    public static void updateAddress(Address address, Callback<Void> callback) {
        api().updateAddress(address.getId(), address).enqueue(callback);
    }

    public static void deleteAddress(String id, Callback<List<Address>> callback) {
        api().deleteAddress(id).enqueue(callback);
    }

    public static void getCards(Callback<ArrayList<UserCard>> callback) {
        api().getCards().enqueue(callback);
    }

    public static void addCard(CardDetails details, Callback<UserCard> callback) {
        api().addCard(details).enqueue(callback);
    }

    public static void deleteCard(String id, Callback<JSONObject> callback) {
        api().deleteCard(id).enqueue(callback);
    }

    public static void getWorkingTimes(String addressId, Callback<ArrayList<WorkingTime>> callback) {
        api().getWorkingTimes(addressId).enqueue(callback);
    }

    public static void getOrders(Callback<List<Order>> callback) {
        api().getOrders().enqueue(callback);
    }

    public static void addOrder(JsonObject order, Callback<Order> callback) {
        api().addOrder(order).enqueue(callback);
    }

    /**
     * As with updateAddress, the path id comes from the order, and the whole order is sent as the
     * body.
     */
    public static void updateOrder(Order order, Callback<Order> callback) {
        api().updateOrder(order.getId(), order).enqueue(callback);
    }

    /**
     * Only the order's id is sent, as the path segment.
     */
    public static void deleteOrder(Order order, Callback<JsonArray> callback) {
        api().deleteOrder(order.getId()).enqueue(callback);
    }

}

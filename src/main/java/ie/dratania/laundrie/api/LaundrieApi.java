/*
 * Declares the backend's REST endpoints for Retrofit: login, registration and password reset, the
 * user profile, settings, categories and items, coupons, saved addresses and availability checks,
 * device registration, orders and payment cards. Each method returns an unsent Call that
 * LaundrieClient enqueues. Bodies and results map through Gson to the model classes, except for a
 * few raw Gson or org.json types. No authorization is declared here; LaundrieClient adds it once a
 * login is stored.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Interface for communicating with backend
 */

public interface LaundrieApi {

    /**
     * Sends the credentials as a form body, not JSON. The returned Login holds the token that
     * LaundrieClient later attaches to requests.
     */
    @FormUrlEncoded
    @POST("v1/users/login")
    public Call<Login> login(@Field("email") String email, @Field("password") String password);

    @POST("v1/public/users/register")
    public Call<Login> register(@Body Register registerData);

    @GET("v1/users/me")
    public Call<User> getUser();

    /**
     * A path starting with a slash resolves from the host root and ignores any path in the base
     * URL, while paths without one resolve relative to it. The two styles match only while the
     * base URL has no path.
     */
    @GET("/v1/users/me/addresses/{path}/availability")
    public Call<ArrayList<WorkingTime>> getWorkingTimes(@Path("path") String addressId);

    @GET("/v1/public/settings")
    public Call<Settings> getSettings();

    @GET("v1/categories")
    public Call<List<Category>> getCategories();

    @GET("/v1/coupons/{path}/validate")
    public Call<CouponValidation> validateCoupon(@Path("path") String code);

    @GET("v1/users/me/addresses")
    public Call<List<Address>> getAddresses();

    /**
     * Returns the stored Address. validateAddress below posts the same model to a public endpoint
     * and returns raw JSON instead.
     */
    @POST("v1/users/me/addresses/add")
    public Call<Address> addAddress(@Body Address address);

    @POST("v1/public/availability/check")
    public Call<JsonObject> validateAddress(@Body Address address);

    /**
     * LaundrieClient.updateAddress takes the path id from the Address itself, and the response
     * body is discarded as Void.
     */
    @PUT("v1/users/me/addresses/{id}")
    public Call<Void> updateAddress(@Path("id") String id, @Body Address address);

    @DELETE("v1/users/me/addresses/{id}")
    public Call<List<Address>> deleteAddress(@Path("id") String id);

    @POST("v1/users/me/devices/register")
    public Call<Device> registerDevice(@Body RegisterDevice device);

    @GET("v1/users/me/orders")
    public Call<List<Order>> getOrders();

    /**
     * Takes a raw JsonObject, so the caller builds the order body, and the created Order is parsed
     * from the reply.
     */
    @POST("/v1/users/me/orders/add")
    public Call<Order> addOrder(@Body JsonObject order);

    @PUT("/v1/users/me/orders/{id}")
    public Call<Order> updateOrder(@Path("id") String id, @Body Order order);

    @DELETE("/v1/users/me/orders/{id}")
    public Call<JsonArray> deleteOrder(@Path("id") String id);

    @GET("v1/public/categories/items")
    public Call<List<Category>> getItems();

    @GET("v1/users/me/cards")
    public Call<ArrayList<UserCard>> getCards();

    @POST("v1/users/me/cards/add")
    public Call<UserCard> addCard(@Body CardDetails details);

    @DELETE("v1/users/me/cards/{id}")
    public Call<JSONObject> deleteCard(@Path("id") String id);


    /**
     * Creates a password reset request for the specified email address
     *
     * @param email of the user
     * @return status and message from the api
     */
    @FormUrlEncoded
    @POST("/v1/public/users/reset_password")
    public Call<Reset> resetPassword(@Field("email") String email);

    /**
     * Sends the id as a form field, together with the fixed content type, accept, language, origin
     * and user-agent headers declared here.
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type: application/x-www-form-urlencoded ",
            "Accept: application/json",
            "Accept-Language: en-GB",
            "origin:file://",
            "user-agent:Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_4) AppleWebKit/537.36 (KHTML, like Gecko) Postman/4.4.2 Chrome/51.0.2704.103 Electron/1.2.5 Safari/537.36Mozilla/5.376"
    })
    @POST("v1/users/login/facebook")
    public Call<Login> loginFacebook(@Field("facebook_id") String facebookId);
}

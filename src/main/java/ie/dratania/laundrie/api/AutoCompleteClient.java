/*
 * Wraps AutoCompleteApi in static methods that each build a fresh Retrofit client and enqueue one
 * asynchronous request, so results arrive later on the caller's Retrofit callback. Autocomplete
 * results carry options, and getAddress turns an option's first link into a details request.
 * followLink requests a returned link directly, while autoComplete, getAddress and getEcad send
 * KEY as the key parameter.
 */
package ie.dratania.laundrie.api;

import android.net.Uri;

import ie.dratania.laundrie.api.models.autocomplete.AddressEcad;
import ie.dratania.laundrie.api.models.autocomplete.AutoAddress;
import ie.dratania.laundrie.api.models.autocomplete.Option;
import ie.dratania.laundrie.api.models.autocomplete.SelectedAddress;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AutoCompleteClient {
    private static String KEY = "YOUR_AUTOADDRESS_API_KEY";

    /**
     * Uses the default host unless the laundrie.autoaddress.url system property is set. Retrofit
     * requires this base URL to end with a slash.
     */
    private static String BASE_URL = System.getProperty("laundrie.autoaddress.url", "https://api.autoaddress.ie/");

    /**
     * Builds a new OkHttp client and Retrofit instance on every call. The client logs basic
     * request and response lines, and Gson maps the JSON to the model classes.
     */
    private static AutoCompleteApi api() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        builder.addInterceptor(interceptor);

        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AutoCompleteApi.class);
    }

    private static AutoCompleteApi apiLink(String link) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        builder.addInterceptor(interceptor);

        return new Retrofit.Builder()
                .baseUrl(link)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AutoCompleteApi.class);
    }

    /**
     * Sets addressElements and geographicAddress to true on every autocomplete request.
     */
    public static void autoComplete(String address, Callback<AutoAddress> callback) {
        api().autocomplete(KEY, address, true, true)
                .enqueue(callback);
    }

    /**
     * Throws IndexOutOfBoundsException if the option has no links, and NumberFormatException if
     * its link has no numeric addressId, because both are read before any request is made.
     */
    public static void getAddress(Option option, Callback<SelectedAddress> callback) {
        // The selected option's link carries the query values needed for the details lookup
        Uri uri = Uri.parse(option.getLinks().get(0).getHref());

        uri.getQueryParameterNames();

        String txn = uri.getQueryParameter("txn");
        String address = uri.getQueryParameter("address");
        long addressId = Long.parseLong(uri.getQueryParameter("addressId"));
        String originator = uri.getQueryParameter("__reserved.Originator");

        api().getAddressDetails(KEY, txn, address, addressId, -1, true, true, originator).enqueue(callback);
    }

    public static void getEcad(String ecadId, Callback<AddressEcad> callback) {
        api().getEcad(KEY, ecadId)
                .enqueue(callback);
    }

    public static void followLink(String url, Callback<AutoAddress> callback) {
        api().followLink(url).enqueue(callback);
    }
}

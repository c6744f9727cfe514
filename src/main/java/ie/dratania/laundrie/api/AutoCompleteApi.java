/*
 * Declares the Retrofit endpoints of an address lookup service: autocomplete typed text, follow a
 * link the service returns, fetch the full details of a chosen address, and fetch data by an ecad
 * id. Each method returns an unsent Call, which AutoCompleteClient builds and enqueues.
 */
package ie.dratania.laundrie.api;

import ie.dratania.laundrie.api.models.autocomplete.AddressEcad;
import ie.dratania.laundrie.api.models.autocomplete.AutoAddress;
import ie.dratania.laundrie.api.models.autocomplete.SelectedAddress;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AutoCompleteApi {

    @GET("2.0/autocomplete")
    Call<AutoAddress> autocomplete(@Query("key") String key, @Query("address") String address, @Query("addressElements") Boolean addressElements, @Query("geographicAddress") Boolean geographicAddress);

    @GET
    Call<AutoAddress> followLink(@Url String url);

    /**
     * The txn, address, addressId and originator values come from the first link of an
     * autocomplete option, as read by AutoCompleteClient.getAddress.
     */
    @GET("2.0/findaddress")
    Call<SelectedAddress> getAddressDetails(@Query("key") String key,
                                            @Query("txn") String txn,
                                            @Query("address") String address,
                                            @Query("addressId") long id,
                                            @Query("limit") int limit,
                                            @Query("geographicAddress") boolean geographic,
                                            @Query("geographicAddress") boolean geographic2,
                                            @Query("__reserved.Originator") String originator);

    @GET("2.0/GetEcadData")
    Call<AddressEcad> getEcad(@Query("key") String key,
                              @Query("ecadid") String ecadId);
}

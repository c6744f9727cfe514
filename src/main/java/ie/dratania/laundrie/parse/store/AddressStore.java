/*
 * Static pass-throughs from address operations to LaundrieClient: each method forwards its
 * arguments and the caller's Retrofit callback unchanged, so results and errors arrive on that
 * callback.
 */
package ie.dratania.laundrie.parse.store;

import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Address;

import java.util.List;

import retrofit2.Callback;

public class AddressStore {

    public static void fetchAllAddresses(Callback<List<Address>> addressCallback) {
        LaundrieClient.getAddresses(addressCallback);
    }

    public static void deleteAddress(Address address, Callback<List<Address>> addressCallback) {
        // Only the address id is sent, and a null address throws before any request is made.
        LaundrieClient.deleteAddress(address.getId(), addressCallback);
    }

    public static void updateAddress(Address address, Callback<Void> callback) {
        LaundrieClient.updateAddress(address, callback);
    }

    public static void addAddress(Address address, Callback<Address> callback) {
        LaundrieClient.addAddress(address, callback);
    }

}

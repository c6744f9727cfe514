/*
 * Receives an address lookup result: the address list on success, or an error message.
 */
package ie.dratania.laundrie.api;

import ie.dratania.laundrie.api.models.Address;

import java.util.List;

public abstract class AddressCallback {

    public abstract void success(List<Address> addresses);

    public abstract void failure(String e);

}

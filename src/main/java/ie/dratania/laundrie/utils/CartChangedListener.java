/*
 * Callback contract for cart changes: implementers hear when items or services are added or
 * removed, or wash-and-fold settings change.
 */
package ie.dratania.laundrie.utils;

import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.settings.Service;

public interface CartChangedListener {
    void onItemAdded(Item item);
    void onItemRemoved(Item item);
    void onWashAndFoldChanged();
    void onServiceAdded(Service service);
    void onServiceRemoved(Service service);
}

/*
 * Abstract receiver for an order operation's result: an exception, or the transient and resulting
 * orders.
 */
package ie.dratania.laundrie.parse.callback;

import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.TransientOrder;

public abstract class OrderCallback {

    public abstract void failure(Exception e);

    public abstract void success(TransientOrder transientOrder, Order order);
}

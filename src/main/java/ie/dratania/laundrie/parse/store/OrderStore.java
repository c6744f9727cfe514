/*
 * Fetches the user's orders and submits new orders through LaundrieClient. To submit, an order is
 * built from a transient order, marked active, serialized with Gson, and then sent as a JSON
 * object.
 */
package ie.dratania.laundrie.parse.store;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.TransientOrder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

public class OrderStore {

    public static void refreshOrders(boolean refreshFromServer, Callback<List<Order>> callback) {
        List<Order> userOrders = new ArrayList<>();

        LaundrieClient.getOrders(callback);
    }

    public static void createOrder(TransientOrder transientOrder, Callback<Order> callback) {
        Order order = Order.orderFromTransientOrder(transientOrder, false);
        order.setActive(true);

        String stringOrder = new Gson().toJson(order);
        // String.replace changes every occurrence of userCard in the JSON text to card, so the
        // server receives the card under that key.
        stringOrder = stringOrder.replace("userCard", "card");
        LaundrieClient.addOrder(new JsonParser().parse(stringOrder).getAsJsonObject(), callback);
    }
}

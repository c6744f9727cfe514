/*
 * Tests the order history screen opened from the drawer for the seeded customer. The screen must
 * list only finished orders, meaning delivered or canceled ones, and match what Realm then holds.
 * Tapping the delivered order opens CartActivity in a read-only viewer mode that shows that
 * order's items, coupon, addresses, times and card. A recreated history screen must keep one
 * OrdersFragment.
 */
package ie.dratania.laundrie.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.LaundrieApplication;
import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.activity.OrderHistoryActivity;

import io.realm.Realm;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrderHistoryTest extends HomeBase {

    @Test
    public void historyListsFinishedOrdersAndOpensOneInTheViewer() {
        signInCustomer();
        MainActivity main = start(MainActivity.class);
        RecyclerView active = main.findViewById(R.id.order_history_recycler_view);
        // The home screen's settings and active orders are loaded first, before the drawer button
        // is used.
        waitFor(() -> LaundrieApplication.getSavedSettings() != null && count(active) > 0);
        click(main, R.id.nav_drawer_view_order_history_button);
        // The intent the drawer fired is built into a controller that runs setup and becomes
        // visible, so the list gets laid out.
        ActivityController<OrderHistoryActivity> screen = Robolectric.buildActivity(OrderHistoryActivity.class, started(OrderHistoryActivity.class)).setup().visible();
        OrderHistoryActivity history = screen.get();
        RecyclerView list = history.findViewById(R.id.order_history_recycler_view);
        // Waits until Realm holds exactly as many orders as the history list shows, so the rows
        // and Realm's results line up by index.
        waitFor(() -> count(list) > 0 && Realm.getDefaultInstance().where(Order.class).findAll().size() == count(list));
        // delivered and canceled orders only: the seeded delivered one and the canceled one
        List<Order> finished = Realm.getDefaultInstance().where(Order.class).findAll();
        int delivered = -1;
        boolean canceled = false;
        for (int i = 0; i < finished.size(); i++) {
            Order o = finished.get(i);
            // Finished means a status of 8 or above, or canceled.
            assertTrue(o.getStatus() >= 8 || o.getCanceled());
            canceled |= o.getCanceled();
            // Picks out the seeded delivered order by its status, its two items and its first
            // item's name, and keeps that order's row index.
            if (o.getStatus() == 8 && o.getItems().size() == 2 && o.getItems().get(0).getName().equals("Double Duvet")) {
                delivered = i;
            }
        }
        assertTrue(canceled && delivered >= 0);
        View row = row(list, delivered);
        assertEquals("Delivered", text(row, R.id.order_item_order_status_text_view));
        // The history screen hides the home arrow.
        assertEquals(View.GONE, history.findViewById(R.id.iv_home_arrow).getVisibility());

        // tapping it opens the cart in viewer mode with that order's items, addresses, times and card
        row.performClick();
        // Clicking the row fires a CartActivity intent, and that intent starts the viewer.
        CartActivity cart = start(CartActivity.class, started(CartActivity.class));
        RecyclerView items = cart.findViewById(R.id.cart_recycler_view);
        assertEquals(2, count(items));
        assertEquals("Double Duvet", text(row(items, 0), R.id.cart_item_title_text_view));
        assertEquals("1", text(row(items, 0), R.id.cart_item_quantity_text_view));
        assertEquals("Shirt", text(row(items, 1), R.id.cart_item_title_text_view));
        assertEquals("3", text(row(items, 1), R.id.cart_item_quantity_text_view));
        // In viewer mode the quantity buttons are hidden.
        assertEquals(View.GONE, row(items, 1).findViewById(R.id.cart_item_increment_quantity_button).getVisibility());
        assertEquals("10% off your order", text(cart, R.id.cart_coupon_code_text_view));

        click(cart, R.id.cart_next_button);
        // Lets the fragment transaction to the next step commit before its views are read.
        idle();
        String home = "14 Ranelagh Road, Ranelagh, Dublin 6, D06 F2K7";
        assertEquals(home, text(cart, R.id.pickup_address_item_address_text_view));
        click(cart, R.id.order_addresses_next_button);
        idle();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("EEE, MMM dd", Locale.US);
        // The seeded pickup is 20 days ago and the delivery 17 days ago. The day is printed in US
        // English, for example "Mon, Mar 04".
        assertEquals(LocalDate.now().minusDays(20).format(day) + " 8 AM - 10 AM", text(cart, R.id.order_confirm_pickup_time_text_view));
        assertEquals(LocalDate.now().minusDays(17).format(day) + " 6 PM - 8 PM", text(cart, R.id.order_confirm_delivery_time_text_view));
        assertEquals(home, text(cart, R.id.delivery_address_item_address_text_view));
        assertEquals("Aoife Byrne", text(cart, R.id.card_name_text_view));
        assertEquals("Visa XXXX-XXXX-XXXX-4242", text(cart, R.id.card_description_text_view));
        // read-only: a viewed order cannot be placed again
        assertEquals(View.GONE, cart.findViewById(R.id.order_place_your_order_button).getVisibility());

        // turned, the history keeps one list
        screen.recreate();
        assertEquals(1, ordersLists(screen.get()));
    }
}

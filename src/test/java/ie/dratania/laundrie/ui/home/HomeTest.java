/*
 * Tests of the home screen, MainActivity, for the seeded customer and for a new one. One test
 * checks that the home screen lists only active orders, the same ones it keeps in Realm, stores
 * the settings and fills the drawer's e-mail, address and card lists. Others cover a new account's
 * first run, which shows the empty home and starts an order by itself, and a recreated home, which
 * must keep a single OrdersFragment. The last test shows that with no connection the orders fail
 * and the FAB refuses to start an order. All answers come from the back end and are awaited with
 * waitFor.
 */
package ie.dratania.laundrie.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ie.dratania.laundrie.LaundrieApplication;
import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.ui.activity.AddAddressV2Activity;
import ie.dratania.laundrie.ui.activity.CategoriesActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;

import io.realm.Realm;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends HomeBase {

    @Test
    public void homeListsActiveOrdersSavesSettingsAndFillsTheDrawer() {
        signInCustomer();
        MainActivity main = start(MainActivity.class);
        RecyclerView orders = main.findViewById(R.id.order_history_recycler_view);
        RecyclerView addresses = main.findViewById(R.id.nav_drawer_addresses_recycler_view);
        RecyclerView cards = main.findViewById(R.id.nav_drawer_payment_recycler_view);
        // The four loads finish independently, so the test waits for all of them. The address list
        // must exceed one because its last row is the add-another row.
        waitFor(() -> count(orders) > 0 && LaundrieApplication.getSavedSettings() != null && count(addresses) > 1 && count(cards) > 0);

        // only active orders, the same ones kept in Realm
        List<Order> active = Realm.getDefaultInstance().where(Order.class).findAll();
        // Realm holds only what the home screen stored, so its order count must equal the list's
        // row count.
        assertEquals(active.size(), count(orders));
        boolean collected = false;
        for (int i = 0; i < active.size(); i++) {
            Order o = active.get(i);
            // Active means a status below 8 that is not canceled. Status 8 is the one
            // OrderHistoryTest shows as "Delivered".
            assertTrue(o.getStatus() < 8 && !o.getCanceled());
            View row = row(orders, i);
            assertEquals("Order #" + o.getOrderId(), text(row, R.id.order_item_order_number_text_view));
            // Matches a pickup line such as "Tue, Mar 04 8 AM - 10 AM"; [\d:]+ allows both "8" and
            // "8:30".
            assertTrue(text(row, R.id.order_item_pickup_time_text_view).matches("\\w{3}, \\w{3} \\d\\d [\\d:]+ [AP]M - [\\d:]+ [AP]M"));
            // Status 4 is the one shown as "Collected".
            if (o.getStatus() == 4) {
                // being cleaned: stop 2 done, stop 3 current, stop 4 to come
                collected = true;
                assertEquals("Collected", text(row, R.id.order_item_order_status_text_view));
                assertEquals(View.VISIBLE, row.findViewById(R.id.order_item_order_stop_2_image_view).getVisibility());
                assertEquals(View.GONE, row.findViewById(R.id.order_item_order_stop_3_image_view).getVisibility());
                assertEquals(View.VISIBLE, row.findViewById(R.id.order_item_order_stop_4_text_view).getVisibility());
            }
        }
        // The seeded data must include a status-4 order, or this test proves nothing about the
        // stop icons.
        assertTrue(collected);
        assertEquals(View.GONE, main.findViewById(R.id.order_history_no_orders_text_view).getVisibility());
        // The first service in the saved settings must have exactly two children.
        assertEquals(2, LaundrieApplication.getSavedSettings().getServices().get(0).getChilds().size());

        // drawer: e-mail, saved address (+ the add row), saved card
        assertEquals("customer@example.com", text(main, R.id.nav_drawer_email_text_view));
        assertEquals("14 Ranelagh Road, Ranelagh, Dublin 6, D06 F2K7", text(row(addresses, 0), R.id.address_item_address_text_view));
        // The last row of the address list is the one holding the add-another view.
        assertEquals(View.VISIBLE, row(addresses, count(addresses) - 1).findViewById(R.id.order_pick_address_add_another).getVisibility());
        assertEquals("Aoife Byrne", text(row(cards, 0), R.id.card_name_text_view));

        click(main, R.id.nav_drawer_add_another_address_button);
        started(AddAddressV2Activity.class);

        // settings are in: the FAB starts an order
        click(main, R.id.fab);
        // The FAB only opens the categories once the settings are saved, which the first wait
        // ensured.
        started(CategoriesActivity.class);
    }

    @Test
    public void firstRunWithoutOrdersShowsTheEmptyHomeAndStartsAnOrder() {
        signInNewCustomer();
        // Only onCreate runs here, so the settings request is already under way before resume asks
        // for the orders.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // the settings answer comes in before the orders are asked for on resume
        waitFor(() -> LaundrieApplication.getSavedSettings() != null);
        // Drives the rest of the lifecycle by hand once the settings have been saved.
        MainActivity main = controller.start().postCreate(null).resume().visible().get();
        // firstRun turning false marks the point at which home has started an order on its own.
        waitFor(() -> !((LaundrieApplication) main.getApplication()).firstRun);
        started(CategoriesActivity.class);
        assertEquals(main.getString(R.string.no_orders_home_label), text(main, R.id.order_history_no_orders_text_view));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_arrow).getVisibility());
        assertNotNull(((ImageView) main.findViewById(R.id.iv_home_arrow)).getDrawable());
        assertNotNull(((FloatingActionButton) main.findViewById(R.id.fab)).getDrawable());
        // the waves rise from 300 px below into place
        ImageView wave = main.findViewById(R.id.order_history_big_wave_image_view);
        assertNotNull(wave.getDrawable());
        // Advances the looper clock by one second so the wave animation can end before its final
        // translation is read exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, wave.getTranslationY(), 0f);
        // With no orders the list is hidden and the empty label shows in its place.
        assertEquals(View.GONE, main.findViewById(R.id.order_history_recycler_view).getVisibility());
    }

    @Test
    public void aRecreatedHomeKeepsOneOrdersList() {
        signInCustomer();
        // setup runs the full lifecycle. recreate then destroys the activity and restores it, so
        // an OrdersFragment added again on top of the restored one would make the count two.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.recreate();
        assertEquals(1, ordersLists(home.get()));
    }

    @Test
    public void withoutAConnectionTheOrdersFailAndTheFabCannotCreateAnOrder() {
        signInCustomer();
        // ProxySelector's default is shared by the whole JVM, so it is saved here and restored in
        // finally to keep it from leaking into later tests.
        ProxySelector saved = ProxySelector.getDefault();
        // every request goes through a proxy that is not there, as with no connection
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            MainActivity main = start(MainActivity.class);
            waitFor(() -> dialogMessage() != null && dialogMessage().contains("Failed to connect"));
            // The failure alert carries the title "Orders".
            assertEquals("Orders", title());
            click(main, R.id.fab);
            assertEquals("Cannot Create Order", title());
            assertEquals("Please check your internet connection", dialogMessage());
            // A null here means the FAB started no activity.
            assertNull(nextStarted());
        } finally {
            ProxySelector.setDefault(saved);
        }
    }
}

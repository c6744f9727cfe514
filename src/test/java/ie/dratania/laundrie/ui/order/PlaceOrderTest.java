package ie.dratania.laundrie.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.CategoriesActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.activity.OrderPlacedActivity;

import java.time.LocalDate;

import org.junit.Test;

public class PlaceOrderTest extends OrderTestBase {

    @Test
    public void placesAnOrderFromTheCategoriesToTheHomeScreen() {
        CategoriesActivity categories = categories();
        View dryClean = tab(categories, "Dry Clean");
        RecyclerView grid = list(dryClean, R.id.category_recycler_view);
        row(grid, "Shirt").performClick();
        row(grid, "Shirt").performClick();
        row(grid, "Coat").performClick();
        assertEquals("3", text(categories, R.id.toolbar_cart_count_text_view));
        assertEquals("€23.00", text(categories, R.id.toolbar_title_text_view));

        CartActivity cart = cart(categories);
        View review = step(cart).getView();
        RecyclerView lines = list(review, R.id.cart_recycler_view);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("€7.00", text(row(lines, "Shirt"), R.id.cart_item_total_cost_text_view));
        assertEquals("€4.99", text(review, R.id.cart_shipping_cost_text_view));
        assertEquals("€27.99", text(review, R.id.cart_total_cost_text_view));

        click(cart, R.id.cart_next_button);
        View addresses = step(cart).getView();
        waitFor(() -> text(addresses, R.id.pickup_address_item_address_text_view).startsWith("14 Ranelagh Road"));
        addresses.findViewById(R.id.order_addresses_next_button).performClick();

        View times = step(cart).getView();
        LocalDate pickup = firstOpen(LocalDate.now().plusDays(1));
        times.findViewById(R.id.order_times_select_pickup_button).performClick();
        View picker = step(cart).getView();
        chooseDay(picker, pickup);
        waitFor(() -> list(picker, R.id.order_time_picker_recycler_view).getChildCount() > 0);
        list(picker, R.id.order_time_picker_recycler_view).getChildAt(0).performClick();
        shadowOf(cart).clickMenuItem(R.id.action_save);
        times = step(cart).getView();
        times.findViewById(R.id.order_times_select_delivery_button).performClick();
        View deliveryPicker = step(cart).getView();
        chooseDay(deliveryPicker, firstOpen(deliveryFrom(pickup)));
        waitFor(() -> list(deliveryPicker, R.id.order_time_picker_recycler_view).getChildCount() > 0);
        list(deliveryPicker, R.id.order_time_picker_recycler_view).getChildAt(0).performClick();
        shadowOf(cart).clickMenuItem(R.id.action_save);
        times = step(cart).getView();
        times.findViewById(R.id.order_times_next_button).performClick();

        View confirm = step(cart).getView();
        assertTrue(text(confirm, R.id.pickup_address_item_address_text_view).startsWith("14 Ranelagh Road"));
        confirm.findViewById(R.id.order_place_your_order_button).performClick();
        assertEquals("Please select a card", alert());
        confirm.findViewById(R.id.order_confirm_payment_container).performClick();
        View payment = step(cart).getView();
        waitFor(() -> list(payment, R.id.nav_drawer_payment_recycler_view).getChildCount() > 0);
        list(payment, R.id.nav_drawer_payment_recycler_view).getChildAt(0).performClick();
        View confirmed = step(cart).getView();
        assertEquals("Visa XXXX-XXXX-XXXX-4242", text(confirmed, R.id.card_description_text_view));
        confirmed.findViewById(R.id.order_place_your_order_button).performClick();

        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        OrderPlacedActivity placed = start(OrderPlacedActivity.class, next[0]);
        String number = text(placed, R.id.order_item_order_number_text_view);
        assertEquals("Waiting for pickup", text(placed, R.id.order_item_order_status_text_view));
        click(placed, R.id.order_placed_fab);
        MainActivity home = main(nextStarted());
        assertTrue(number, row(list(home.findViewById(R.id.main_container), R.id.order_history_recycler_view), number) != null);
    }
}

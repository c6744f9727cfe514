/*
 * End-to-end Robolectric tests of building and placing an order against the back end, covering
 * categories, cart, addresses, times, payment and the order-placed screen, along with cart totals,
 * coupons and time windows. The order under construction lives in TransientOrder, so it is reset
 * before each test. The categories and cart screens are built as controllers held in static
 * fields, so a test can later pause, stop, restart or resume them. Cart steps are fragments
 * swapped in the cart container and are read after idling. Lists are measured by hand so their
 * rows exist, and rows are found by visible text prefix. The date helpers at the end mirror the
 * time picker's rules.
 */
package ie.dratania.laundrie.ui.order;

import static java.time.DayOfWeek.FRIDAY;
import static java.time.DayOfWeek.MONDAY;
import static java.time.DayOfWeek.SATURDAY;
import static java.time.DayOfWeek.SUNDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ie.dratania.laundrie.AppTestBase;
import ie.dratania.laundrie.LaundrieApplication;
import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.Register;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.ui.activity.AddAddressV2Activity;
import ie.dratania.laundrie.ui.activity.AddressActivity;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.CategoriesActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.activity.OrderPlacedActivity;
import ie.dratania.laundrie.ui.fragment.OrderPaymentFragment;
import ie.dratania.laundrie.ui.fragment.OrderPickupDeliveryTimesFragment;
import ie.dratania.laundrie.ui.fragment.OrderReviewFragment;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Jobs 10 and 11 from their screens, then the rules they rest on; helpers follow the tests. */
public class OrderJobsTest extends AppTestBase {

    /**
     * Used only as a prefix, because address lines go on past the street.
     */
    private static final String HOME = "14 Ranelagh Road";

    @Before
    public void newOrder() {
        // the order being built is app-wide state that outlives a test's screens
        TransientOrder.resetOrder();
    }

    /**
     * Runs the whole flow: three Dry Clean items, the default addresses, the first open times and
     * a card chosen after one failed load, then placing the order, sharing it and returning home.
     */
    @Test
    public void placesAnOrderFromTheCategoriesToTheHomeScreen() throws Exception {
        CategoriesActivity categories = categories(home());
        View dryClean = tab(categories, "Dry Clean");
        RecyclerView grid = list(dryClean, R.id.category_recycler_view);
        row(grid, "Shirt").performClick();
        row(grid, "Shirt").performClick();
        // Two taps on Shirt and one on Coat give three items with a €23.00 subtotal, so Coat costs
        // €16.00 at Shirt's €3.50.
        row(grid, "Coat").performClick();
        assertEquals("3", text(categories, R.id.toolbar_cart_count_text_view));
        assertEquals("€23.00", text(categories, R.id.toolbar_title_text_view));

        CartActivity cart = cart(categories);
        // €23.00 is under the €30.00 free-shipping minimum, so €4.99 shipping is added: 23.00 +
        // 4.99 = 27.99.
        assertEquals("€27.99", text(at(cart), R.id.cart_total_cost_text_view));
        click(cart, R.id.cart_next_button);
        View addresses = at(cart);
        // The address step fills the pickup address by itself, and the test waits for it.
        waitFor(() -> pickupAt(addresses).startsWith(HOME));
        tap(addresses, R.id.order_addresses_next_button);

        // Pickup goes on the first open day from tomorrow on, and delivery on the first open day
        // from deliveryFrom of that pickup.
        LocalDate pickup = firstOpen(LocalDate.now().plusDays(1));
        pickTime(cart, true, pickup, null);
        pickTime(cart, false, firstOpen(deliveryFrom(pickup)), null);
        tap(at(cart), R.id.order_times_next_button);

        View confirm = at(cart);
        assertTrue(pickupAt(confirm).startsWith(HOME));
        String pickupTimes = text(confirm, R.id.order_confirm_pickup_time_text_view);
        // Both strings are kept to compare with the order-placed screen and the share text.
        String deliveryTimes = text(confirm, R.id.order_confirm_delivery_time_text_view);
        // with no connection the cards can't be fetched, and the wait for them ends
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            tap(confirm, R.id.order_confirm_payment_container);
            // The progress dialog sits in the current step's child fragment manager, and its
            // removal marks that the failed card request has ended.
            waitFor(() -> step(cart).getChildFragmentManager().findFragmentByTag("ProgressDialogFragment") == null);
        } finally {
            ProxySelector.setDefault(saved);
        }
        // Going back returns to the confirm step, so the payment step can be opened again with the
        // connection restored.
        cart.onBackPressed();
        tap(at(cart), R.id.order_confirm_payment_container);
        View payment = at(cart);
        waitFor(() -> list(payment, R.id.nav_drawer_payment_recycler_view).getChildCount() > 0);
        // Choosing the card takes the flow back to the confirm step, which then shows the card.
        row(list(payment, R.id.nav_drawer_payment_recycler_view), "Visa").performClick();
        View confirmed = at(cart);
        assertEquals("Visa XXXX-XXXX-XXXX-4242", text(confirmed, R.id.card_description_text_view));
        tap(confirmed, R.id.order_place_your_order_button);

        Intent done = started(OrderPlacedActivity.class);
        OrderPlacedActivity placed = start(OrderPlacedActivity.class, done);
        String number = text(placed, R.id.order_item_order_number_text_view);
        // Only the "LD1" part of the order number is fixed.
        assertTrue(number, number.contains("LD1"));
        assertEquals("Waiting for pickup", text(placed, R.id.order_item_order_status_text_view));
        assertEquals(pickupTimes, text(placed, R.id.order_item_pickup_time_text_view));
        assertEquals(deliveryTimes, text(placed, R.id.order_item_delivery_time_text_view));
        assertNotNull(((ImageView) placed.findViewById(R.id.order_placed_fab)).getDrawable());
        // Share: the order as text through the system chooser
        findText(placed.getWindow().getDecorView(), "Share").performClick();
        // nextStarted gives the chooser, and the send intent itself is its EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(number + "\nPickup: " + pickupTimes + "\nDelivery: " + deliveryTimes, share.getStringExtra(Intent.EXTRA_TEXT));
        // back, as its button, leaves for the home screen
        start(OrderPlacedActivity.class, done).onBackPressed();
        started(MainActivity.class);
        // as in a process brought back straight into this screen, before any home screen
        Field analytics = MainActivity.class.getDeclaredField("mFirebaseAnalytics");
        analytics.setAccessible(true);
        analytics.set(null, null);
        click(placed, R.id.order_placed_fab);
        Intent back = started(MainActivity.class);
        // The home screen is opened with from_order set to true.
        assertTrue(back.getBooleanExtra("from_order", false));
        MainActivity home = main(back);
        // The new home screen must list a row starting with the placed order's number.
        waitFor(() -> findText(list(home.findViewById(R.id.main_container), R.id.order_history_recycler_view), number) != null);
    }

    /**
     * Two washes are chosen in turn, then the remaining one is removed in the cart, and the test
     * checks that the categories screen shows an empty cart afterwards.
     */
    @Test
    public void choosingAWashPutsItInTheCartAndChoosingAgainTakesItOut() {
        CategoriesActivity categories = categories(home());
        RecyclerView washes = list(tab(categories, "Wash & Fold"), R.id.wash_and_fold_recycler_view);
        assertEquals(2, washes.getChildCount());
        row(washes, "Mixed Wash").performClick();
        assertEquals("1", text(categories, R.id.toolbar_cart_count_text_view));
        assertEquals("€18.00", text(categories, R.id.toolbar_title_text_view));
        // Choosing the second wash replaces the first one: the count stays at one while the price
        // moves from €18.00 to €25.00.
        row(washes, "Separate Wash").performClick();
        assertEquals("1", text(categories, R.id.toolbar_cart_count_text_view));
        assertEquals("€25.00", text(categories, R.id.toolbar_title_text_view));
        // in the cart: the chosen wash, its fixed load and price
        CartActivity cart = cart(categories);
        View review = step(cart).getView();
        View line = row(list(review, R.id.cart_recycler_view), "Separate Wash");
        assertEquals("12 kgs", text(line, R.id.cart_item_quantity_text_view));
        assertEquals("€25.00", text(line, R.id.cart_item_total_cost_text_view));
        // €25.00 is under the minimum, so shipping applies: 25.00 + 4.99 = 29.99.
        assertEquals("€29.99", text(review, R.id.cart_total_cost_text_view));
        // "-" on the wash line takes the wash out of the cart
        line.findViewById(R.id.cart_item_decrement_quantity_button).performClick();
        assertEquals(0, list(review, R.id.cart_recycler_view).getAdapter().getItemCount());
        // The cart is now empty, yet the €4.99 shipping still makes up the whole total.
        assertEquals("€4.99", text(review, R.id.cart_total_cost_text_view));

        // back on the categories: paused under the cart, its result for 123, resumed
        categoriesScreen.pause();
        // Mimics a return from the cart: the categories screen is paused, receives the cart's
        // result code under request code 123, and resumes.
        shadowOf(categories).callOnActivityResult(123, shadowOf(cart).getResultCode(), null);
        categoriesScreen.resume();
        idle();
        assertEquals(View.GONE, categories.findViewById(R.id.toolbar_view_cart_container).getVisibility());
        for (String wash : List.of("Mixed Wash", "Separate Wash")) {
            View chosen = row(washes, wash).findViewById(R.id.service_item_view);
            // Both washes are back on a white background, which means neither is chosen.
            assertEquals(wash, Color.WHITE, ((ColorDrawable) chosen.getBackground()).getColor());
        }
        // one tap puts the wash back
        row(washes, "Mixed Wash").performClick();
        assertEquals("1", text(categories, R.id.toolbar_cart_count_text_view));
        assertEquals("€18.00", text(categories, R.id.toolbar_title_text_view));
    }

    /** From the pick screen: "add another", search, the option's form, save, and back to the cart. */
    private static void addAddressFromTheCart(View pick, int option) {
        tap(pick, R.id.order_pick_address_add_another_button);
        Intent search = started(AddAddressV2Activity.class);
        assertTrue(search.getBooleanExtra("from_cart", false));
        // The cart is paused and stopped as the search screen covers it, so the restart further
        // down follows a real lifecycle.
        cartScreen.pause().stop();
        AddAddressV2Activity searching = start(AddAddressV2Activity.class, search);
        type(searching.findViewById(R.id.address_enter_text), R.id.search_src_text, "Ranelagh");
        // The search for "Ranelagh" must give exactly four results. option is the index of the one
        // tapped.
        waitFor(() -> list(searching.getWindow().getDecorView(), R.id.rv_address_recycler).getChildCount() == 4);
        list(searching.getWindow().getDecorView(), R.id.rv_address_recycler).getChildAt(option).performClick();
        AddressActivity form = start(AddressActivity.class, started(AddressActivity.class));
        // The form fills in the postcode from the chosen place asynchronously, and saving waits
        // for that.
        waitFor(() -> text(form, R.id.address_zip_code_edit_text).length() > 0);
        shadowOf(form).clickMenuItem(R.id.action_save);
        // saved: back to the cart screen that is there
        cartScreen.restart().newIntent(started(CartActivity.class)).resume();
    }

    /**
     * Waits until the pick list has this many rows: the saved addresses plus one more row. With
     * one address saved, that makes two.
     */
    private static RecyclerView addresses(View pick, int rows) {
        waitFor(() -> list(pick, R.id.order_pick_address_recycler_view).getAdapter().getItemCount() == rows);
        return list(pick, R.id.order_pick_address_recycler_view);
    }

    @Test
    public void aNewCustomerAddsAddressesAndACardFromTheCheckout() {
        CartActivity cart = cartOf(homeOfNewCustomer(), "Shirt");
        click(cart, R.id.cart_next_button);
        View step = at(cart);
        tap(step, R.id.order_addresses_next_button);
        // Tapping next before any address is chosen gives this alert.
        assertEquals("Please choose your pickup and delivery addresses", alert());

        tap(step, R.id.order_addresses_pickup_address_container);
        View pick = at(cart);
        addAddressFromTheCart(pick, 0);
        row(addresses(pick, 2), HOME).performClick();
        step = at(cart);
        // Choosing the pickup address also fills in the delivery address, but asynchronously,
        // hence the wait.
        waitFor(() -> deliveryAt(at(cart)).startsWith(HOME));
        assertTrue(pickupAt(step).startsWith(HOME));

        tap(step, R.id.order_addresses_delivery_address_container);
        pick = at(cart);
        addAddressFromTheCart(pick, 1);
        // The second search result saves as 16 Ranelagh Road.
        row(addresses(pick, 3), "16 Ranelagh Road").performClick();
        step = at(cart);
        assertTrue(pickupAt(step).startsWith(HOME));
        assertTrue(deliveryAt(step).startsWith("16 Ranelagh Road"));
        // The switch puts the pickup address into delivery as well.
        tap(step, R.id.order_addresses_switch);
        assertTrue(deliveryAt(step).startsWith(HOME));
        tap(step, R.id.order_addresses_next_button);
        assertTrue(step(cart) instanceof OrderPickupDeliveryTimesFragment);
        LocalDate pickup = firstOpen(LocalDate.now().plusDays(1));
        pickTime(cart, true, pickup, null);
        pickTime(cart, false, firstOpen(deliveryFrom(pickup)), null);
        tap(at(cart), R.id.order_times_next_button);

        View confirm = at(cart);
        assertTrue(deliveryAt(confirm).startsWith(HOME));
        tap(confirm, R.id.order_place_your_order_button);
        // Placing an order with no card chosen gives this alert.
        assertEquals("Please select a card", alert());
        tap(confirm, R.id.order_confirm_payment_container);
        View payment = at(cart);
        tap(payment, R.id.nav_drawer_add_another_payment_button);
        // back before the back end's refusal: the refusal finds no screen and is dropped
        saveCard(cart, "4242424242424241");
        cart.onBackPressed();
        settle();
        tap(at(cart), R.id.nav_drawer_add_another_payment_button);
        saveCard(cart, "5555555555554444");
        // After the valid card is saved, the flow returns to the payment step, which now lists
        // exactly one card.
        waitFor(() -> step(cart) instanceof OrderPaymentFragment
                && list(at(cart), R.id.nav_drawer_payment_recycler_view).getChildCount() == 1);
        row(list(at(cart), R.id.nav_drawer_payment_recycler_view), "Ciara Doyle").performClick();
        assertEquals("MasterCard XXXX-XXXX-XXXX-4444", text(at(cart), R.id.card_description_text_view));
        // back while the order is being placed: the answer finds no screen and is dropped
        tap(at(cart), R.id.order_place_your_order_button);
        cart.onBackPressed();
        settle();
        // Leaving mid-request lands on the times step, and the late answer moves nothing further.
        assertTrue(step(cart) instanceof OrderPickupDeliveryTimesFragment);
    }

    /** Fills the card step with this number and Ciara's details, and saves. */
    private static void saveCard(CartActivity cart, String number) {
        View card = at(cart);
        type(card, R.id.card_number_edit_text, number);
        type(card, R.id.card_expiry_month_date_edit_text, "03");
        type(card, R.id.card_expiry_year_edit_text, "31");
        type(card, R.id.card_verification_code_edit_text, "321");
        type(card, R.id.card_name_edit_text, "Ciara Doyle");
        shadowOf(cart).clickMenuItem(R.id.action_save_card);
    }

    /**
     * Reads the visible children only, so a grid must first be laid out by list to include all of
     * its rows.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.clothing_item_name_text_view));
        }
        return names;
    }

    @Test
    public void tabsPopularLastOrderGridAndSearch() {
        CategoriesActivity categories = categories(home());
        TabLayout tabs = categories.findViewById(R.id.categories_tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's title is read from the tv_title view inside its custom view.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(List.of("Popular", "Last Order", "Dry Clean", "Household", "Wash & Fold"), titles);
        // icons through Picasso, which hands results over in batches 200 ms apart on the looper clock
        ImageView icon = tabs.getTabAt(2).getCustomView().findViewById(R.id.iv_thumb);
        // Each poll moves the looper clock forward by 200 ms, which lets Picasso deliver its next
        // batch. The wait ends once the icon holds Picasso's own drawable.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });

        RecyclerView popular = list(tab(categories, "Popular"), R.id.category_recycler_view);
        // Each name includes its price. Only the first four entries are compared, while the
        // adapter holds ten.
        assertEquals(List.of("Shirt €3.50", "2-Piece Suit €15.00", "Trousers €7.00", "Single Duvet €18.00"), names(popular).subList(0, 4));
        assertEquals(10, popular.getAdapter().getItemCount());
        // the items of the first order stored by the home screen
        RecyclerView last = list(tab(categories, "Last Order"), R.id.category_recycler_view);
        // The Last Order tab lists the items of the first order the home screen stored in Realm.
        List<Item> stored = Realm.getDefaultInstance().where(Order.class).findAll().get(0).getItems();
        assertEquals(stored.size(), last.getAdapter().getItemCount());
        for (Item item : stored) {
            // The prefix "name €" matches the whole item name up to its price, and row throws if
            // no such row is found.
            row(last, item.getName() + " €");
        }

        View dryClean = tab(categories, "Dry Clean");
        RecyclerView grid = list(dryClean, R.id.category_recycler_view);
        View shirt = row(grid, "Shirt");
        // The count badge stays hidden until an item has been chosen.
        assertEquals(View.GONE, shirt.findViewById(R.id.clothing_item_count_text_view).getVisibility());
        shirt.performClick();
        shirt.performClick();
        assertEquals("2", text(shirt, R.id.clothing_item_count_text_view));
        ((SearchView) dryClean.findViewById(R.id.category_search_view)).setQuery("TR", false);
        // The query "TR" leaves one item in the Dry Clean grid, and clearing the query restores
        // all eight.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Trousers €7.00"), names(list(dryClean, R.id.category_recycler_view)));
        ((SearchView) dryClean.findViewById(R.id.category_search_view)).setQuery("", false);
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
    }

    /**
     * Looks up the line again on every call, because at() idles and can swap in a new view.
     */
    private static View lineButton(CartActivity cart, String item, int button) {
        return row(list(at(cart), R.id.cart_recycler_view), item).findViewById(button);
    }

    @Test
    public void countsTotalsAndFreeShippingFromTheMinimum() {
        // Coat €16.00, Trousers €7.00 and Shirt €3.50 make €26.50, and 26.50 + 4.99 shipping =
        // 31.49.
        CartActivity cart = cartOf(home(), "Coat", "Trousers", "Shirt");
        View review = at(cart);
        assertEquals("€4.99", text(review, R.id.cart_shipping_cost_text_view));
        assertEquals("€31.49", text(review, R.id.cart_total_cost_text_view));
        // exactly the settings' 30.00 minimum ships free
        lineButton(cart, "Shirt", R.id.cart_item_increment_quantity_button).performClick();
        View shirt = row(list(review, R.id.cart_recycler_view), "Shirt");
        assertEquals("2", text(shirt, R.id.cart_item_quantity_text_view));
        assertEquals("€7.00", text(shirt, R.id.cart_item_total_cost_text_view));
        assertEquals("€0.00", text(review, R.id.cart_shipping_cost_text_view));
        assertEquals("€30.00", text(review, R.id.cart_total_cost_text_view));
        // Trousers had a quantity of one, so "-" removes the whole line, leaving 23.00 + 4.99 =
        // 27.99.
        lineButton(cart, "Trousers", R.id.cart_item_decrement_quantity_button).performClick();
        assertEquals(2, list(review, R.id.cart_recycler_view).getAdapter().getItemCount());
        assertEquals("€4.99", text(review, R.id.cart_shipping_cost_text_view));
        assertEquals("€27.99", text(review, R.id.cart_total_cost_text_view));
    }

    private static void apply(View coupon, String code) {
        type(coupon, R.id.coupon_edit_text, code);
        tap(coupon, R.id.coupon_apply_button);
    }

    @Test
    public void couponsAreCheckedByTheServerShownSubtractedAndRemovable() {
        CartActivity cart = cartOf(home(), "Coat", "Shirt");
        View review = at(cart);
        // Coat €16.00 and Shirt €3.50 plus €4.99 shipping make €24.49.
        assertEquals("€24.49", text(review, R.id.cart_total_cost_text_view));
        tap(review, R.id.cart_got_coupon_button);
        View coupon = at(cart);
        apply(coupon, "");
        assertEquals("Please enter a coupon code", alert());
        apply(coupon, "NOSUCH");
        assertEquals("This coupon code is not valid.", alert());
        apply(coupon, "USEDUP");
        assertEquals("This coupon has already been fully redeemed.", alert());
        apply(coupon, "welcome10");
        waitFor(() -> step(cart) instanceof OrderReviewFragment);
        View withCoupon = at(cart);
        assertEquals(View.VISIBLE, withCoupon.findViewById(R.id.cart_coupon_container).getVisibility());
        assertEquals("10% off your order", text(withCoupon, R.id.cart_coupon_code_text_view));
        // Ten percent of €24.49 rounds to €2.45, and 24.49 - 2.45 = 22.04.
        assertEquals("- €2.45", text(withCoupon, R.id.cart_coupon_value_text_view));
        assertEquals("€22.04", text(withCoupon, R.id.cart_total_cost_text_view));
        // The coupon changes the totals only; the cart still has two lines.
        assertEquals(2, list(withCoupon, R.id.cart_recycler_view).getAdapter().getItemCount());
        tap(withCoupon, R.id.cart_remove_coupon_button);
        assertEquals("€24.49", text(withCoupon, R.id.cart_total_cost_text_view));
        tap(withCoupon, R.id.cart_got_coupon_button);
        apply(at(cart), "FIVEOFF");
        waitFor(() -> step(cart) instanceof OrderReviewFragment);
        // A fixed €5.00 off gives 24.49 - 5.00 = 19.49.
        assertEquals("- €5.00", text(at(cart), R.id.cart_coupon_value_text_view));
        assertEquals("€19.49", text(at(cart), R.id.cart_total_cost_text_view));
        // back before the server's answer: the answer finds no screen and is dropped
        tap(at(cart), R.id.cart_got_coupon_button);
        apply(at(cart), "NOSUCH");
        cart.onBackPressed();
        settle();
        assertTrue(step(cart) instanceof OrderReviewFragment);
    }

    /** A pickup and a delivery day the pickers allow and the stand-in has windows on, one a Saturday. */
    private static LocalDate[] days() {
        LocalDate today = LocalDate.now();
        for (LocalDate p = today.plusDays(1); !p.isAfter(today.plusDays(7)); p = p.plusDays(1)) {
            for (LocalDate d = deliveryFrom(p); !d.isAfter(deliveryFrom(p).plusDays(7)) && !d.isAfter(today.plusDays(14)); d = d.plusDays(1)) {
                if (open(p) && open(d) && (p.getDayOfWeek() == SATURDAY || d.getDayOfWeek() == SATURDAY)) {
                    return new LocalDate[] {p, d};
                }
            }
        }
        throw new AssertionError("no days");
    }

    /** The day's last window: with minutes on Saturdays, on the hour otherwise. */
    private static String lastWindow(LocalDate day) {
        return day.getDayOfWeek() == SATURDAY ? "12:30 PM - 2:30 PM" : day.getDayOfWeek() == FRIDAY ? "5 PM - 7 PM" : "6 PM - 8 PM";
    }

    /**
     * Formats with the default locale, the same way the confirm step prints times.
     */
    private static String shown(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("EEE, MMM dd", Locale.getDefault())) + " " + lastWindow(day);
    }

    @Test
    public void windowsComeFromTheBackEndAndAreParsedIntoTheOrderTimes() {
        CartActivity cart = cartOf(home(), "Shirt");
        click(cart, R.id.cart_next_button);
        View addresses = at(cart);
        waitFor(() -> pickupAt(addresses).startsWith(HOME));
        tap(addresses, R.id.order_addresses_next_button);
        View times = at(cart);
        tap(times, R.id.order_times_select_delivery_button);
        assertEquals("Please choose your pickup time first.", alert());
        tap(times, R.id.order_times_next_button);
        assertEquals("Please choose your pickup and delivery times", alert());

        tap(times, R.id.order_times_select_pickup_button);
        View picker = at(cart);
        assertEquals("Pick it up on this date", text(picker, R.id.order_time_date_header_text_view));
        // Saving the picker before any window is chosen gives the same alert as saving after a
        // switch to a day without windows.
        shadowOf(cart).clickMenuItem(R.id.action_save);
        assertEquals("Please select a time.", alert());
        // a window chosen on one day is not kept for another
        chooseDay(picker, firstOpen(LocalDate.now().plusDays(1)));
        waitFor(() -> list(picker, R.id.order_time_picker_recycler_view).getChildCount() > 0);
        list(picker, R.id.order_time_picker_recycler_view).getChildAt(0).performClick();
        // no windows on Sundays (and the closed days have their own sign)
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.next(SUNDAY));
        chooseDay(picker, sunday);
        waitFor(() -> list(picker, R.id.order_time_picker_recycler_view).getVisibility() == View.GONE);
        // A closed date gets its own sign, and an ordinary Sunday gets the no-times sign.
        assertEquals(View.VISIBLE, picker.findViewById(closed(sunday) ? R.id.ll_closed_sign : R.id.ll_no_times_sign).getVisibility());
        shadowOf(cart).clickMenuItem(R.id.action_save);
        assertEquals("Please select a time.", alert());
        cart.onBackPressed();

        LocalDate[] days = days();
        // The last window is chosen, not the first, to check that windows written with minutes are
        // parsed and shown.
        pickTime(cart, true, days[0], lastWindow(days[0]));
        tap(at(cart), R.id.order_times_select_delivery_button);
        View delivery = at(cart);
        assertEquals("Deliver it on this date", text(delivery, R.id.order_time_date_header_text_view));
        // two days after the pickup, a day more when that is a Monday
        assertEquals(deliveryFrom(days[0]).format(DateTimeFormatter.ofPattern("EEEE d MMMM y", Locale.getDefault())),
                text(delivery, R.id.order_time_date_button));
        cart.onBackPressed();
        pickTime(cart, false, days[1], lastWindow(days[1]));
        tap(at(cart), R.id.order_times_next_button);
        View confirm = at(cart);
        assertEquals(shown(days[0]), text(confirm, R.id.order_confirm_pickup_time_text_view));
        assertEquals(shown(days[1]), text(confirm, R.id.order_confirm_delivery_time_text_view));
    }

    /** Signed in as the seeded customer, MainActivity fetched the settings and listed the active orders. */
    static MainActivity home() {
        User user = new User();
        user.setEmail("customer@example.com");
        signedIn(new Login("customer-token", "2099-01-01T00:00:00.000000Z"), user);
        MainActivity main = main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView orders = main.findViewById(R.id.order_history_recycler_view);
        waitFor(() -> orders.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Signed in with a new account (nothing saved yet), past the app run's first home screen. */
    static MainActivity homeOfNewCustomer() {
        Register register = new Register();
        register.setFirstName("Ciara");
        register.setLastName("Doyle");
        String email = "h8-" + UUID.randomUUID() + "@example.com";
        register.setEmail(email);
        register.setPhone("0861234567");
        register.setPassword("secret12");
        Login[] got = new Login[1];
        LaundrieClient.register(register, new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                got[0] = response.body();
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
            }
        });
        waitFor(() -> got[0] != null);
        User user = new User();
        user.setEmail(email);
        signedIn(got[0], user);
        ((LaundrieApplication) RuntimeEnvironment.getApplication()).firstRun = false;
        return main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Later steps depend on the saved settings, so the home screen is only returned once they are
     * in.
     */
    static MainActivity main(Intent intent) {
        MainActivity main = start(MainActivity.class, intent);
        waitFor(() -> LaundrieApplication.getSavedSettings() != null);
        return main;
    }

    /** The create-order button on the home screen, then the categories from the back end. */
    static ActivityController<CategoriesActivity> categoriesScreen;

    /**
     * The FAB's intent is built into a controller that is set up and visible. It is stored in
     * categoriesScreen so tests can drive its lifecycle later.
     */
    static CategoriesActivity categories(MainActivity main) {
        click(main, R.id.fab);
        categoriesScreen = Robolectric.buildActivity(CategoriesActivity.class, started(CategoriesActivity.class)).setup().visible();
        CategoriesActivity categories = categoriesScreen.get();
        TabLayout tabs = categories.findViewById(R.id.categories_tab_layout);
        waitFor(() -> tabs.getTabCount() > 0);
        return categories;
    }

    /** A cart of the Dry Clean items named, reviewed in CartActivity. */
    static CartActivity cartOf(MainActivity main, String... names) {
        CategoriesActivity categories = categories(main);
        RecyclerView grid = list(tab(categories, "Dry Clean"), R.id.category_recycler_view);
        for (String name : names) {
            row(grid, name).performClick();
        }
        return cart(categories);
    }

    /** Taps the tab with this title and returns its page's view. */
    static View tab(CategoriesActivity categories, String title) {
        TabLayout tabs = categories.findViewById(R.id.categories_tab_layout);
        int i = 0;
        while (!title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
            i++;
        }
        ((View) tabs.getTabAt(i).view).performClick();
        idle();
        Fragment page = categories.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.categories_view_pager + ":" + i);
        return page.getView();
    }

    /** The cart screen last opened, taken through leaving and coming back. */
    static ActivityController<CartActivity> cartScreen;

    /** The toolbar cart icon, then CartActivity with its review. */
    static CartActivity cart(Activity from) {
        click(from, R.id.toolbar_view_cart_container);
        cartScreen = Robolectric.buildActivity(CartActivity.class, started(CartActivity.class)).setup().visible();
        idle();
        return cartScreen.get();
    }

    /**
     * Idling first commits any pending fragment transaction, so the fragment returned is the
     * current step.
     */
    static Fragment step(CartActivity cart) {
        idle();
        return cart.getSupportFragmentManager().findFragmentById(R.id.cart_container);
    }

    static View at(CartActivity cart) {
        return step(cart).getView();
    }

    static String pickupAt(View step) {
        return text(step, R.id.pickup_address_item_address_text_view);
    }

    static String deliveryAt(View step) {
        return text(step, R.id.delivery_address_item_address_text_view);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * The width is fixed at 1080 and the height is capped at 20000, so every row fits and gets
     * bound. getChildCount then counts all of the adapter's rows, not just one screenful.
     */
    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The row of the list that shows a text starting with this one. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches depth first and checks only each TextView's own visibility, not its parents'.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for an alert on screen (not a progress one), closes it and returns its message. */
    static String alert() {
        String[] message = new String[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.findViewById(android.R.id.message);
                if (d.isShowing() && m != null && m.getText().length() > 0) {
                    d.dismiss();
                    message[0] = m.getText().toString();
                }
            }
            return message[0] != null;
        });
        return message[0];
    }

    /** Picks the day in the date dialog the date button opens. */
    static void chooseDay(View picker, LocalDate day) {
        tap(picker, R.id.order_time_date_button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** From the times step: the pickup or delivery picker, the day, the window (null: the first) and save. */
    static void pickTime(CartActivity cart, boolean pickup, LocalDate day, String window) {
        at(cart).findViewById(pickup ? R.id.order_times_select_pickup_button
                : R.id.order_times_select_delivery_button).performClick();
        View picker = at(cart);
        chooseDay(picker, day);
        waitFor(() -> list(picker, R.id.order_time_picker_recycler_view).getChildCount() > 0);
        RecyclerView times = list(picker, R.id.order_time_picker_recycler_view);
        (window == null ? times.getChildAt(0) : row(times, window)).performClick();
        shadowOf(cart).clickMenuItem(R.id.action_save);
        idle();
    }

    /** A day the stand-in has windows on: not Sunday and not a closed day. */
    static boolean open(LocalDate day) {
        return day.getDayOfWeek() != SUNDAY && !closed(day);
    }

    /**
     * toString gives ISO yyyy-MM-dd, and substring(5) keeps MM-dd, so the check matches the same
     * dates in any year.
     */
    static boolean closed(LocalDate day) {
        return List.of("12-25", "12-26", "12-27", "01-01").contains(day.toString().substring(5));
    }

    /**
     * Steps forward one day at a time until it reaches an open day, which may be the given day
     * itself.
     */
    static LocalDate firstOpen(LocalDate from) {
        while (!open(from)) {
            from = from.plusDays(1);
        }
        return from;
    }

    /** The first day delivery may be on for a pickup day, as the time picker counts it. */
    static LocalDate deliveryFrom(LocalDate pickup) {
        LocalDate day = pickup.plusDays(2);
        return day.getDayOfWeek() == MONDAY ? day.plusDays(1) : day;
    }
}

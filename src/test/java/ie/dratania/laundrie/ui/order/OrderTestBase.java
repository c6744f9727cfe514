package ie.dratania.laundrie.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ie.dratania.laundrie.AppTestBase;
import ie.dratania.laundrie.LaundrieApplication;
import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.CategoriesActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the ordering screens: the seeded customer's home, categories, cart steps, rows and dialogs. */
abstract class OrderTestBase extends AppTestBase {

    @Before
    public void newOrder() {
        // The order being built is app-wide state that outlives a test's activities.
        TransientOrder.resetOrder();
    }

    /** Signed in as the seeded customer, MainActivity fetched the settings and listed the active orders. */
    static MainActivity home() {
        User user = new User();
        user.setEmail("customer@example.com");
        signedIn(new Login("customer-token", "2099-01-01T00:00:00.000000Z"), user);
        return main(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static MainActivity main(Intent intent) {
        MainActivity main = start(MainActivity.class, intent);
        RecyclerView orders = main.findViewById(R.id.order_history_recycler_view);
        waitFor(() -> LaundrieApplication.getSavedSettings() != null && orders.getAdapter().getItemCount() > 0);
        return main;
    }

    /** The create-order button on the home screen, then the categories from the back end. */
    static CategoriesActivity categories() {
        MainActivity main = home();
        click(main, R.id.fab);
        Intent next = nextStarted();
        assertEquals(CategoriesActivity.class.getName(), next.getComponent().getClassName());
        CategoriesActivity categories = start(CategoriesActivity.class, next);
        TabLayout tabs = categories.findViewById(R.id.categories_tab_layout);
        waitFor(() -> tabs.getTabCount() > 0);
        return categories;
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

    /** The toolbar cart icon, then CartActivity with its review. */
    static CartActivity cart(Activity from) {
        click(from, R.id.toolbar_view_cart_container);
        Intent next = nextStarted();
        assertEquals(CartActivity.class.getName(), next.getComponent().getClassName());
        CartActivity cart = start(CartActivity.class, next);
        idle();
        return cart;
    }

    static Fragment step(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.cart_container);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's rows after a layout pass. */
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The message of the latest alert on screen, which is then closed. */
    static String alert() {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).findViewById(android.R.id.message);
            if (shown.get(i).isShowing() && message != null && message.getText().length() > 0) {
                shown.get(i).dismiss();
                return message.getText().toString();
            }
        }
        throw new AssertionError("no alert");
    }

    /** Picks the day in the date dialog the date button opens. */
    static void chooseDay(View picker, LocalDate day) {
        picker.findViewById(R.id.order_time_date_button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A day the stand-in has windows on: not Sunday and not a closed day. */
    static boolean open(LocalDate day) {
        String md = day.toString().substring(5);
        return day.getDayOfWeek() != DayOfWeek.SUNDAY && !List.of("12-25", "12-26", "12-27", "01-01").contains(md);
    }

    static LocalDate firstOpen(LocalDate from) {
        while (!open(from)) {
            from = from.plusDays(1);
        }
        return from;
    }

    /** The first day delivery may be on for a pickup day, as the time picker counts it. */
    static LocalDate deliveryFrom(LocalDate pickup) {
        LocalDate day = pickup.plusDays(2);
        return day.getDayOfWeek() == DayOfWeek.MONDAY ? day.plusDays(1) : day;
    }
}

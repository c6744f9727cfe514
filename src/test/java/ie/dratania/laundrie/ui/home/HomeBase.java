package ie.dratania.laundrie.ui.home;


import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.AppTestBase;
import ie.dratania.laundrie.LaundrieApplication;
import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.Register;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.ui.fragment.OrdersFragment;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Sign-in and screen helpers for the home screen tests. */
abstract class HomeBase extends AppTestBase {

    /** The seeded customer, stored as sign in leaves it. */
    static void signInCustomer() {
        User user = new User();
        user.setEmail("customer@example.com");
        signedIn(new Login("customer-token", "2099-01-01T00:00:00.000000Z"), user);
    }

    /** A new account with nothing saved, registered and stored as sign up does. */
    static void signInNewCustomer() {
        String email = "h7-" + UUID.randomUUID() + "@example.com";
        Register register = new Register();
        register.setFirstName("Niamh");
        register.setLastName("Walsh");
        register.setEmail(email);
        register.setPhone("0851112233");
        register.setPassword("secret12");
        Got<Login> got = new Got<>();
        LaundrieClient.register(register, got);
        waitFor(got::done);
        User user = new User();
        user.setEmail(email);
        signedIn(got.response.body(), user);
    }

    /** Past the app run's first home screen, so home does not start an order by itself. */
    static void notFirstRun() {
        ((LaundrieApplication) RuntimeEnvironment.getApplication()).firstRun = false;
    }

    /** Remembers a Retrofit answer. */
    static class Got<T> implements Callback<T> {
        Response<T> response;
        Throwable failure;

        boolean done() { return response != null || failure != null; }

        @Override public void onResponse(Call<T> call, Response<T> r) { response = r; }

        @Override public void onFailure(Call<T> call, Throwable t) { failure = t; }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String title() {
        return text(dialog().getWindow().getDecorView(), R.id.alertTitle);
    }

    /** Taps the latest dialog's positive button. */
    static void ok() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The latest dialog's message, or null when none is showing. */
    static String dialogMessage() {
        Dialog d = dialog();
        return d == null || !d.isShowing() ? null : text(d.getWindow().getDecorView(), android.R.id.message);
    }

    static long ordersLists(FragmentActivity screen) {
        return screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OrdersFragment).count();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Lays out and returns row i of a list. */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }
}

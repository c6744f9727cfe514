/*
 * Robolectric tests of saving and deleting payment cards through the home screen's drawer and the
 * add-card screen, with every answer coming from the back end. Each test signs in a newly
 * registered account, so the card list starts empty. The tests then drive the screens with the
 * shared click and start helpers and block on asynchronous answers with waitFor. A saved card is
 * checked twice, once in the default Realm and once as a row in the drawer's list. The fill and
 * addCard helpers set up input, either through the form or straight through the payment store.
 */
package ie.dratania.laundrie.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.UserCard;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.parse.store.PaymentStore;
import ie.dratania.laundrie.ui.activity.AddCardActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import io.realm.Realm;

import org.json.JSONObject;
import org.junit.Test;

public class CardTest extends HomeBase {

    /**
     * Types the values into the five card fields in this fixed order: number, expiry month, expiry
     * year, verification code and name. Fewer than five values throws
     * ArrayIndexOutOfBoundsException, and any values past the fifth are ignored.
     */
    private static void fill(Activity a, String... values) {
        int[] ids = {R.id.card_number_edit_text, R.id.card_expiry_month_date_edit_text, R.id.card_expiry_year_edit_text,
            R.id.card_verification_code_edit_text, R.id.card_name_edit_text};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * Saves a card through PaymentStore without any screen, with expiry 12/2030 and code 123, and
     * blocks until Got holds a response or a failure. If the request fails, response stays null
     * and reading its body fails the test with a NullPointerException.
     */
    private static UserCard addCard(String number) {
        Got<UserCard> got = new Got<>();
        PaymentStore.addCardWithValues(number, 12, 2030, "123", "Niamh Walsh", got);
        waitFor(got::done);
        return got.response.body();
    }

    @Test
    public void addAScannedCardFromTheDrawer() {
        signInNewCustomer();
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        RecyclerView cards = main.findViewById(R.id.nav_drawer_payment_recycler_view);
        click(main, R.id.nav_drawer_add_another_payment_button);
        // The intent the drawer fired is kept so the add screen's result can be handed back to
        // MainActivity against it further down.
        Intent intent = started(AddCardActivity.class);
        AddCardActivity add = start(AddCardActivity.class, intent);

        // card.io runs on a device camera: its result comes back as CardIOActivity hands it
        click(add, R.id.scan_card_button);
        // The scan button is expected to start CardIOActivity, and receiveResult then feeds a scan
        // straight into the add screen's onActivityResult as if the camera had read the card.
        Intent scan = started(CardIOActivity.class);
        shadowOf(add).receiveResult(scan, CardIOActivity.RESULT_CARD_INFO, new Intent()
                .putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("5555555555554444", 3, 2031, "321", null, null)));
        assertEquals("5555555555554444", text(add, R.id.card_number_edit_text));
        // A scanned month of 3 shows as "03", and a year of 2031 shows only its last two digits,
        // "31".
        assertEquals("03", text(add, R.id.card_expiry_month_date_edit_text));
        assertEquals("31", text(add, R.id.card_expiry_year_edit_text));
        assertEquals("321", text(add, R.id.card_verification_code_edit_text));
        ((EditText) add.findViewById(R.id.card_name_edit_text)).setText("Niamh Walsh");

        shadowOf(add).clickMenuItem(R.id.action_save_card);
        // Saving waits for the back end's answer before the screen finishes, so the test polls
        // isFinishing rather than checking it right away.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        UserCard stored = Realm.getDefaultInstance().where(UserCard.class).findFirst();
        // The description is the card brand followed by the number masked down to its last four
        // digits.
        assertEquals("MasterCard XXXX-XXXX-XXXX-4444", stored.formattedDescription());

        // Under Robolectric the finished screen's result does not reach MainActivity on its own,
        // so RESULT_OK is delivered here and the drawer is then expected to list the new card.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> count(cards) == 1);
        assertEquals("MasterCard XXXX-XXXX-XXXX-4444", text(row(cards, 0), R.id.card_description_text_view));
    }

    @Test
    public void cardChecksGiveTheCodesMessages() {
        signInNewCustomer();
        AddCardActivity add = start(AddCardActivity.class);
        // Each row holds the five field values and then the expected alert. Only one field is bad
        // in each row: empty number, month 13, year 17, empty code and empty name, while 30 passes
        // as a year.
        String[][] checks = {
            {"", "12", "30", "123", "Niamh Walsh", "Please enter a proper card number"},
            {"4242424242424242", "13", "30", "123", "Niamh Walsh", "Please enter a proper expiry month in MM format"},
            {"4242424242424242", "12", "17", "123", "Niamh Walsh", "Please enter a proper expiry year in YYYY format"},
            {"4242424242424242", "12", "30", "", "Niamh Walsh", "Please enter a proper verification code"},
            {"4242424242424242", "12", "30", "123", "", "Please enter the name as on the card"}};
        for (String[] c : checks) {
            fill(add, c[0], c[1], c[2], c[3], c[4]);
            shadowOf(add).clickMenuItem(R.id.action_save_card);
            assertEquals(c[5], dialogMessage());
            // Dismissing matters because dialogMessage reads the latest dialog, and it returns
            // null once that dialog is no longer showing.
            dialog().dismiss();
        }
        // the back end's refusal is shown with its own message
        fill(add, "4242424242424241", "12", "30", "123", "Niamh Walsh");
        shadowOf(add).clickMenuItem(R.id.action_save_card);
        waitFor(() -> "Your card number is incorrect.".equals(dialogMessage()));
        // After the refusal, nothing may have been stored locally.
        assertTrue(Realm.getDefaultInstance().where(UserCard.class).findAll().isEmpty());
    }

    @Test
    public void deleteACardFromTheDrawerAfterConfirming() {
        signInNewCustomer();
        addCard("4242424242424242");
        // The second card is kept so it can be deleted behind the screen's back later on.
        UserCard gone = addCard("4000056655665556");
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        RecyclerView cards = main.findViewById(R.id.nav_drawer_payment_recycler_view);
        waitFor(() -> count(cards) == 2);

        // Row 0 is the first card added. Once it is deleted, the card ending 5556 is the only row
        // left.
        row(cards, 0).findViewById(R.id.card_delete_button).performClick();
        assertEquals("The card will be permanently deleted", dialogMessage());
        ok();
        waitFor(() -> count(cards) == 1);
        assertEquals("Visa XXXX-XXXX-XXXX-5556", text(row(cards, 0), R.id.card_description_text_view));

        // deleted meanwhile elsewhere: the store's message is shown and the row stays
        Got<JSONObject> deleted = new Got<>();
        // Deleting through the client leaves the drawer still showing a row that the back end no
        // longer has.
        LaundrieClient.deleteCard(gone.getId(), deleted);
        waitFor(() -> deleted.done());
        row(cards, 0).findViewById(R.id.card_delete_button).performClick();
        ok();
        // The second delete is refused by the back end, so the alert shows and the row count must
        // stay at one.
        waitFor(() -> "Unable to delete your card. Please try again".equals(dialogMessage()));
        assertEquals(1, count(cards));
    }
}

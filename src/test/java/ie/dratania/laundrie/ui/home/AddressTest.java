/*
 * Robolectric tests of address handling, built on HomeBase. They cover adding an address through
 * the search screen (AddAddressV2Activity) and the form (AddressActivity), the form's checks and
 * error dialogs, and editing and deleting from MainActivity's drawer. Each test first calls
 * signInNewCustomer, drives the screens, then reads the saved list from the back end through
 * AddressStore with a Got callback that waitFor polls. pick ties search and form together: it
 * types a query, waits for the expected option count, taps the first option, and opens the form
 * from the started intent once its ZIP field has been filled.
 */
package ie.dratania.laundrie.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Address;
import ie.dratania.laundrie.parse.store.AddressStore;
import ie.dratania.laundrie.ui.activity.AddAddressV2Activity;
import ie.dratania.laundrie.ui.activity.AddressActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AddressTest extends HomeBase {

    /** Types into the search field; the search goes out once typing has paused (1.5 s). */
    private static void type(Activity search, String query) {
        ((EditText) search.findViewById(R.id.address_enter_text).findViewById(R.id.search_src_text)).setText(query);
    }

    private static void setText(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Searches, picks the first option and opens the form its link leads to, filled from GetEcadData. */
    private static AddressActivity pick(AddAddressV2Activity search, String query, int options) {
        RecyclerView list = search.findViewById(R.id.rv_address_recycler);
        type(search, query);
        // Waits for exactly the expected option count, so a list left over from an earlier query
        // is never tapped.
        waitFor(() -> count(list) == options);
        row(list, 0).performClick();
        // The tap starts the form asynchronously. peek leaves the intent queued, so started() can
        // still take it on the next line.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AddressActivity form = start(AddressActivity.class, started(AddressActivity.class));
        // The form fills its fields from the option's details after it opens; a non-empty ZIP code
        // marks that this has happened.
        waitFor(() -> text(form, R.id.address_zip_code_edit_text).length() > 0);
        return form;
    }

    private static List<Address> saved() {
        Got<List<Address>> got = new Got<>();
        // AddressStore answers through the callback. got.done is polled until it has, and then the
        // response body is the saved list.
        AddressStore.fetchAllAddresses(got);
        waitFor(got::done);
        return got.response.body();
    }

    @Test
    public void addAnAddressFromTheDrawer() {
        signInNewCustomer();
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        RecyclerView drawer = main.findViewById(R.id.nav_drawer_addresses_recycler_view);
        // A new customer has no addresses, so the drawer holds one row.
        waitFor(() -> count(drawer) == 1);
        // the only row is the "add another address" one
        row(drawer, 0).performClick();
        Intent intent = started(AddAddressV2Activity.class);
        AddAddressV2Activity search = start(AddAddressV2Activity.class, intent);
        AddressActivity form = pick(search, "Ranelagh", 4);
        assertEquals("Dublin 6", text(form, R.id.address_city_edit_text));
        assertEquals("14 Ranelagh Road, Ranelagh", text(form, R.id.address_street_edit_text));
        assertEquals("D06 F2K7", text(form, R.id.address_zip_code_edit_text));
        TabLayout tabs = form.findViewById(R.id.address_type_tab_layout);
        // The type tabs start on the first tab. Tapping the second saves the address with nick 1
        // and nick text "Office", as checked below.
        assertEquals(0, tabs.getSelectedTabPosition());
        tabs.getTabAt(1).view.performClick();
        setText(form, R.id.address_notes_edit_text, "Reception desk");

        shadowOf(form).clickMenuItem(R.id.action_save);
        // Saving ends the form with RESULT_OK; only after that is the saved list fetched.
        waitFor(() -> shadowOf(form).getResultCode() == Activity.RESULT_OK);
        Address added = saved().get(0);
        assertEquals("Office", added.getNickText());
        assertEquals(1, added.getNick());
        assertEquals("Reception desk", added.getNotes());
        // The latitude was never typed, so it comes from the chosen option; it is compared within
        // 0.001.
        assertEquals(53.3261, added.getLatitude(), 0.001);

        // back on the home screen the drawer list is fetched again
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        // The new address plus the add row make two rows, with the new address first.
        waitFor(() -> count(drawer) == 2);
        // A drawer row joins street, city and ZIP code with commas.
        assertEquals("14 Ranelagh Road, Ranelagh, Dublin 6, D06 F2K7", text(row(drawer, 0), R.id.address_item_address_text_view));
        assertEquals("Office", text(row(drawer, 0), R.id.address_item_tag_text_view));
    }

    @Test
    public void searchAndSaveChecksGiveTheCodesMessages() {
        signInNewCustomer();
        AddAddressV2Activity search = start(AddAddressV2Activity.class);
        TextView details = search.findViewById(R.id.search_instructions);
        type(search, "Dublin");
        // A broad query reports too many options, and one with no match reports none, both in the
        // instructions view, which stays visible.
        waitFor(() -> details.getText().toString().startsWith("Too many options."));
        type(search, "Zanzibar");
        waitFor(() -> details.getText().toString().startsWith("No addresses found."));
        assertEquals(View.VISIBLE, details.getVisibility());

        AddressActivity form = pick(search, "Oliver Plunkett", 1);
        assertEquals("Cork", text(form, R.id.address_city_edit_text));
        // Each row blanks one of city, street or ZIP code and gives the message that must appear
        // under the "Cannot Save Address" title.
        String[][] checks = {
            {"", "45 Oliver Plunkett Street", "T12 O4P5", "Please enter your city"},
            {"Cork", "", "T12 O4P5", "Please enter your street"},
            {"Cork", "45 Oliver Plunkett Street", "", "Please enter your ZIP code"}};
        for (String[] c : checks) {
            setText(form, R.id.address_city_edit_text, c[0]);
            setText(form, R.id.address_street_edit_text, c[1]);
            setText(form, R.id.address_zip_code_edit_text, c[2]);
            shadowOf(form).clickMenuItem(R.id.action_save);
            assertEquals("Cannot Save Address", title());
            assertEquals(c[3], dialogMessage());
            // Dismissed so the next check reads its own dialog.
            dialog().dismiss();
        }
        setText(form, R.id.address_zip_code_edit_text, "T12 O4P5");
        // With every field filled the local checks pass, and the server then refuses this address,
        // so nothing is saved.
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitFor(() -> "The address you have selected is not currently supported. Please select another.".equals(dialogMessage()));
        assertTrue(saved().isEmpty());
    }

    @Test
    public void aFormWhoseDetailsCannotBeFetchedSaysSoAndSavesWhatIsTyped() {
        signInNewCustomer();
        // The form is opened directly with address JSON whose id the details lookup cannot
        // resolve. It reports the failure but still saves what is typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("address", "{\"addressId\": 999}");
        AddressActivity form = start(AddressActivity.class, intent);
        waitFor(() -> "Could not get the address details. Please check your connection.".equals(dialogMessage()));
        dialog().dismiss();
        setText(form, R.id.address_city_edit_text, "Dublin 6");
        setText(form, R.id.address_street_edit_text, "14 Ranelagh Road, Ranelagh");
        setText(form, R.id.address_zip_code_edit_text, "D06 F2K7");
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitFor(() -> shadowOf(form).getResultCode() == Activity.RESULT_OK);
        assertEquals("14 Ranelagh Road, Ranelagh", saved().get(0).getStreet());
    }

    @Test
    public void editAndDeleteASavedAddressFromTheDrawer() {
        signInNewCustomer();
        Address home = new Address();
        home.setNickText("Home");
        home.setStreet("10 Main Street");
        home.setCity("Blackrock");
        home.setZipCode("A94 M1B0");
        Got<Address> got = new Got<>();
        // Saved through AddressStore first, so the drawer opens with this address above the add
        // row.
        AddressStore.addAddress(home, got);
        waitFor(got::done);
        notFirstRun();
        MainActivity main = start(MainActivity.class);
        RecyclerView drawer = main.findViewById(R.id.nav_drawer_addresses_recycler_view);
        waitFor(() -> count(drawer) == 2);
        row(drawer, 0).performClick();
        // The same intent is used twice, to edit and then to delete, each time starting a fresh
        // form.
        Intent intent = started(AddressActivity.class);

        AddressActivity edit = start(AddressActivity.class, intent);
        assertEquals("Edit Address", text(edit, R.id.toolbar_title_text_view));
        assertEquals("10 Main Street", text(edit, R.id.address_street_edit_text));
        setText(edit, R.id.address_street_edit_text, "12 Main Street");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // The update is confirmed by a dialog; the stored street has already changed when it
        // appears.
        waitFor(() -> "Your address has been updated".equals(dialogMessage()));
        assertEquals("12 Main Street", saved().get(0).getStreet());
        ok();

        AddressActivity delete = start(AddressActivity.class, intent);
        assertEquals(View.VISIBLE, delete.findViewById(R.id.address_delete_button).getVisibility());
        click(delete, R.id.address_delete_button);
        // Delete asks first. OK confirms, a second dialog reports the deletion, and the saved list
        // is then empty.
        assertEquals("The address will be permanently delete", dialogMessage());
        ok();
        waitFor(() -> "Your address has been deleted".equals(dialogMessage()));
        assertTrue(saved().isEmpty());
    }
}

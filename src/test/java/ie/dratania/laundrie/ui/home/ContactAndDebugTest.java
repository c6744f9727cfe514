/*
 * Tests of three actions on the seeded customer's account: calling support after the runtime phone
 * permission, e-mailing support through a chooser, and the debug screen's fetch buttons. The call
 * test stands in for the user's permission answer by granting it in the shadow application and
 * calling onRequestPermissionsResult itself. The debug test reads the answers back from the log
 * tag "SETTINGS".
 */
package ie.dratania.laundrie.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.ui.activity.DebugActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class ContactAndDebugTest extends HomeBase {

    @Test
    public void contactUsAsksForThePhonePermissionThenCalls() {
        signInCustomer();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_drawer_contact_us_button);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Robolectric records the permission request as a started activity carrying
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The request code and permissions are passed back exactly as requested, so the activity's
        // result handler matches its own request.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("015550100", dialogMessage());
        ok();
        // Confirming the dialog that shows the number starts an ACTION_CALL intent with a tel: URI
        // built from that same number.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:015550100", call.getDataString());
    }

    @Test
    public void emailUsOpensAChooserForTheSupportAddress() {
        signInCustomer();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.nav_drawer_email_us_button);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent itself travels inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"help@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Laundrie app feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void debugScreenFetchesAndLogsEachResource() {
        signInCustomer();
        DebugActivity debug = start(DebugActivity.class);
        int[] buttons = {R.id.debug_get_settings, R.id.debug_get_user, R.id.debug_get_orders, R.id.debug_get_cats, R.id.debug_get_addresses};
        // These are fragments of the default Object.toString form, a class name followed by "@"
        // and a hash, so each log line is checked with contains rather than for equality.
        String[] logged = {"settings.Settings@", "models.User@", "models.Order@", "models.Category@", "models.Address@"};
        for (int i = 0; i < buttons.length; i++) {
            // Copies the index into a variable the lambda can capture.
            int n = i;
            click(debug, buttons[i]);
            // Each click adds one entry under the tag. Waiting for n + 1 entries makes sure that
            // button's own answer has arrived before entry i is read.
            waitFor(() -> ShadowLog.getLogsForTag("SETTINGS").size() == n + 1);
            String log = ShadowLog.getLogsForTag("SETTINGS").get(i).msg;
            assertTrue(log, log.startsWith("onResponse: ") && log.contains(logged[i]));
        }
    }
}

package ie.dratania.laundrie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.google.android.material.tabs.TabLayout;
import com.parse.ParseUser;

import ie.dratania.laundrie.AppTestBase;
import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.ui.activity.CategoriesActivity;
import ie.dratania.laundrie.ui.activity.LaunchActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.activity.OrderHistoryActivity;
import ie.dratania.laundrie.ui.activity.WelcomeActivity;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshStartGoesThroughUpdateCheckToWelcome() {
        // No Login is stored, so the launch must end on WelcomeActivity. The first log line under
        // LaunchActivity.TAG shows which update-check callback did the routing.
        LaunchActivity launch = start(LaunchActivity.class);
        started(WelcomeActivity.class);
        // routed from the update check's answer, not from its error path
        assertTrue(ShadowLog.getLogsForTag(LaunchActivity.TAG).get(0).msg.startsWith("onNoUpdate"));
    }

    /** Parse keeps its current user for the whole JVM: end any session a test made. */
    @After
    public void endParseSession() {
        // Runs after every test, including failed ones, so a later test never starts with a
        // leftover current user.
        ParseUser.logOut();
    }

    @Test
    public void storedLoginPlaysSplashThenMain() {
        // A stored Login and User stand for a returning customer. afterSplash also checks that
        // nothing starts before the video ends, so MainActivity must come from the completion
        // listener.
        signedIn(new Login("customer-token", "2099-01-01T00:00:00.000000Z"), new User());
        assertEquals(MainActivity.class.getName(), afterSplash(start(LaunchActivity.class)).getComponent().getClassName());
    }

    @Test
    public void legacyParseSessionIsMovedIntoLoginAndUserFetched() throws Exception {
        ParseUser.become("r:customer-token"); // the SDK caches this user as the current one
        // No Login is stored here, so reaching MainActivity shows that the launch path read the
        // Parse session instead.
        assertEquals(MainActivity.class.getName(), afterSplash(start(LaunchActivity.class)).getComponent().getClassName());
        Realm realm = Realm.getDefaultInstance();
        // The stored token is the Parse session token without its "r:" prefix, and the User is the
        // one fetched for it. The launch therefore both converts the session and fetches the user.
        assertEquals("customer-token", realm.where(Login.class).findFirst().getToken());
        assertEquals("customer@example.com", realm.where(User.class).findFirst().getEmail());
    }

    @Test
    public void deepLinksBuildTheirBackStack() {
        signedIn(new Login("customer-token", "2099-01-01T00:00:00.000000Z"), new User());
        start(LaunchActivity.class, deepLink("history"));
        // A one-element array lets the lambda passed to waitFor keep the intent it polled, since a
        // lambda can only capture effectively final locals.
        Intent[] first = new Intent[1];
        waitFor(() -> (first[0] = nextStarted()) != null);
        // nextStarted() hands back the last started first: history on top of MainActivity
        assertEquals(OrderHistoryActivity.class.getName(), first[0].getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The address link starts no extra screen. MainActivity itself receives the host in
        // DEEP_LINK_EXTRA_KEY.
        start(LaunchActivity.class, deepLink("address"));
        waitFor(() -> (first[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), first[0].getComponent().getClassName());
        assertEquals("address", first[0].getStringExtra(LaunchActivity.DEEP_LINK_EXTRA_KEY));

        // an unknown host: the plain route, splash then MainActivity without a deep link
        Intent main = afterSplash(start(LaunchActivity.class, deepLink("bogus")));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getStringExtra(LaunchActivity.DEEP_LINK_EXTRA_KEY));
        // Nothing else was started, so the unknown host left no extra intent queued for a later
        // assertion.
        assertNull(nextStarted());
    }

    @Test
    public void categoryDeepLinksOpenACategoriesTabOnceSettingsLoad() {
        signedIn(new Login("customer-token", "2099-01-01T00:00:00.000000Z"), new User());
        // Each row pairs a link host with the tab title CategoriesActivity must select. For
        // example, "dry_clean" must end on the "Dry Clean" tab.
        String[][] tabs = {{"popular", "Popular"}, {"dry_clean", "Dry Clean"}, {"household", "Household"}, {"wash_and_fold", "Wash & Fold"}};
        for (String[] link : tabs) {
            start(LaunchActivity.class, deepLink(link[0]));
            // The deep link goes to MainActivity, which starts CategoriesActivity. Each screen is
            // built from the intent its predecessor started, so the link's extras carry along.
            start(MainActivity.class, started(MainActivity.class));
            CategoriesActivity categories = start(CategoriesActivity.class, started(CategoriesActivity.class));
            TabLayout tabLayout = categories.findViewById(R.id.categories_tab_layout);
            // The tabs appear only once settings have loaded, so the selected tab is read only
            // after at least one exists.
            waitFor(() -> tabLayout.getTabCount() > 0);
            assertEquals(link[1], tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString());
        }
    }

    private static Intent deepLink(String host) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("laundrie://" + host), RuntimeEnvironment.getApplication(), LaunchActivity.class);
    }

    /** Waits for the splash video to be playing, plays it to its end and returns the next screen. */
    private static Intent afterSplash(LaunchActivity launch) {
        VideoView video = launch.findViewById(R.id.videoView);
        // The listener is set only once LaunchActivity has chosen to play the splash, so its
        // presence marks that point.
        waitFor(() -> shadowOf(video).getOnCompletionListener() != null);
        // Nothing may be started while the splash is still playing.
        assertNull(nextStarted());
        // Fires the completion the way the end of the video would; null is passed for the
        // MediaPlayer argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        return nextStarted();
    }
}

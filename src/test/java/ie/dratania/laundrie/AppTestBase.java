package ie.dratania.laundrie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.User;

import io.realm.Realm;

import java.util.function.BooleanSupplier;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServers;

/**
 * Starts the stand-in servers once on a free 127.0.0.1 port and points the app's URL settings at
 * them before the application is created; helpers to wait for the back end's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static String base;

    @BeforeClass
    public static void startStandIns() {
        if (System.getProperty("laundrie.api.url") == null) {
            String url = StubServers.start(0);
            System.setProperty("laundrie.api.url", url);
            System.setProperty("laundrie.autoaddress.url", url + "autoaddress/");
            System.setProperty("laundrie.update.url", url + "updates/update.json");
            System.setProperty("laundrie.parse.url", url + "parse/");
        }
        base = System.getProperty("laundrie.api.url");
    }

    /** Robolectric starts no manifest providers: set up the ones the libraries rely on, as a device would. */
    @Before
    public void setUpProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** Runs the main looper until the condition holds (Retrofit answers arrive on it), or fails. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second, so answers still on their way come in. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the app to start a screen, checked to be of this class. */
    protected static Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        return controller.get();
    }

    /** The activity the app started last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Stores a Login and User as sign in does, so screens behind the login open. */
    protected static void signedIn(Login login, User user) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(Login.class);
        realm.copyToRealm(login);
        realm.delete(User.class);
        realm.copyToRealm(user);
        realm.commitTransaction();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}

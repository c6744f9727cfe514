/*
 * Robolectric tests of the account screens: welcome slider and buttons, e-mail sign up and sign
 * in, forgot password, Facebook sign up and log out from the drawer. These screens are checked
 * against the back end that LaundrieClient reaches. Most tests walk a screen as a user would.
 * fromWelcome opens a screen from the intent Welcome fired, type focuses and fills a field,
 * clickText finds id-less buttons by label, and message or waitForDialog read the alert a screen
 * shows. A successful login is checked in Realm while the splash plays, and the MainActivity that
 * follows must clear the task. Parse's current user is logged out after each test.
 */
package ie.dratania.laundrie.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.parse.ParseUser;

import ie.dratania.laundrie.AppTestBase;
import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.ui.activity.ForgotPasswordActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.activity.SignInActivity;
import ie.dratania.laundrie.ui.activity.SignUpActivity;
import ie.dratania.laundrie.ui.activity.WelcomeActivity;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Jobs 2-6 and 16: welcome, sign up, sign in, forgot password, Facebook, log out. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Both flags together. An intent passes the mask check (flags & CLEARED) == CLEARED only if it
     * starts a new task and clears the old one; either flag alone fails.
     */
    private static final int CLEARED = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @After
    public void endParseSession() {
        ParseUser.logOut();
    }

    @Test
    public void welcomeSliderShowsTestimonialsAndCycles() throws Exception {
        // Threads alive before the screen starts. They let the timer's thread be told apart from
        // any other thread named "Timer-".
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Built through a controller rather than start() so the test can drive pause, stop and
        // destroy itself later.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().visible();
        ViewPager pager = welcome.get().findViewById(R.id.idViewPager);
        // Three testimonial pages. The first page's text is read by joining its child TextViews.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(pager.getChildAt(0)).startsWith("Service is great."));
        // the timer moves on a page every 4 s (real time) and wraps after the third
        waitFor(() -> pager.getCurrentItem() == 1);
        waitFor(() -> pager.getCurrentItem() == 2);
        // texts(pager) joins every TextView under the pager, each followed by a newline, so
        // contains() finds text on any page.
        assertTrue(texts(pager).contains("– Clara M"));
        waitFor(() -> pager.getCurrentItem() == 0);
        // leaving the screen ends the timer's thread
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        // Destroying the screen must stop the timer. join waits at most 2000 ms, so a timer that
        // keeps running fails the test instead of hanging it.
        welcome.pause().stop().destroy();
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void welcomeButtonsOpenTheirScreens() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // The welcome image must have a drawable set.
        assertNotNull(((ImageView) welcome.findViewById(R.id.imageView)).getDrawable());
        click(welcome, R.id.sign_up_with_email_button);
        // E-mail sign up: the intent must not carry SIGN_UP_FACEBOOK_EXTRA.
        Intent signUp = nextStarted();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertFalse(signUp.hasExtra(SignUpActivity.SIGN_UP_FACEBOOK_EXTRA));
        click(welcome, R.id.sign_in_button);
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the real Facebook SDK starts its own login screen
        click(welcome, R.id.login_with_facebook_button);
        // The SDK starts its screen for a result, so that intent is read from the for-result queue
        // rather than through nextStarted().
        ShadowActivity.IntentForResult facebook = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        // cancelled there: the result reaches the app's callback through the SDK, which ends the wait
        shadowOf(Looper.getMainLooper()).idle();
        // While the Facebook login is pending a dialog is showing. Once the cancelled result is
        // delivered and the looper drained, it must be gone.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(welcome).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signUpWithEmailStoresLoginAndUserThenMain() {
        // The e-mail is made unique with nanoTime, because the back end refuses an e-mail already
        // taken, as the field-error test shows.
        SignUpActivity signUp = fromWelcome(R.id.sign_up_with_email_button, SignUpActivity.class);
        String email = "new" + System.nanoTime() + "@example.com";
        fill(signUp, "Nora", "Byrne", "0871234567", email);
        type(signUp, R.id.sign_up_password_edit_text, "secret99");
        // The sign-up button has no id, so it is found by its label, which is the screen's title
        // string.
        clickText(signUp, R.string.title_activity_sign_up);
        assertMainAfterSplash(signUp, email);
    }

    @Test
    public void signUpChecksFieldsAndShowsServerFieldErrors() {
        SignUpActivity signUp = fromWelcome(R.id.sign_up_with_email_button, SignUpActivity.class);
        // Local checks report one field at a time. An empty form reports the first name; with
        // names and e-mail filled, the empty phone is reported next.
        clickText(signUp, R.string.title_activity_sign_up);
        assertEquals("Please enter a valid first name", message());
        fill(signUp, "Nora", "Byrne", "", "customer@example.com");
        clickText(signUp, R.string.title_activity_sign_up);
        assertEquals("Please enter a valid phone number", message());
        // The local check accepts any non-empty phone, so "call me" gets through and is left for
        // the server to reject.
        type(signUp, R.id.sign_up_phone_edit_text, "call me");
        // Five characters fail the local six-character minimum; six pass it and the form is sent.
        type(signUp, R.id.sign_up_password_edit_text, "12345");
        clickText(signUp, R.string.title_activity_sign_up);
        assertEquals("Password must be at least 6 characters long", message());
        type(signUp, R.id.sign_up_password_edit_text, "123456");
        clickText(signUp, R.string.title_activity_sign_up);
        // every field error of the server's "message" map, joined
        assertEquals("The phone must be a valid phone number., The email has already been taken.", message());
        // A refused sign up stores no Login.
        assertEquals(0, Realm.getDefaultInstance().where(Login.class).findAll().size());
    }

    @Test
    public void signInStoresLoginAndUserThenMain() {
        SignInActivity signIn = fromWelcome(R.id.sign_in_button, SignInActivity.class);
        // The back end must hold this account with this password.
        type(signIn, R.id.sign_in_email_edit_text, "customer@example.com");
        type(signIn, R.id.sign_in_password_edit_text, "secret12");
        click(signIn, R.id.sign_in_login_button);
        assertMainAfterSplash(signIn, "customer@example.com");
    }

    @Test
    public void signInChecksFieldsAndWrongPassword() {
        SignInActivity signIn = fromWelcome(R.id.sign_in_button, SignInActivity.class);
        // The e-mail is checked before the password. A wrong password comes back as the generic
        // message below and stores no Login.
        click(signIn, R.id.sign_in_login_button);
        assertEquals("Please enter a valid email address", message());
        type(signIn, R.id.sign_in_email_edit_text, "customer@example.com");
        click(signIn, R.id.sign_in_login_button);
        assertEquals("Please enter a password", message());
        type(signIn, R.id.sign_in_password_edit_text, "wrong-one");
        click(signIn, R.id.sign_in_login_button);
        assertEquals("Could not log you in. Please check your email and password.", message());
        assertEquals(0, Realm.getDefaultInstance().where(Login.class).findAll().size());
    }

    @Test
    public void forgotPasswordCarriesEmailAndShowsServerMessage() {
        SignInActivity signIn = fromWelcome(R.id.sign_in_button, SignInActivity.class);
        type(signIn, R.id.sign_in_email_edit_text, "customer@example.com");
        // The typed e-mail travels to the forgot-password screen in the intent that is started.
        click(signIn, R.id.sign_in_forgot_password_button);
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, nextStarted());
        assertEquals("customer@example.com", ((EditText) forgot.findViewById(R.id.forgot_email_edit_text)).getText().toString());
        clickText(forgot, R.string.forgot_password_send_button);
        // The server's reply names the e-mail the request was for. Tapping OK then finishes the
        // screen.
        AlertDialog dialog = waitForDialog();
        assertEquals("We have e-mailed your password reset link to customer@example.com.", messageOf(dialog));
        tapOk(dialog);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordEmptyAndUnknownEmail() {
        // Started with no extras, so the field is empty and the local check rejects it before any
        // request.
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        clickText(forgot, R.string.forgot_password_send_button);
        assertEquals("Please enter a valid email address", message());
        type(forgot, R.id.forgot_email_edit_text, "nobody@example.com");
        clickText(forgot, R.string.forgot_password_send_button);
        // An unknown address gets the generic error, and the screen stays open for another try.
        assertEquals("Unable to complete your request. Please check the entered details and try again.", message());
        assertFalse(forgot.isFinishing());
    }

    /**
     * Facebook's Graph server can't be reached: from the button on (see welcomeButtonsOpenTheirScreens)
     * the back-end half of the callback is driven through the same app calls it makes.
     */
    @Test
    public void facebookLoginKnownIdOrSignUpPrefilledWithFacebookAuthData() throws Exception {
        // An id the back end already knows logs in with HTTP 200.
        assertEquals(200, facebookLogin("1015550001").code());
        // a fresh process: no screen has set MainActivity's analytics handle yet
        Field analytics = MainActivity.class.getDeclaredField("mFirebaseAnalytics");
        analytics.setAccessible(true);
        // The first null is the instance argument, which is ignored for a static field; the second
        // null clears the handle.
        analytics.set(null, null);
        // A new id that no account uses, so the Facebook login must fail. The message is read from
        // the JSON error body.
        String fbId = "77" + System.nanoTime();
        assertEquals("Username could not be found.", new JSONObject(facebookLogin(fbId).errorBody().string()).getString("message"));

        WelcomeActivity welcome = start(WelcomeActivity.class);
        String email = "fb" + System.nanoTime() + "@example.com";
        // A Graph "me" answer built by hand, holding the fields the sign-up form is expected to
        // prefill.
        GraphResponse me = new GraphResponse(null, null, null, new JSONObject()
                .put("id", fbId).put("first_name", "Aoife").put("last_name", "Walsh").put("email", email));
        // A token for the same Facebook id that expires an hour (3600000 ms) from now; the other
        // arguments are left null.
        AccessToken token = new AccessToken("fb-token", "1234567890", fbId, Collections.singleton("email"), null, null,
                null, new Date(System.currentTimeMillis() + 3600000L), null, null);
        // true takes the Facebook route. The form must show the verify text, hide the password and
        // prefill name and e-mail from the Graph answer.
        SignUpActivity.start(welcome, true, me, new LoginResult(token, Collections.singleton("email"), Collections.emptySet()));
        SignUpActivity signUp = start(SignUpActivity.class, nextStarted());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.sign_up_verify_text_view).getVisibility());
        assertEquals(View.GONE, signUp.findViewById(R.id.sign_up_password_edit_text).getVisibility());
        assertEquals("Aoife", text(signUp, R.id.sign_up_first_name_edit_text));
        assertEquals("Walsh", text(signUp, R.id.sign_up_last_name_edit_text));
        assertEquals(email, text(signUp, R.id.sign_up_email_edit_text));
        type(signUp, R.id.sign_up_phone_edit_text, "0867654321");
        // refused by the back end: its message, then the user's own e-mail goes through
        type(signUp, R.id.sign_up_email_edit_text, "customer@example.com");
        clickText(signUp, R.string.title_activity_sign_up);
        assertEquals("The email has already been taken.", message());
        // Back to the Facebook e-mail, which is unique to this run, so the sign up succeeds.
        type(signUp, R.id.sign_up_email_edit_text, email);
        clickText(signUp, R.string.title_activity_sign_up);
        assertMainAfterSplash(signUp, email);
        // registered with the Facebook id: the back end's Facebook login now knows it
        assertEquals(200, facebookLogin(fbId).code());
    }

    @Test
    public void logOutFromDrawerWipesRealmEndsParseAndClearsTask() throws Exception {
        // A Parse session as well as a stored Login, so the test can see that log out clears both.
        ParseUser.become("r:customer-token");
        User user = new User();
        user.setEmail("customer@example.com");
        signedIn(new Login("customer-token", "2099-01-01T00:00:00.000000Z"), user);
        MainActivity main = start(MainActivity.class);
        // Log out asks for confirmation first; only OK carries it out.
        click(main, R.id.nav_drawer_logout_button);
        AlertDialog dialog = waitForDialog();
        assertEquals("Are you sure you want to logout?", messageOf(dialog));
        tapOk(dialog);
        Realm realm = Realm.getDefaultInstance();
        // Both Realm tables must be empty, the Parse user ended, and Welcome started on a cleared
        // task while MainActivity finishes.
        assertEquals(0, realm.where(Login.class).findAll().size());
        assertEquals(0, realm.where(User.class).findAll().size());
        assertNull(ParseUser.getCurrentUser());
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(CLEARED, welcome.getFlags() & CLEARED);
        assertTrue(main.isFinishing());
    }

    // ---- helpers

    /** Opens Welcome, taps the button and opens the screen it starts, as a user arrives there. */
    private static <T extends Activity> T fromWelcome(int button, Class<T> type) {
        // start(type, nextStarted()) builds the screen from the exact intent Welcome fired, so its
        // extras arrive as they do in the app.
        click(start(WelcomeActivity.class), button);
        return start(type, nextStarted());
    }

    /**
     * For use after a successful sign in or sign up. Waits until the screen plays the splash,
     * checks that one Login and the user's e-mail are already stored and the video is visible,
     * then ends the video and expects MainActivity on a cleared task.
     */
    private static void assertMainAfterSplash(Activity screen, String email) {
        VideoView video = screen.findViewById(R.id.videoView);
        waitFor(() -> shadowOf(video).getOnCompletionListener() != null);
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(Login.class).findAll().size());
        assertEquals(email, realm.where(User.class).findFirst().getEmail());
        assertEquals(View.VISIBLE, video.getVisibility());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(CLEARED, main.getFlags() & CLEARED);
    }

    private static Response<Login> facebookLogin(String id) {
        // Holds either the Response or the Throwable from the callback; waitFor polls until one of
        // them is set.
        Object[] answer = new Object[1];
        LaundrieClient.facebookLogin(id, new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                answer[0] = t;
            }
        });
        waitFor(() -> answer[0] != null);
        // If onFailure ran, the array holds a Throwable, and this cast throws ClassCastException,
        // which ends the test.
        @SuppressWarnings("unchecked")
        Response<Login> response = (Response<Login>) answer[0];
        return response;
    }

    private static void fill(Activity a, String first, String last, String phone, String email) {
        type(a, R.id.sign_up_first_name_edit_text, first);
        type(a, R.id.sign_up_last_name_edit_text, last);
        type(a, R.id.sign_up_phone_edit_text, phone);
        type(a, R.id.sign_up_email_edit_text, email);
    }

    /** Focuses the field, as a user's tap does, and types. */
    private static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // requestFocus moves the view's real focus; the shadow's current focus has to be set
        // separately below.
        field.requestFocus();
        // Robolectric's getCurrentFocus() answers only what the host sets, not the focused view
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    /** Clicks the view showing this text (the buttons without an id). */
    private static void clickText(Activity a, int stringId) {
        String label = a.getString(stringId);
        // Searches the whole window from the decor view. If no clickable TextView has the label,
        // find returns null and performClick throws NullPointerException.
        View view = find(a.getWindow().getDecorView(), label);
        view.performClick();
    }

    private static View find(View v, String label) {
        // Matches only a clickable TextView whose text equals the label; Button is a TextView, so
        // buttons match. contentEquals compares against the CharSequence without converting it.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.isClickable()) {
            return v;
        }
        // Depth-first, children in order, so the first match in layout order wins. A view that is
        // not a ViewGroup ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first join of every TextView's text under v, each followed by a newline. A page
     * holding a quote and a name gives "quote\nname\n".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Waits for a shown dialog with a message (not the progress dialog). */
    private static AlertDialog waitForDialog() {
        // Skips any dialog without a message, such as a progress dialog, until the latest dialog
        // is a showing AlertDialog with non-empty text.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && !messageOf((AlertDialog) d).isEmpty();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The shown dialog's message, after tapping its OK as a user would. */
    private static String message() {
        // The same dialog object is kept, so its message can still be read after OK has been
        // tapped.
        AlertDialog dialog = waitForDialog();
        tapOk(dialog);
        return messageOf(dialog);
    }

    /** Taps the positive button; AlertDialog hands the click on through the main looper. */
    private static void tapOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String messageOf(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog with no message view gives "", which waitForDialog treats as not ready yet.
        return message == null ? "" : message.getText().toString();
    }
}

/*
 * Registers a new account, either with a password or with Facebook profile data carried in the
 * launching intent, and then signs the user straight in. The static start methods build that
 * intent; onCreate reads it to choose which fields show, prefill names and email, and build the
 * Facebook auth data. signUpClick checks the fields and calls register. On success it saves the
 * returned Login in Realm, fetches and saves the User, hides the form and plays a splash video.
 * When the video ends it opens MainActivity in a fresh task. onStart loads the video and onStop
 * stops it.
 */
package ie.dratania.laundrie.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.FacebookAuthData;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.Register;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.ui.BaseActivity;
import ie.dratania.laundrie.utils.CommonUtils;
import ie.dratania.laundrie.utils.DialogUtils;

import io.realm.Realm;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity {
    public static final String SIGN_UP_FACEBOOK_EXTRA = "from_facebook";

    private CoordinatorLayout group;
    private VideoView videoView;

    /**
     * Email sign-up entry: passes null for the Graph response and login result, which start reads
     * only when fromFacebook is true.
     */
    public static void start(Context context, boolean fromFacebook) {
        start(context, fromFacebook, null, null);
    }

    public static void start(
            Context context,
            boolean fromFacebook,
            GraphResponse graphResponse,
            LoginResult loginResults
    ) {
        // Without the Facebook flag the intent carries no extras, so onCreate shows the password
        // field and leaves authData null.
        Intent intent = new Intent(context, SignUpActivity.class);
        if (fromFacebook) {
            intent.putExtra(SIGN_UP_FACEBOOK_EXTRA, fromFacebook);
            // If first_name, last_name or email is absent, getString throws and every later extra
            // is skipped, including the token and expiry; the activity still starts with the
            // Facebook flag set.
            try {
                intent.putExtra("first_name", graphResponse.getJSONObject().getString("first_name"));
                intent.putExtra("last_name", graphResponse.getJSONObject().getString("last_name"));
                intent.putExtra("email", graphResponse.getJSONObject().getString("email"));
                // The id has its own try, so a missing id leaves an empty string while the token
                // and expiry are still stored.
                String id = "";
                try {
                    id = graphResponse.getJSONObject().getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("facebook_user_id", id);
                intent.putExtra("access_token", loginResults.getAccessToken().getToken());
                Date expirationDate = loginResults.getAccessToken().getExpires();
                // Milliseconds are written as the literal text 000 rather than read from the date,
                // so fractional seconds always come out as zeros.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
                // The format ends in a literal Z, so the formatter is set to UTC to make that
                // suffix true.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String expirationDateString = dateFormat.format(expirationDate);
                intent.putExtra("expiration_date", expirationDateString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        context.startActivity(intent);
    }

    /**
     * Built in onCreate only on the Facebook path and sent instead of a password; stays null for
     * email sign-up.
     */
    private FacebookAuthData authData;
    private boolean mFromFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        group = findViewById(R.id.group);
        videoView = findViewById(R.id.videoView);
        displayHomeAsUp();
        // The flag decides which fields show, whether the password is checked, and whether
        // authData is sent with the registration.
        mFromFacebook = getIntent().getBooleanExtra(SIGN_UP_FACEBOOK_EXTRA, false);
        findViewById(R.id.sign_up_verify_text_view).setVisibility(mFromFacebook ? View.VISIBLE : View.GONE);
        findViewById(R.id.sign_up_password_edit_text).setVisibility(mFromFacebook ? View.GONE : View.VISIBLE);

        if (mFromFacebook) {
            EditText firstNameEditText = findViewById(R.id.sign_up_first_name_edit_text);
            if (getIntent().hasExtra("first_name")) {
                firstNameEditText.setText(getIntent().getStringExtra("first_name"));
                // Moves the cursor to the end of the prefilled text so typing appends to it.
                firstNameEditText.setSelection(firstNameEditText.getText().length());
            }
            EditText lastNameEditText = findViewById(R.id.sign_up_last_name_edit_text);
            if (getIntent().hasExtra("last_name")) {
                lastNameEditText.setText(getIntent().getStringExtra("last_name"));
                lastNameEditText.setSelection(lastNameEditText.getText().length());
            }
            EditText emailEditText = findViewById(R.id.sign_up_email_edit_text);
            if (getIntent().hasExtra("email")) {
                emailEditText.setText(getIntent().getStringExtra("email"));
                emailEditText.setSelection(emailEditText.getText().length());
            }
            // On this path the password field is gone, so the email field's keyboard action is set
            // to Done.
            emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

            // Token, expiry and user id come back from the extras written by start; any that were
            // skipped read as null here.
            authData = new FacebookAuthData();
            authData.setAccessToken(getIntent().getStringExtra("access_token"));
            authData.setExpirationDate(getIntent().getStringExtra("expiration_date"));
            authData.setFacebookUserId(getIntent().getStringExtra("facebook_user_id"));
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_sign_up);
    }

    /**
     * Reads and checks first name, last name, phone and email in that order, then the password on
     * the email path only. It stops with a dialog at the first failure, so the network call runs
     * only when every check passes.
     */
    public void signUpClick(View v) {
        Register register = new Register();

        String firstName = getTextFromEditText(R.id.sign_up_first_name_edit_text);
        if (invalidInput(firstName, false)) {
            showErrorDialog("Please enter a valid first name");
            return;
        }
        String lastName = getTextFromEditText(R.id.sign_up_last_name_edit_text);
        if (invalidInput(lastName, false)) {
            showErrorDialog("Please enter a valid last name");
            return;
        }
        String phone = getTextFromEditText(R.id.sign_up_phone_edit_text);
        if (invalidInput(phone, false)) {
            showErrorDialog("Please enter a valid phone number");
            return;
        }
        String email = getTextFromEditText(R.id.sign_up_email_edit_text);
        if (invalidInput(email, false)) {
            showErrorDialog("Please enter a valid email address");
            return;
        }
        register.setFirstName(firstName);
        register.setLastName(lastName);
        register.setEmail(email);
        register.setPhone(phone);

        if (mFromFacebook) {
            register.setFacebookAuthData(authData);
        } else {
            String password = getTextFromEditText(R.id.sign_up_password_edit_text);
            if (invalidInput(password, true)) {
                showErrorDialog("Password must be at least 6 characters long");
                return;
            }
            register.setPassword(password);
        }
        // One progress dialog spans both register and the later getUser call; each final branch
        // dismisses it.
        showProgress(null, "Please wait...");
        LaundrieClient.register(register, new Callback<Login>() {
            @Override
            public void onResponse(@NonNull Call<Login> call, @NonNull Response<Login> response) {
                if (response.isSuccessful()) {
                    Login result = response.body();
                    // Deleting every Login before copying the new one, inside one transaction,
                    // leaves exactly one stored Login.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.delete(Login.class);
                    realm.copyToRealm(result);
                    realm.commitTransaction();
                    realm.close();

                    // Runs only after the Login is committed, so the user fetch happens after the
                    // new login is in Realm.
                    LaundrieClient.getUser(new Callback<User>() {
                        @Override
                        public void onResponse(@NonNull Call<User> call, @NonNull Response<User> userResponse) {
                            dismissProgress();
                            if (userResponse.isSuccessful()) {
                                User user = userResponse.body();
                                Realm realm = Realm.getDefaultInstance();
                                realm.beginTransaction();
                                realm.delete(User.class);
                                realm.copyToRealm(user);
                                realm.commitTransaction();
                                realm.close();

                                // The keyboard is hidden first so it does not cover the video that
                                // replaces the form.
                                CommonUtils.hideKeyboard(SignUpActivity.this, getCurrentFocus());
                                group.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);
                                videoView.start();
                                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // CLEAR_TASK with NEW_TASK removes every activity in the
                                        // task, so Back from MainActivity cannot return to
                                        // sign-up.
                                        startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        finish();
                                    }
                                });

                            } else {
                                // A failed user fetch after a successful registration is logged as
                                // a login failure.
                                HashMap<String, String> params = new HashMap<>();
                                params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                                params.put(FirebaseAnalytics.Param.ITEM_ID, "Login_failure");
                                MainActivity.logGoogleEvent(params, "login_failure", getApplicationContext());
                                showBasicDialog("Error", "Could not log you in. Please check your connection and try again.", android.R.string.ok);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                            params.put(FirebaseAnalytics.Param.ITEM_ID, "Login_failure");
                            MainActivity.logGoogleEvent(params, "login_failure", getApplicationContext());
                            t.printStackTrace();
                            dismissProgress();
                            showErrorDialog(t.getLocalizedMessage() == null ? "An error has occurred. Please try again" : t.getLocalizedMessage());
                        }
                    });
                } else {
                    dismissProgress();
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                        params.put(FirebaseAnalytics.Param.ITEM_ID, "Login_failure");
                        MainActivity.logGoogleEvent(params, "login_failure", getApplicationContext());
                        // The error body is parsed as JSON whose "message" object maps fields to
                        // texts; for example {"message":{"email":"Taken","phone":"Required"}}
                        // becomes "Taken, Required".
                        String errorBody = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorBody);
                        String errorMessage = "";

                        // Join all field error messages into a single line
                        Iterator iter = jsonObject.getJSONObject("message").keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            String value = null;
                            try {
                                value = (String) jsonObject.getJSONObject("message").get(key);
                                if (errorMessage.length() > 0) {
                                    errorMessage += ", ";
                                }
                                errorMessage += value;
                            } catch (JSONException e) {
                            }
                        }
                        // If no text was collected, a generic message is shown instead of an empty
                        // dialog.
                        showErrorDialog(errorMessage.length() == 0 ? "An error has occurred. Please try again" : errorMessage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showErrorDialog("An error has occurred. Please try again");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showErrorDialog("An error has occurred. Please try again");
                    }

                }
                // Logged for both successful and failed registration responses.
                Log.i("REGISTER", "onResponse: " + response);
            }

            @Override
            public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
                dismissProgress();
                t.printStackTrace();
                showErrorDialog(t.getLocalizedMessage() == null ? "An error has occurred. Please try again" : t.getLocalizedMessage());
            }
        });
    }

    /**
     * Returns null when the view is not in the layout, and invalidInput treats null as invalid.
     */
    private String getTextFromEditText(@IdRes int id) {
        EditText editText = findViewById(id);
        if (editText == null) return null;
        return editText.getText().toString();
    }

    private void showErrorDialog(String message) {
        DialogUtils.dialogBuilder(this)
                .setTitle(R.string.title_activity_sign_up)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Passwords need at least 6 characters: "abc12" (5) fails and "abc123" passes. Other fields
     * only reject null or empty, so a single space passes.
     */
    private boolean invalidInput(String input, boolean isPassword) {
        if (isPassword) {
            return input == null || input.length() < 6;
        } else {
            return input == null || input.isEmpty();
        }
    }


    private void initializePlayer() {
        Uri content = getMedia();
        videoView.setVideoURI(content);
    }

    @NonNull
    private Uri getMedia() {
        // Points at the raw resource named splash inside this app's own package.
        return Uri.parse("android.resource://" + getPackageName() + "/raw/splash");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The URI is set again each time the screen becomes visible because onStop stops playback.
        initializePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback whenever the screen leaves view; onStart reloads the video.
        videoView.stopPlayback();
    }
}

/*
 * Signs a user in with email and password. signIn validates the fields, then chains two requests:
 * login stores the returned Login as the only Login row in Realm, and getUser is sent only after
 * that row is committed. On success the form is hidden and the splash video plays, after which
 * MainActivity starts in a cleared task. Each failure dismisses the progress dialog, logs an
 * analytics event and shows an error dialog. onStart sets the video URI and onStop stops playback.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.annotation.IdRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.ui.BaseActivity;

import io.realm.Realm;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends BaseActivity {

    /**
     * Root layout, hidden once sign-in succeeds so the video is shown in its place.
     */
    private CoordinatorLayout group;
    private VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);
        group = findViewById(R.id.root_view);
        videoView = findViewById(R.id.videoView);
        displayHomeAsUp();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_sign_in);
    }

    /**
     * Dispatches by view id; ids other than the two buttons are ignored.
     */
    public void onButtonClick(View v) {
        final int id = v.getId();
        if (id == R.id.sign_in_forgot_password_button) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("content_type","User_Actions");
            hashMap.put("item_id","Forgot_password_clicked");
            MainActivity.logGoogleEvent(hashMap,"forgot_password_clicked");
            // Passes whatever email was typed, possibly empty, to ForgotPasswordActivity under the
            // extra email.
            String email = getTextFromEditText(R.id.sign_in_email_edit_text);
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            intent.putExtra("email", email);
            startActivity(intent);
        } else if (id == R.id.sign_in_login_button) {
            signIn();
        }
    }

    public void signIn() {
        final String email = getTextFromEditText(R.id.sign_in_email_edit_text);
        final String password = getTextFromEditText(R.id.sign_in_password_edit_text);
        // validInput shows its own dialog when it rejects input, so nothing else happens here when
        // it returns false.
        if (validInput(email, password)) {
            showProgress("Signing in...", "");
            // Arguments go in password, email order.
            LaundrieClient.login(password, email, new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.isSuccessful()) {
                        Login login = response.body();
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        // Any previous Login row is deleted first, so only one session is stored.
                        realm.delete(Login.class);
                        realm.copyToRealm(login);
                        realm.commitTransaction();
                        realm.close();
                        // The progress dialog shown before login stays up until this response
                        // arrives.
                        LaundrieClient.getUser(new Callback<User>() {
                            @Override
                            public void onResponse(Call<User> call, Response<User> response) {
                                dismissProgress();
                                if (response.isSuccessful()) {
                                    User user = response.body();
                                    Realm realm = Realm.getDefaultInstance();
                                    realm.beginTransaction();
                                    realm.delete(User.class);
                                    realm.copyToRealm(user);
                                    realm.commitTransaction();
                                    realm.close();
                                    // Hides the form and reveals the video. MainActivity starts
                                    // only when playback completes, and the clear-task flags drop
                                    // the existing task from the back stack.
                                    group.setVisibility(View.GONE);
                                    videoView.setVisibility(View.VISIBLE);
                                    videoView.start();
                                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {

                                            startActivity(
                                                    new Intent(getActivity(), MainActivity.class)
                                                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK)
                                            );
                                            finish();
                                        }
                                    });

                                } else {
                                    //failure logger
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("content_type","User_Actions");
                                    hashMap.put("item_id","Login_failure");
                                    // This path logs under select_content, while a network failure
                                    // of getUser logs under login_failure; both carry item_id
                                    // Login_failure.
                                    MainActivity.logGoogleEvent(hashMap,"select_content");
                                    // failure logger end
                                    showBasicDialog("Error", "Could not log you in. Please check your connection and try again.", android.R.string.ok);
                                }
                            }

                            @Override
                            public void onFailure(Call<User> call, Throwable t) {
                                dismissProgress();
                                //failure logger
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("content_type","User_Actions");
                                hashMap.put("item_id","Login_failure");
                                MainActivity.logGoogleEvent(hashMap,"login_failure");
                                // failure logger end
                                showBasicDialog("Error", "Could not log you in. Please check your connection and try again.", android.R.string.ok);
                            }
                        });
                        // Runs as soon as getUser is enqueued, before its result is known.
                        Log.i("LOGIN", "success: ");
                    } else {
                        // A rejected login gets a credentials message; transport failures get a
                        // connection message instead.
                        dismissProgress();
                        //failure logger
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("content_type","User_Actions");
                        hashMap.put("item_id","Login_failure");
                        MainActivity.logGoogleEvent(hashMap,"login_failure");
                        // failure logger end
                        showBasicDialog("Error", "Could not log you in. Please check your email and password.", android.R.string.ok);
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    dismissProgress();
                    //failure logger
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("content_type","User_Actions");
                    hashMap.put("item_id","Login_failure");
                    MainActivity.logGoogleEvent(hashMap,"select_content");
                    // failure logger end
                    Log.i("LOGIN", "error: ");
                    showBasicDialog("Error", "Could not log you in. Please check your connection and try again.", android.R.string.ok);
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns an empty string when the id is missing or is not an EditText, which validInput then
     * rejects.
     */
    public String getTextFromEditText(@IdRes int id) {
        View view = findViewById(id);
        if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        }
        return "";
    }

    public boolean validInput(String email, String password) {
        // Email is checked first, so with both fields empty only the email dialog appears. Only
        // emptiness is checked, not the email format.
        if (email == null || email.isEmpty()) {
            showBasicDialog("Sign In", "Please enter a valid email address", android.R.string.ok);
            return false;
        } else if (password == null || password.isEmpty()) {
            showBasicDialog("Sign In", "Please enter a password", android.R.string.ok);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Run from onStart on every start, so the URI is set again after onStop has stopped playback.
     */
    private void initializePlayer() {
        Uri uri = getMedia();
        videoView.setVideoURI(uri);
    }

    private Uri getMedia() {
        return Uri.parse("android.resource://" + this.getPackageName() + "/raw/splash");
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }
}

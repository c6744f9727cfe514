/*
 * Welcome screen with a rotating testimonial pager and three entry buttons: Facebook login, email
 * sign-up and sign-in. A Timer posts page changes to the main thread every few seconds until
 * onDestroy cancels it. The Facebook button registers a callback, starts the login, and receives
 * the result through onActivityResult. On success it reads the profile from the Graph API and asks
 * the server to log in by Facebook id. A known user is stored in Realm with their User record,
 * sees a splash video, then lands in MainActivity. An unknown user is sent to SignUpActivity with
 * the profile and token.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.SliderAdapter;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.ui.BaseActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends BaseActivity {

    private ImageView imageView;
    private Button facebookLoginButton, signInButton, signupEmailButton;
    private CallbackManager mCallbackManager;
    /**
     * Receives the quote and author lists; created once in onCreate.
     */
    SliderAdapter adapter;
    private TextView indicatorSlideOneTV, indicatorSlideTwoTV, indicatorSlideThreeTV;
    private ViewPager viewPager;
    /**
     * Index of the next page the timer will show; it starts at the pager's current item.
     */
    private int currentPage;
    /**
     * Parallel lists: entry i of the quotes belongs with entry i of the authors, so both must grow
     * together.
     */
    private ArrayList<String> sliderModalArrayList, authorModalArrayList;
    private VideoView videoView;
    /**
     * Created in cycleSliderPages and cancelled in onDestroy.
     */
    private Timer sliderTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getHash();
        imageView = findViewById(R.id.imageView);
        facebookLoginButton = findViewById(R.id.login_with_facebook_button);
        signupEmailButton = findViewById(R.id.sign_up_with_email_button);
        signInButton = findViewById(R.id.sign_in_button);
        viewPager = findViewById(R.id.idViewPager);

        sliderModalArrayList = new ArrayList<>();
        authorModalArrayList = new ArrayList<>();
        sliderModalArrayList.add("Service is great. Easy to organise collection and delivery at convenient times. My clothes are always really clean and fresh coming back. Takes the hassle and stress out of laundry.");
        authorModalArrayList.add("– Anna K.");
        sliderModalArrayList.add("The service is phenomenal. Whenever I need dry cleaning, or duvets that are too big for my home machine cleaned, Laundrie are the only people I trust with them. Picked up at your door and delivered back to it on your schedule. Really impressed with them.");
        authorModalArrayList.add("– Rose T.");
        sliderModalArrayList.add("Super efficient service, quick turnaround and can be worked entirely around my schedule. Delivery on a Sunday too!");
        authorModalArrayList.add("– Clara M");

        adapter = new SliderAdapter(this, sliderModalArrayList, authorModalArrayList);
        viewPager.setAdapter(adapter);
        // The pager has just received its adapter, so this is normally 0 and the first tick
        // reshows page 0.
        currentPage = viewPager.getCurrentItem();
        cycleSliderPages();
        // Used only after a successful Facebook login and by onStart and onStop.
        videoView = findViewById(R.id.videoView);
    }

        /**
         * Runs a repeating Timer whose task posts the page change to a Handler made here on the
         * main thread, because the pager must be changed on that thread and Timer runs its tasks
         * on its own thread.
         */
        private void cycleSliderPages () {
            final Handler handler = new Handler();
            final Runnable update = new Runnable() {
                @Override
                public void run() {

                    // Wraps after the three testimonials. Starting from 0, the ticks show pages 0,
                    // 1 and 2 while currentPage becomes 3, and the fourth tick resets it and shows
                    // 0 again.
                    if (currentPage == 3) {
                        currentPage = 0;
                    }
                    // Post-increment: the current value is shown and the next index is kept for
                    // the following tick.
                    viewPager.setCurrentItem(currentPage++, true);
                }
            };
            sliderTimer = new Timer();
            sliderTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(update);
                }
            }, 1000, 4000);
        }

        /**
         * Handles all three buttons by comparing the clicked view's id.
         */
        public void buttonClick (View v){
            int id = v.getId();
            if (id == R.id.login_with_facebook_button) {

                showProgress(null, "Please wait...");
                // A new callback manager is made on every click and registered before the login
                // starts, so onActivityResult has it when the Facebook result returns.
                mCallbackManager = CallbackManager.Factory.create();
                // Logging out first clears any earlier Facebook session, so each click starts a
                // fresh login.
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().registerCallback(mCallbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResults) {
                                // Once Facebook grants a token, this Graph "me" request fetches
                                // the profile fields set below; the server login happens in its
                                // callback.
                                GraphRequest request = GraphRequest.newMeRequest(
                                        loginResults.getAccessToken(),
                                        new GraphRequest.GraphJSONObjectCallback() {
                                            @Override
                                            public void onCompleted(JSONObject object, GraphResponse response) {
                                                Log.v("LoginActivity", response.toString());
                                                JSONObject jsonObject = response.getJSONObject();
                                                // A null JSON body means the Graph request failed,
                                                // so the flow stops here with an error dialog.
                                                if (jsonObject == null) {
                                                    dismissProgress();
                                                    showBasicDialog("Error", "Could not log you in. Please check your connection and try again.", android.R.string.ok);
                                                    return;
                                                }
                                                // A missing id leaves an empty string, which is
                                                // still sent to the server login.
                                                String id = "";
                                                try {
                                                    id = jsonObject.getString("id");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                JSONObject jo = new JSONObject();
                                                try {
                                                    jo.put("facebook_id", "" + id);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The server looks the user up by Facebook id; the
                                                // reply decides between signing in and signing up.
                                                LaundrieClient.facebookLogin(id, new Callback<Login>() {
                                                    @Override
                                                    public void onResponse(@NonNull Call<Login> call, @NonNull Response<Login> loginResponse) {
                                                        if (loginResponse.isSuccessful()) {
                                                            Login result = loginResponse.body();
                                                            // As in sign-up, the old Login is deleted and the
                                                            // new one copied in one transaction, leaving a
                                                            // single stored Login.
                                                            Realm realm = Realm.getDefaultInstance();
                                                            realm.beginTransaction();
                                                            realm.delete(Login.class);
                                                            realm.copyToRealm(result);
                                                            realm.commitTransaction();
                                                            realm.close();

                                                            // Fetched only after the Login is committed; the
                                                            // progress dialog stays up until this call finishes.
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
                                                                        // The logo and all three buttons are hidden so the
                                                                        // video plays on a clear screen.
                                                                        imageView.setVisibility(View.GONE);
                                                                        facebookLoginButton.setVisibility(View.GONE);
                                                                        signupEmailButton.setVisibility(View.GONE);
                                                                        signInButton.setVisibility((View.GONE));
                                                                        videoView.setVisibility(View.VISIBLE);
                                                                        videoView.start();
                                                                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                                                            @Override
                                                                            public void onCompletion(MediaPlayer mp) {
                                                                                // Clearing the task removes the welcome screen, so
                                                                                // Back from MainActivity exits instead of returning
                                                                                // here.
                                                                                startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                                                finish();
                                                                            }
                                                                        });
                                                                    }
                                                                    else {
                                                                        showBasicDialog("Error", "Could not log you in. Please check your connection and try again.", android.R.string.ok);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                                                                    dismissProgress();
                                                                    showBasicDialog("Error", "Could not log you in. Please check your connection and try again.", android.R.string.ok);
                                                                }
                                                            });
                                                            Log.i("LOGIN", "success: ");
                                                        } else {
                                                            // Any parse failure of the error body leaves this
                                                            // empty, which falls through to the generic error
                                                            // dialog below.
                                                            String result = "";
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(loginResponse.errorBody().string());
                                                                result = jsonObject.getString("message");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            Log.i("RETRET", "onResponse: " + result);
                                                           // Unknown Facebook user: continue with sign up using the Facebook profile
                                                           if (result.equalsIgnoreCase("Username could not be found.")){
                                                               dismissProgress();
                                                               // The Graph response and login result are passed on
                                                               // so SignUpActivity can prefill the profile and keep
                                                               // the token and its expiry.
                                                               SignUpActivity.start(WelcomeActivity.this, true, response, loginResults);
                                                           }
                                                           else{
                                                               dismissProgress();
                                                               showBasicDialog("Error", "Could not log you in. Please check your connection and try again.", android.R.string.ok);
                                                           }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
                                                        dismissProgress();
                                                        showBasicDialog("Error", "Could not log you in. Please check your connection and try again.", android.R.string.ok);
                                                    }
                                                });
                                            }

                                        });

                                Bundle parameters = new Bundle();
                                // These fields match the keys SignUpActivity.start reads: id,
                                // first_name, last_name and email.
                                parameters.putString("fields", "id, first_name, last_name, email, name");
                                request.setParameters(parameters);
                                request.executeAsync();
                            }

                            @Override
                            public void onCancel() {
                                Log.e("dd", "facebook login canceled");
                                dismissProgress();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Log.e("dd", "facebook login failed error");
                                error.printStackTrace();
                                dismissProgress();
                            }
                        });
                // Asks for the public profile and email permissions; the result arrives through
                // onActivityResult and the callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            } else if (id == R.id.sign_up_with_email_button) {
                // The button click is logged to analytics before moving to email sign-up.
                HashMap<String, String> params = new HashMap<>();
                params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "New_Users");
                params.put(FirebaseAnalytics.Param.ITEM_ID, "Signup_button_clicked");
                MainActivity.logGoogleEvent(params, "select_content",getApplicationContext());
                SignUpActivity.start(this, false);
            }
            else if (id == R.id.sign_in_button) {
                HashMap<String, String> params = new HashMap<>();
                params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "New_Users");
                params.put(FirebaseAnalytics.Param.ITEM_ID, "Login_button_clicked");
                MainActivity.logGoogleEvent(params, "select_content", getApplicationContext());
                // Sign-in is logged the same way and opens SignInActivity without finishing this
                // screen.
                startActivity(new Intent(WelcomeActivity.this, SignInActivity.class));
            }
        }

        @Override
        protected void onDestroy () {
            super.onDestroy();
            // Without this the Timer thread keeps posting page changes after the activity is gone.
            sliderTimer.cancel();
        }

        @Override
        protected void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            // Hands the Facebook login result to the callback manager, which runs the registered
            // callback.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    private void initializePlayer() {
        Uri content = getMedia();
        videoView.setVideoURI(content);
    }

    @NonNull
    private Uri getMedia() {
        return Uri.parse("android.resource://" + getPackageName() + "/raw/splash");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The video URI is set again on every start because onStop stops playback.
        initializePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the video when the screen leaves view; onStart reloads it.
        videoView.stopPlayback();
    }


    public void getHash() {
    }

}

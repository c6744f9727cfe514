/*
 * Decides where the app opens. onCreate asks PrinceOfVersions for update information and, on every
 * callback path, then calls login, which routes by the stored session. A saved Login row sends the
 * user to MainActivity, either through a task stack built for a recognised deep link or after the
 * splash video finishes. With no row but a Parse session, the token becomes a Login row and the
 * user profile is fetched before moving on; otherwise WelcomeActivity opens. onStart sets the
 * splash video URI and onStop stops playback, so goToMainActivity depends on onStart having run.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.VideoView;

import androidx.core.app.TaskStackBuilder;

import co.infinum.princeofversions.PrinceOfVersions;
import co.infinum.princeofversions.UpdateResult;
import co.infinum.princeofversions.UpdateStatus;
import co.infinum.princeofversions.UpdaterCallback;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Login;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.parse.ParseUtils;
import ie.dratania.laundrie.ui.BaseActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaunchActivity extends BaseActivity {

    public static final String TAG = "LAUNCH_ACTIVITY";
    /**
     * Intent extra that carries a deep-link host on to MainActivity; the constants below are the
     * only hosts isValidDeepLink accepts, and it compares them case-sensitively.
     */
    public static final String DEEP_LINK_EXTRA_KEY = "deep_link";
    public static final String DEEP_LINK_HOME = "home";
    public static final String DEEP_LINK_HISTORY = "history";
    public static final String DEEP_LINK_INBOX = "inbox";
    public static final String DEEP_LINK_WASH_AND_FOLD = "wash_and_fold";
    public static final String DEEP_LINK_POPULAR = "popular";
    public static final String DEEP_LINK_DRY_CLEAN = "dry_clean";
    public static final String DEEP_LINK_HOUSEHOLD = "household";
    public static final String DEEP_LINK_ADDRESS = "address";
    public static final String DEEP_LINK_CARD = "card";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        videoView = findViewById(R.id.videoView);

        PrinceOfVersions updater = new PrinceOfVersions(this);
        // The config location comes from the laundrie.update.url system property, with a built-in
        // default. Success and error callbacks all end in login, so the update result only affects
        // what is logged.
        updater.newCall(System.getProperty("laundrie.update.url", "https://updates.example/server/infinum.json")).enqueue(new UpdaterCallback() {
            @Override
            public void onSuccess(UpdateResult result) {
                if (result.getStatus() == UpdateStatus.NO_UPDATE_AVAILABLE) {
                    onNoUpdate(result.getMetadata());
                } else {
                    // Any status other than NO_UPDATE_AVAILABLE counts as an update, and
                    // softUpdate is true only for NEW_UPDATE_AVAILABLE. Either way the update is
                    // only logged before login runs.
                    onNewUpdate(String.valueOf(result.getUpdateVersion()),
                            result.getStatus() == UpdateStatus.NEW_UPDATE_AVAILABLE, result.getMetadata());
                }
            }

            public void onNewUpdate(String newVersionString, boolean softUpdate, Map< String, String > tags) {
                if (softUpdate) {
                    Log.i(TAG, "onNewUpdate: " + tags.toString());
                } else {
                    Log.i(TAG, "onNewUpdate: MANDATORY" + tags.toString());
                }
                login();
            }

            public void onNoUpdate(Map< String, String > tags) {
                Log.i(TAG, "onNoUpdate: " + tags.toString());
                login();
            }

            @Override
            public void onError(Throwable error) {
                login();
            }
        });
    }

    /**
     * Only checks that at least one Login row exists, not what it holds. The Realm instance is
     * closed at the end of this method, before the asynchronous getUser callback runs, which is
     * why that callback opens its own instance.
     */
    protected void login() {

        Realm realm = Realm.getDefaultInstance();
        realm.where(Login.class).findAll();
        if (realm.where(Login.class).findAll().size() > 0) {
            if (openedFromDeepLink(getIntent())) {
                // openedFromDeepLink has already checked that the data and host are non-null. For
                // example, host history builds MainActivity then OrderHistoryActivity, so Back
                // from the history screen returns to MainActivity.
                String deepLink = getIntent().getData().getHost().toLowerCase(Locale.getDefault());
                TaskStackBuilder taskStackBuilder = buildTaskStackForDeepLink(deepLink);
                if (taskStackBuilder != null) {
                    taskStackBuilder.startActivities();
                    // finish removes the launch screen, so Back from the deep-linked stack does
                    // not return here; the splash video is skipped on this path.
                    finish();
                } else {
                    goToMainActivity(true);
                }
            } else {
                goToMainActivity(true);
            }
        } else {
            if (ParseUtils.userLoggedIn()) {
                // The Parse session token loses its "r:" prefix, e.g. "r:abc" becomes "abc", and
                // is stored as the only Login row together with a fixed expiry string.
                String token = ParseUtils.currentUser().getSessionToken();
                token = token.replace("r:","");

                Login loginParse = new Login(token, "2029-11-15T11:15:50.369796Z");

                // Deleting before copying keeps at most one Login row, which the size check above
                // relies on.
                realm.beginTransaction();
                realm.delete(Login.class);
                realm.copyToRealm(loginParse);
                realm.commitTransaction();
                LaundrieClient.getUser(new Callback< User >() {
                    @Override
                    public void onResponse(Call< User > call, Response< User > response) {
                        dismissProgress();
                        if (response.isSuccessful()) {
                            User user = response.body();
                            // The fetched user replaces any stored User row before MainActivity is
                            // shown.
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            realm.delete(User.class);
                            realm.copyToRealm(user);
                            realm.commitTransaction();
                            realm.close();
                            goToMainActivity(true);
                        } else {
                            // The Login row written above remains in Realm, so the next launch
                            // takes the saved-login branch.
                            startActivity(new Intent(LaunchActivity.this, WelcomeActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call< User > call, Throwable t) {
                        startActivity(new Intent(LaunchActivity.this, WelcomeActivity.class));
                        finish();
                    }
                });
            } else {
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
            }
        }
        realm.close();
    }

    /**
     * With animation, MainActivity starts only when the splash video completes, and the video URI
     * must already have been set by onStart. Every call in this class passes true.
     */
    private void goToMainActivity(boolean animation) {
        if (animation) {
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                    finish();
                }
            });
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * True only when the scheme matches R.string.deep_link_scheme, ignoring case, and the host is
     * one of the listed constants. A host of HOME fails because the host check is exact.
     */
    private boolean openedFromDeepLink(Intent intent) {
        boolean deepLinkSuccess = false;
        if (intent != null && intent.getData() != null) {
            Uri uriData = intent.getData();
            String deepLink = uriData.getHost();
            String scheme = uriData.getScheme();

            if (scheme.equalsIgnoreCase(getString(R.string.deep_link_scheme))) {
                if (isValidDeepLink(deepLink)) {
                    deepLinkSuccess = true;
                }
            }
        }
        return deepLinkSuccess;
    }

    private boolean isValidDeepLink(String deepLink) {
        if (deepLink == null) {
            return false;
        } else {
            // The list is rebuilt on each call; contains uses equals, so matching here is exact.
            List< String > validDeepLinks = new ArrayList<>(Arrays.asList(DEEP_LINK_HOME, DEEP_LINK_HISTORY, DEEP_LINK_INBOX,
                    DEEP_LINK_WASH_AND_FOLD, DEEP_LINK_POPULAR, DEEP_LINK_DRY_CLEAN, DEEP_LINK_HOUSEHOLD,
                    DEEP_LINK_ADDRESS, DEEP_LINK_CARD));
            return validDeepLinks.contains(deepLink);
        }
    }

    /**
     * Every branch puts MainActivity at the root of the stack. Address, card, inbox and the four
     * category hosts pass the host in DEEP_LINK_EXTRA_KEY for MainActivity.onCreate to act on,
     * while home and history add no extra. Any other host returns null, which login treats as a
     * plain launch.
     */
    private TaskStackBuilder buildTaskStackForDeepLink(String deepLink) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        if (deepLink.equalsIgnoreCase(DEEP_LINK_HOME)) {
            taskStackBuilder.addNextIntent(new Intent(this, MainActivity.class));
        } else if (deepLink.equalsIgnoreCase(DEEP_LINK_HISTORY)) {
            taskStackBuilder.addNextIntent(new Intent(this, MainActivity.class));
            taskStackBuilder.addNextIntent(new Intent(this, OrderHistoryActivity.class));
        } else if (deepLink.equalsIgnoreCase(DEEP_LINK_ADDRESS)
                || deepLink.equalsIgnoreCase(DEEP_LINK_CARD)
                || deepLink.equalsIgnoreCase(DEEP_LINK_INBOX)) {
            Intent mainActivity = new Intent(this, MainActivity.class);
            mainActivity.putExtra(DEEP_LINK_EXTRA_KEY, deepLink);
            taskStackBuilder.addNextIntent(mainActivity);
        } else if (deepLink.equalsIgnoreCase(DEEP_LINK_WASH_AND_FOLD) || deepLink.equalsIgnoreCase(DEEP_LINK_POPULAR)
                || deepLink.equalsIgnoreCase(DEEP_LINK_DRY_CLEAN) || deepLink.equalsIgnoreCase(DEEP_LINK_HOUSEHOLD)) {
            Intent mainActivity = new Intent(this, MainActivity.class);
            mainActivity.putExtra(DEEP_LINK_EXTRA_KEY, deepLink);
            taskStackBuilder.addNextIntent(mainActivity);
        } else {
            return null;
        }
        return taskStackBuilder;
    }

    /**
     * Called from onStart each time the activity becomes visible, so the URI is set again after
     * onStop has stopped playback.
     */
    private void initializePlayer() {
        Uri uri = getMedia();
        videoView.setVideoURI(uri);
    }

    private Uri getMedia() {
        // Points at the raw resource named splash in this app's own package.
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

    @Override
    public String getToolbarTitle() {
        return null;
    }
}

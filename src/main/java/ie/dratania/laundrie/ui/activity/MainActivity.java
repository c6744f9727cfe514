/*
 * Hosts the orders list and starts new orders. onCreate fetches Settings asynchronously, adds the
 * orders fragment on a fresh create and acts on any deep-link extra left by LaunchActivity.
 * Address and card open their add screens for a result, while the category hosts wait for
 * Settings. refreshSettings stores the result in mSettings and in shared preferences, then replays
 * a deferred category deep link; createOrder and openCategories need mSettings to be non-null. The
 * static logGoogleEvent helpers are also called from other activities and share one static
 * FirebaseAnalytics field.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import ie.dratania.laundrie.LaundrieApplication;
import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.settings.Settings;
import ie.dratania.laundrie.ui.BaseActivity;
import ie.dratania.laundrie.ui.fragment.OrdersFragment;
import ie.dratania.laundrie.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    /**
     * Static so logGoogleEvent works from other activities; it is set here on create, or lazily by
     * the three-argument overload.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    String TAG = "MainActivity";
    private BroadcastReceiver mBroadcastReceiver;
    private Settings mSettings;
    /**
     * Together with mDeepLink, holds a category deep link until refreshSettings succeeds; the flag
     * is reset there so the link opens only once.
     */
    private boolean mHandleCategoriesDeepLink = false;
    private String mDeepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The FAB may be absent from the layout, hence the null check.
        FloatingActionButton fab = findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createOrder();
                }
            });
        }
        refreshSettings();
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            showOrdersFragment();
        String deepLink;
        // Only address, card and the four category hosts act here; home, history, inbox and any
        // other value take no action in this method.
        if (getIntent().getStringExtra(LaunchActivity.DEEP_LINK_EXTRA_KEY) != null) {
            deepLink = getIntent().getStringExtra(LaunchActivity.DEEP_LINK_EXTRA_KEY);
            if (deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_ADDRESS)) {
                // BaseActivity.onActivityResult refetches the addresses or cards on these codes.
                startActivityForResult(new Intent(getActivity(), AddAddressV2Activity.class), AddressActivity.ADD_EDIT_ADDRESS_REQUEST_CODE);
            } else if (deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_CARD)) {
                startActivityForResult(new Intent(getActivity(), AddCardActivity.class), AddCardActivity.ADD_CARD_REQUEST_CODE);
            } else if (deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_WASH_AND_FOLD)
                    || deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_POPULAR)
                    || deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_DRY_CLEAN)
                    || deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_HOUSEHOLD)) {
                // Settings load asynchronously in refreshSettings, so on a fresh create mSettings
                // is normally still null and the category deep link is stored until they load.
                if (mSettings != null) {
                    openCategories(deepLink);
                } else {
                    mHandleCategoriesDeepLink = true;
                    mDeepLink = deepLink;
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    /**
     * Copies the map into a Bundle and logs the event with an "_android" suffix; for example
     * "order_button_tapped" is logged as "order_button_tapped_android". Before any MainActivity
     * has set mFirebaseAnalytics, the overload below creates it from the application.
     */
    public static void logGoogleEvent(HashMap< String, String > hashMap, String event) {
        logGoogleEvent(hashMap, event + "_android", LaundrieApplication.getInstance());
    }

    /**
     * Every map entry becomes a string parameter. The event name is passed unchanged here; only
     * the two-argument overload adds the suffix.
     */
    public static void logGoogleEvent(HashMap< String, String > hashMap, String event, Context context) {
        Bundle eventParams = new Bundle();
        for (Map.Entry< String, String > entry : hashMap.entrySet()) {
            eventParams.putString(entry.getKey(), entry.getValue());
        }
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        mFirebaseAnalytics.logEvent(event, eventParams);
    }

    private void showOrdersFragment() {
        // from_order is set by OrderPlacedActivity when it returns after checkout, and is passed
        // on to the fragment.
        boolean fromOrderCheckout = getIntent().getBooleanExtra("from_order", false);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, OrdersFragment.newInstance(false, fromOrderCheckout))
                .commit();
    }

    /**
     * Logs the tap before checking Settings, so the event is recorded even when the error dialog
     * is shown.
     */
    public void createOrder() {
        HashMap< String, String > hashMap = new HashMap<>();
        hashMap.put("content_type", "Order_Flow");
        hashMap.put("item_id", "Order_button_tapped");
        MainActivity.logGoogleEvent(hashMap, "order_button_tapped");

        if (mSettings != null) {
            openCategories(null);
        } else {
            DialogUtils.dialogBuilder(getActivity())
                    .setTitle("Cannot Create Order")
                    .setMessage("Please check your internet connection")
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        }
    }

    /**
     * Starts a new order on the categories screen, on the tab that the deep link names (null: the
     * first).
     */
    private void openCategories(String deepLink) {
        TransientOrder.getInstance(true).setSettings(mSettings);
        startActivity(new Intent(this, CategoriesActivity.class).putExtra(LaunchActivity.DEEP_LINK_EXTRA_KEY, deepLink));
    }

    /**
     * On success the settings are also written as Gson JSON to main_prefs under saved_settings,
     * using commit, which writes synchronously. When the request fails or is unsuccessful,
     * mSettings keeps its value, so on a fresh create createOrder shows its error dialog.
     */
    private void refreshSettings() {
        LaundrieClient.getSettings(new Callback< Settings >() {
            @Override
            public void onResponse(Call< Settings > call, Response< Settings > response) {
                if (response.isSuccessful()) {
                    mSettings = response.body();
                    SharedPreferences sharedPreferences = getSharedPreferences("main_prefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("saved_settings", new Gson().toJson(mSettings, Settings.class));
                    editor.commit();

                    Log.i("SETTINGS", "onResponse: " + response.body().toString());
                    // Replays the category deep link deferred in onCreate; the flag is cleared
                    // first so it opens once.
                    if (mHandleCategoriesDeepLink) {
                        mHandleCategoriesDeepLink = false;
                        openCategories(mDeepLink);
                    }
                } else {
                    Log.i("SETTINGS", "onResponse: " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call< Settings > call, Throwable t) {

            }
        });
    }
}

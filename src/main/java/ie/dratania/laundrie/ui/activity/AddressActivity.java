/*
 * Shows AddressFragment to add, edit or delete a saved address, then routes the user on when the
 * fragment reports back. The edit flag and the address data come from the launching intent. The
 * fragment's callbacks close the activity, return to the cart, or go up to MainActivity, and they
 * show a dialog first for deletes and edits. A save also sets RESULT_OK and logs an analytics
 * event.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.autocomplete.AutoAddress;
import ie.dratania.laundrie.ui.BaseActivity;
import ie.dratania.laundrie.ui.fragment.AddressFragment;

import java.util.HashMap;

public class AddressActivity extends BaseActivity {
  /**
   * Extra holding the address argument that is passed straight to the fragment.
   */
  public static final String ADDRESS_ARG_EXTRA = "address_arg";
  public static final String EDIT_ADDRESS_EXTRA = "edit_address";
  public static final int ADD_EDIT_ADDRESS_REQUEST_CODE = 100;
  public static final String ADDRESS_ID_EXTRA = "address_id";
  private String address;
  private AutoAddress autoAddress;
  private AddressFragment fragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address);
    displayHomeAsUp();
    boolean isEditing = getIntent().getBooleanExtra(EDIT_ADDRESS_EXTRA, false);
    // Editing uses a fixed "Edit Address" title; adding uses the string resource.
    setToolbarTitle(isEditing ? "Edit Address" : getString(R.string.title_activity_address));
    String addressArg = "";
    if(getIntent().hasExtra(ADDRESS_ARG_EXTRA)) {
      addressArg = getIntent().getStringExtra(ADDRESS_ARG_EXTRA);
    }
    // The "address" extra is the JSON sent by AddAddressV2Activity; because it is read second, it
    // overrides ADDRESS_ARG_EXTRA when both are present.
    if(getIntent().hasExtra("address")) {
      addressArg = getIntent().getStringExtra("address");
      autoAddress = new Gson().fromJson(address, AutoAddress.class);
    }
    // The address id is null when the intent lacks ADDRESS_ID_EXTRA, since getStringExtra returns
    // null for a missing key.
    fragment = AddressFragment.newInstance(isEditing, addressArg, getIntent().getStringExtra(ADDRESS_ID_EXTRA),
        new AddressFragment.AddAddressCallback() {
          @Override public void onAddressDeleted() {
            dismissProgress();
            showBasicDialog("", "Your address has been deleted", android.R.string.ok, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                // Goes up to MainActivity once the user acknowledges the dialog.
                navigateUpTo(new Intent(getBaseContext(), MainActivity.class));
              }
            });
          }

          @Override public void onAddressAdded() {
            // Set before any navigation so a caller waiting for a result sees success.
            setResult(RESULT_OK);

            HashMap<String, String> contentParams = new HashMap<>();
            contentParams.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Order_Flow");
            contentParams.put(FirebaseAnalytics.Param.ITEM_ID, "Clicked_save");
            MainActivity.logGoogleEvent(contentParams, FirebaseAnalytics.Event.SELECT_CONTENT);


            // This branch follows the fragment's own editing flag, not the local isEditing value.
            if(!fragment.mEditingAddress) {
              if(getIntent().hasExtra("from_cart")) {
                Intent intent = new Intent(AddressActivity.this, CartActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings an existing CartActivity to the front
                // and drops the screens above it, instead of stacking a new cart.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
              } else {
                navigateUpTo(new Intent(getBaseContext(), MainActivity.class));
              }
            } else {
              dismissProgress();
              showBasicDialog("", "Your address has been updated", android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  navigateUpTo(new Intent(getBaseContext(), MainActivity.class));
                }
              });
            }
          }

          @Override public void onCancelled() {
            finish();
          }
        });
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.address_container, fragment)
        .commit();
  }

  @Override public String getToolbarTitle() {
    // Returns null because the title is set in onCreate through setToolbarTitle.
    return null;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow only finishes the activity, unlike the fragment callbacks, which navigate up to
    // MainActivity.
    if(item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}

/*
 * Lets the user add a new address or edit or delete an existing one, through a form, a map marker
 * and a Home/Office/Other tab for its label. newInstance packs an edit flag, an address id and an
 * address JSON into the arguments, and onCreate decodes that JSON either as a saved Address to
 * edit or as an autocomplete suggestion whose full detail is then fetched. displayAddress and
 * setMarker keep the form fields, the marker and the two Address copies in step; they run from the
 * detail callback and from onMapReady, in whichever order those finish. Save, update and delete
 * each go to the server asynchronously and report back through AddAddressCallback.
 */
package ie.dratania.laundrie.ui.fragment;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.AutoCompleteClient;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Address;
import ie.dratania.laundrie.api.models.autocomplete.AddressEcad;
import ie.dratania.laundrie.api.models.autocomplete.AutoAddress;
import ie.dratania.laundrie.parse.store.AddressStore;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.utils.DialogUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Zoom level used whenever moveMapCamera is asked to zoom; it is public, so other classes may
     * read it.
     */
    public static final float DEFAULT_MAP_ZOOM = 15f;
    /**
     * Request codes that onRequestPermissionsResult matches to tell this fragment's permission
     * results apart.
     */
    private final int MAP_LOCATION_PERMISSION_REQUEST_CODE = 90;
    private final int LOCATION_UPDATES_PERMISSION_REQUEST_CODE = 91;
    /**
     * Set back to false once a result arrives for either request code above.
     */
    private boolean mRequestingPermission = false;

    /**
     * Held only in this field, not in the arguments bundle, so every call site checks it for null
     * before use.
     */
    private AddAddressCallback mCallback;
    /**
     * Working copy built from the form and sent when adding; when editing it mirrors the loaded
     * address, but only updateAddress's own copy is sent.
     */
    private Address mParseAddressToSave;
    /**
     * The address decoded from the arguments when editing; updateAddress writes the form into it
     * and sends it, and delete sends it too.
     */
    private Address mParseAddressToEdit;
    private String mAddressToEditId;
    private View mView;
    private GoogleMap mGoogleMap;
    private Marker mMarker;
    private Location mLocation;
    private boolean mReceivingLocationUpdates = false;

    /**
     * Public and set from the "edit_address" argument in onCreate; it chooses update over add on
     * save and which branch displayAddress and setMarker take.
     */
    public boolean mEditingAddress = false;

    /**
     * The autocomplete suggestion decoded from the arguments when not editing; its id keys the
     * detail fetch in getEcadData.
     */
    private AutoAddress autoAddress;
    /**
     * Full address detail from the autocomplete service, null until getEcadData succeeds; once
     * set, its coordinates and postal lines take priority over the edited address.
     */
    private AddressEcad addressEcad;
    private AutoAddress generatedAddresses;


    public static String getName() {
        return "AddressFragment";
    }

    /**
     * Arguments go into a Bundle while the callback is set directly on the instance. The address
     * JSON is read in onCreate as an Address when editAddress is true and as an AutoAddress
     * otherwise.
     */
    public static AddressFragment newInstance(boolean editAddress, String address, String addressId, AddAddressCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("edit_address", editAddress);
        bundle.putString("address_id", addressId);
        bundle.putString("address_arg", address);
        AddressFragment fragment = new AddressFragment();
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Both the add and edit paths start from this fresh object with a Home label and the
        // enabled and active flags on; editing then overwrites it from the loaded address.
        mParseAddressToSave = new Address();
        //The default is living place, so place the correct nick text.
        mParseAddressToSave.setNickText("Home");
        mParseAddressToSave.setEnabled(true);
        mParseAddressToSave.setActive(true);

        Bundle args = getArguments();
        if (args != null) {
            mEditingAddress = args.getBoolean("edit_address", false);
            mAddressToEditId = args.getString("address_id");
            String addressEditJson = args.getString("address_arg", "");
            // The JSON is treated as a saved Address only when it is non-empty and the edit flag
            // is set. Each field is copied across except notes, which updateAddress reads from the
            // form into the edit copy instead.
            if (addressEditJson.length() > 0 && mEditingAddress) {
                Gson gson = new Gson();
                mParseAddressToEdit = gson.fromJson(args.getString("address_arg"), Address.class);

                mParseAddressToSave.setActive(mParseAddressToEdit.isActive());
                mParseAddressToSave.setEnabled(mParseAddressToEdit.isEnabled());
                mParseAddressToSave.setId(mParseAddressToEdit.getId());
                mParseAddressToSave.setCity(mParseAddressToEdit.getCity());
                mParseAddressToSave.setHouseNumber(mParseAddressToEdit.getHouseNumber());
                mParseAddressToSave.setLatitude(mParseAddressToEdit.getLatitude());
                mParseAddressToSave.setLongitude(mParseAddressToEdit.getLongitude());
                mParseAddressToSave.setStreet(mParseAddressToEdit.getStreet());
                mParseAddressToSave.setNick(mParseAddressToEdit.getNick());
                mParseAddressToSave.setNickText(mParseAddressToEdit.getNickText());
                mParseAddressToSave.setZipCode(mParseAddressToEdit.getZipCode());
            }else {
                // Otherwise the argument is taken as an autocomplete suggestion and its detail is
                // requested at once; the reply fills the form and map later through the callback
                // in getEcadData.
                String addressJson = args.getString("address_arg");
                Gson gson = new Gson();
                autoAddress = gson.fromJson(addressJson, AutoAddress.class);
                getEcadData();
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.content_address, container, false);

        // Delete asks for confirmation first, then sends mParseAddressToEdit; the button is shown
        // only in edit mode below. Progress is dismissed on every outcome, and only a successful
        // response reaches onAddressDeleted.
        mView.findViewById(R.id.address_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dialogBuilder(getActivity(), "Delete Address?", "The address will be permanently delete")
                        .setNegativeButton(R.string.nevermind_label, null)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgress("", "Deleting...");
                                AddressStore.deleteAddress(mParseAddressToEdit, new Callback<List<Address>>() {
                                    @Override
                                    public void onResponse(Call<List<Address>> call, Response<List<Address>> response) {
                                        dismissProgress();
                                        if (response.isSuccessful()) {
                                            if (mCallback != null) {
                                                mCallback.onAddressDeleted();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "Error deleting address, please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<Address>> call, Throwable t) {
                                        dismissProgress();
                                        Toast.makeText(getActivity(), "Error deleting address, please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).create().show();
            }
        });

        // mGoogleMap is set only in onMapReady, which follows getMapAsync further down, so this
        // inner block runs only when the view is rebuilt after the map has already loaded.
        // Otherwise setMarker places the marker once the map is ready.
        if (mEditingAddress) {
            mView.findViewById(R.id.address_delete_button).setVisibility(View.VISIBLE);
            displayAddress();
            if (mGoogleMap != null) {
                LatLng addressPoint = new LatLng(mParseAddressToSave.getLatitude(), mParseAddressToSave.getLongitude());
                updateDraggableMarker(addressPoint);
                moveMapCamera(addressPoint, true);
            }
        } else {
            mParseAddressToSave.setNickText("Home");
        }
        // When the map is touched, the enclosing ScrollView is told not to intercept the gesture,
        // so a drag pans the map instead of scrolling the form.
        final ScrollView scrollView = mView.findViewById(R.id.address_scroll_view);
        final NestedScrollingSupportMapFragment mapFragment = (NestedScrollingSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.addTouchCallback(new NestedScrollingSupportMapFragment.OnTouchCallback() {
            @Override
            public void onTouch() {
                if (scrollView != null)
                    scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
        mapFragment.getMapAsync(this);
        setUpTabLayout();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_address, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Save runs the local validation first; nothing is sent if it fails. Editing then
            // updates the loaded address, and a new address goes through the server support check
            // in saveAddress.
            if (validateAddress()) {
                if (mEditingAddress) {
                    updateAddress();
                } else {
                    saveAddress();
                }
            }
            return true;
        } else if (id == android.R.id.home) {
            // The toolbar Up button cancels without saving and leaves the fragment's removal to
            // the callback's owner.
            if (mCallback != null)
                mCallback.onCancelled();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies city, street and zip from the form into mParseAddressToSave and asks it to validate;
     * a non-null result is the message shown to the user. It checks the save copy even when
     * editing, but updateAddress reads the same fields into the edit copy, so both hold the same
     * text.
     */
    private boolean validateAddress() {
        EditText addressInput = mView.findViewById(R.id.address_city_edit_text);
        mParseAddressToSave.setCity(addressInput.getText().toString());
        addressInput = mView.findViewById(R.id.address_street_edit_text);
        mParseAddressToSave.setStreet(addressInput.getText().toString());
        addressInput = mView.findViewById(R.id.address_zip_code_edit_text);
        mParseAddressToSave.setZipCode(addressInput.getText().toString());
        String resMessage = mParseAddressToSave.validate();
        if (resMessage != null) {
            DialogUtils.dialogBuilder(getActivity())
                    .setTitle("Cannot Save Address")
                    .setMessage(resMessage)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
            return false;
        }
        return true;
    }

    /**
     * Fetches full detail for the chosen suggestion, then fills the fields and places the marker.
     * Failures are reported and leave the fields empty and addressEcad null.
     */
    public void getEcadData() {
        // The id is concatenated with an empty string to turn it into the String the client call
        // takes, whatever its declared type.
        AutoCompleteClient.getEcad("" + autoAddress.getAddressId(), new Callback<AddressEcad>() {
            @Override
            public void onResponse(Call<AddressEcad> call, Response<AddressEcad> response) {
                if (response.isSuccessful()) {
                    addressEcad = response.body();
                    // Success fills the form, then places the marker. If the map is not ready yet,
                    // setMarker does nothing here and onMapReady places it later.
                    displayAddress();
                    setMarker();
                } else {
                    showBasicDialog("Error", "Could not get the address details. Please check your connection.", android.R.string.ok);
                }
            }

            @Override
            public void onFailure(Call<AddressEcad> call, Throwable t) {
                showBasicDialog("Error", "Could not get the address details. Please check your connection.", android.R.string.ok);
            }
        });
    }

    /**
     * Reads street, city, zip and notes from the form, then makes two server calls in sequence: a
     * support check for the address, then the add itself. Every failure path dismisses the
     * progress dialog before showing an error.
     */
    private void saveAddress() {
        showProgress("", "Adding address...");
        EditText addressInput = mView.findViewById(R.id.address_street_edit_text);
        mParseAddressToSave.setStreet(addressInput.getText().toString());
        addressInput = mView.findViewById(R.id.address_city_edit_text);
        mParseAddressToSave.setCity(addressInput.getText().toString());
        addressInput = mView.findViewById(R.id.address_zip_code_edit_text);
        mParseAddressToSave.setZipCode(addressInput.getText().toString());
        addressInput = mView.findViewById(R.id.address_notes_edit_text);
        mParseAddressToSave.setNotes(addressInput.getText().toString());
        // Coordinates for a new address come only from the fetched address detail, so an address
        // saved before getEcadData succeeds is sent without them.
        if (addressEcad != null) {
            mParseAddressToSave.setLatitude(addressEcad.getSpatialInfo().getEtrs89().getLocation().getLatitude().floatValue());
            mParseAddressToSave.setLongitude(addressEcad.getSpatialInfo().getEtrs89().getLocation().getLongitude().floatValue());
        }

        LaundrieClient.validateAddress(mParseAddressToSave, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // The check's JSON body must hold a boolean "support"; false stops the flow
                    // with a message and nothing is added.
                    if (!response.body().get("support").getAsBoolean()) {
                        dismissProgress();
                        showBasicDialog("", "The address you have selected is not currently supported. Please select another.", android.R.string.ok);
                    } else {
                        AddressStore.addAddress(mParseAddressToSave, new Callback<Address>() {
                            @Override
                            public void onResponse(Call<Address> call, Response<Address> response) {
                                AddressFragment.this.dismissProgress();
                                if (response.isSuccessful()) {
                                    if (mCallback != null)
                                        mCallback.onAddressAdded();
                                } else {
                                    showBasicDialog("Error", "Could not add address. Please check your connection.", android.R.string.ok);
                                }
                            }

                            @Override
                            public void onFailure(Call<Address> call, Throwable t) {
                                dismissProgress();
                                showBasicDialog("Error", "Could not add address. Please check your connection.", android.R.string.ok);
                            }
                        });
                    }
                } else {
                    dismissProgress();
                    showBasicDialog("Error", "Could not add address. Please check your connection.", android.R.string.ok);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgress();
                showBasicDialog("Error", "Could not add address. Please check your connection.", android.R.string.ok);
            }
        });
    }

    /**
     * Writes the form into the loaded address rather than the save copy and sends it without the
     * support check that adding uses. Its coordinates stay as loaded, and the label changes only
     * if a tab was picked.
     */
    private void updateAddress() {
        showProgress("", "Updating address...");
        EditText addressInput = mView.findViewById(R.id.address_street_edit_text);
        mParseAddressToEdit.setStreet(addressInput.getText().toString());
        addressInput = mView.findViewById(R.id.address_city_edit_text);
        mParseAddressToEdit.setCity(addressInput.getText().toString());
        addressInput = mView.findViewById(R.id.address_zip_code_edit_text);
        mParseAddressToEdit.setZipCode(addressInput.getText().toString());
        addressInput = mView.findViewById(R.id.address_notes_edit_text);
        mParseAddressToEdit.setNotes(addressInput.getText().toString());
        AddressStore.updateAddress(mParseAddressToEdit, new Callback<Void>() {
            @Override
            public void onResponse(Call call, Response response) {
                AddressFragment.this.dismissProgress();
                if (response.isSuccessful()) {
                    if (mCallback != null)
                        mCallback.onAddressAdded();
                } else {
                    showBasicDialog("Error", "Could not update address. Please check your connection.", android.R.string.ok);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                dismissProgress();
                showBasicDialog("Error", "Could not update address. Please check your connection.", android.R.string.ok);
            }
        });
    }

    /**
     * Maps geocoder fields onto the save copy, with handleAddressString turning absent parts into
     * empty strings, and then refreshes the form. A null result leaves everything unchanged.
     */
    private void updateCurrentAddressFromGeocoder(android.location.Address fetchedAddress) {
        if (fetchedAddress == null)
            return;
        mParseAddressToSave.setCity(handleAddressString(fetchedAddress.getLocality()));
        mParseAddressToSave.setStreet(handleAddressString(fetchedAddress.getThoroughfare()));
        mParseAddressToSave.setHouseNumber(handleAddressString(fetchedAddress.getSubThoroughfare()));
        mParseAddressToSave.setZipCode(handleAddressString(fetchedAddress.getPostalCode()));
        mParseAddressToSave.setLatitude(fetchedAddress.getLatitude());
        mParseAddressToSave.setLongitude(fetchedAddress.getLongitude());
        displayAddress();
    }

    /**
     * Detail from the autocomplete service takes priority over the edited address; with neither
     * present the form is left as it is.
     */
    private void displayAddress() {
        String street = "";
        List<String> englishLabelList;
        if(addressEcad != null && autoAddress != null) {
            // The last English postal line becomes the city, and the lines before it are joined
            // with ", " as the street. For example, ["12 Main St", "Ranelagh", "Dublin 6"] gives
            // city "Dublin 6" and street "12 Main St, Ranelagh".
            englishLabelList = addressEcad.getPostalAddress().getEnglish();
            EditText addressInput = mView.findViewById(R.id.address_city_edit_text);
            addressInput.setText(englishLabelList.get(englishLabelList.size() - 1));
            // Each setSelection call puts the cursor at the end of the text just set.
            addressInput.setSelection(addressInput.getText().length());

            for (int i = 0; i < englishLabelList.size() - 1; i++) {
                if (i > 0)
                    street += ", ";
                street += englishLabelList.get(i);
            }
            addressInput = mView.findViewById(R.id.address_street_edit_text);
            addressInput.setText(street);
            addressInput.setSelection(addressInput.getText().length());

            // The zip field is filled only when an Eircode is present, so otherwise it keeps
            // whatever it already held.
            if(addressEcad != null && addressEcad.getEircodeInfo() != null && addressEcad.getEircodeInfo().getEircode() != null) {
                addressInput = mView.findViewById(R.id.address_zip_code_edit_text);
                addressInput.setText(addressEcad.getEircodeInfo().getEircode());
                addressInput.setSelection(addressInput.getText().length());
            }
        }else if(mEditingAddress) {
            EditText addressInput = mView.findViewById(R.id.address_city_edit_text);
            addressInput.setText(mParseAddressToEdit.getCity());
            addressInput.setSelection(addressInput.getText().length());
            addressInput = mView.findViewById(R.id.address_street_edit_text);
            street = mParseAddressToEdit.getStreet();
            addressInput.setText(street);
            addressInput.setSelection(addressInput.getText().length());
            addressInput = mView.findViewById(R.id.address_zip_code_edit_text);
            addressInput.setText(mParseAddressToEdit.getZipCode());
            addressInput.setSelection(addressInput.getText().length());
            addressInput = mView.findViewById(R.id.address_notes_edit_text);
            addressInput.setText(mParseAddressToEdit.getNotes());
            addressInput.setSelection(addressInput.getText().length());
            setMarker();
        }
    }

    private String handleAddressString(String string) {
        if (string == null)
            return "";
        else
            return string;
    }

    public void setCallback(AddAddressCallback callback) {
        mCallback = callback;
    }

    public interface AddAddressCallback {
        void onAddressAdded();

        void onAddressDeleted();

        void onCancelled();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        setMarker();
    }

    /**
     * Runs both from onMapReady and from the detail callback and does nothing until the map
     * exists, so whichever finishes last places the marker. Detail coordinates win over the edited
     * address's own.
     */
    public void setMarker(){
        if (mGoogleMap != null && addressEcad != null) {
            LatLng addressPoint = new LatLng(addressEcad.getSpatialInfo().getEtrs89().getLocation().getLatitude().floatValue(), addressEcad.getSpatialInfo().getEtrs89().getLocation().getLongitude().floatValue());
            updateDraggableMarker(addressPoint);
            moveMapCamera(addressPoint, true);
        }else if(mGoogleMap != null && mEditingAddress) {
            LatLng addressPoint = new LatLng(mParseAddressToEdit.getLatitude(), mParseAddressToEdit.getLongitude());
            updateDraggableMarker(addressPoint);
            moveMapCamera(addressPoint, true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both of this fragment's request codes clear the pending flag; any other code is left to
        // the superclass.
        if (requestCode == MAP_LOCATION_PERMISSION_REQUEST_CODE || requestCode == LOCATION_UPDATES_PERMISSION_REQUEST_CODE) {
            mRequestingPermission = false;
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }

    /**
     * Creates the marker on first use, fixed in place, and moves the same marker on later calls,
     * so the map never shows more than one.
     */
    private void updateDraggableMarker(LatLng latLng) {
        if (mGoogleMap != null) {
            if (mMarker == null) {
                mMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .draggable(false));
            } else {
                mMarker.setPosition(latLng);
            }
        }
    }

    /**
     * With zoom it jumps to DEFAULT_MAP_ZOOM; without it, it recentres at the current zoom.
     * moveCamera changes the view without animation.
     */
    private void moveMapCamera(LatLng latLng, boolean zoom) {
        if (mGoogleMap != null) {
            CameraUpdate cameraUpdate;
            if (zoom) {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_MAP_ZOOM);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
            }
            mGoogleMap.moveCamera(cameraUpdate);
        }
    }

    private void setUpTabLayout() {
        TabLayout tabLayout = mView.findViewById(R.id.address_type_tab_layout);
        if (tabLayout == null)
            return;

        // Tab order sets the nick index used by getTabAt below: 0 Home, 1 Office, 2 Other.
        tabLayout.addTab(tabLayout.newTab().setText("Home"));
        tabLayout.addTab(tabLayout.newTab().setText("Office"));
        tabLayout.addTab(tabLayout.newTab().setText("Other"));

        tabLayout.setSelectedTabIndicatorColor(android.graphics.Color.WHITE);
        tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.tab_normal_text_color), android.graphics.Color.WHITE);
        // The address's nick index picks the starting tab. An index outside 0 to 2 gives a null
        // tab, and the selection is left as it is.
        TabLayout.Tab selectedTab = tabLayout.getTabAt(mParseAddressToSave.getNick());
        if (selectedTab != null) {
            selectedTab.select();
        }

        // The listener is attached after the initial selection, so setting up the tabs neither
        // logs an event nor changes the label.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The analytics event is logged on every tab change, before the null tab check.
                HashMap<String, String> paramHashMap = new HashMap<>();
                paramHashMap.put("content_type", "Order_Flow");
                paramHashMap.put("item_id", "Changed_address_tag");
                MainActivity.logGoogleEvent(paramHashMap, "select_content");
                if (tab == null)
                    return;
                String text;
                if (tab.getText() == null)
                    text = "";
                else
                    text = tab.getText().toString();
                // Only the label text changes, on both copies when editing; the numeric nick index
                // stays as loaded.
                mParseAddressToSave.setNickText(text);
                if (mEditingAddress) {
                    mParseAddressToEdit.setNickText(text);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


}

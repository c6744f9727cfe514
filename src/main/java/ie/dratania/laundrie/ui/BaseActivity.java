/*
 * Supplies the shared screen chrome for the app's activities. setContentView inflates the layout
 * and then binds the toolbar, and onPostCreate wires the navigation drawer if the layout has one.
 * The drawer shows saved addresses and cards in two RecyclerViews backed by the mAddresses and
 * mCards lists. These lists are filled asynchronously from AddressStore and PaymentStore and
 * fetched again when an add-address screen (request 100) or add-card screen (request 77) returns
 * RESULT_OK. Drawer buttons log an analytics event through MainActivity.logGoogleEvent and then
 * open a screen, a confirmation dialog, a call flow or an email chooser. Subclasses supply the
 * toolbar title and may react to drawer slides and state changes.
 */
package ie.dratania.laundrie.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.parse.ParseUser;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Address;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.api.models.UserCard;
import ie.dratania.laundrie.parse.callback.BasicCallback;
import ie.dratania.laundrie.parse.callback.LaundrieParseCallback;
import ie.dratania.laundrie.parse.store.AddressStore;
import ie.dratania.laundrie.parse.store.PaymentStore;
import ie.dratania.laundrie.ui.activity.AddAddressV2Activity;
import ie.dratania.laundrie.ui.activity.AddCardActivity;
import ie.dratania.laundrie.ui.activity.AddressActivity;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.activity.OrderHistoryActivity;
import ie.dratania.laundrie.ui.activity.WelcomeActivity;
import ie.dratania.laundrie.ui.adapter.AddressRecyclerViewAdapter;
import ie.dratania.laundrie.ui.adapter.PaymentRecyclerViewAdapter;
import ie.dratania.laundrie.ui.fragment.ProgressDialogFragment;
import ie.dratania.laundrie.ui.widget.TransparentItemDecorator;
import ie.dratania.laundrie.utils.DialogUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is the base class for the activities of the application,
 * providing the {@link Toolbar} and the navigation drawer.
 */
public abstract class BaseActivity extends AppCompatActivity {

    //Drawer specific values
    private static final int NAVDRAWER_LAUNCH_DELAY = 250;

    /**
     * Static, so it is shared by every activity and reassigned in each onCreate; the cart click
     * handler uses it to log the purchase event.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Sent with the CALL_PHONE request from the contact-us drawer button and matched in
     * onRequestPermissionsResult to show the call dialog once permission is granted.
     */
    private final int CALL_PERMISSION_REQUEST_CODE = 90;

    private Toolbar mToolbar;

    private DrawerLayout mDrawerLayout;

    /**
     * Both adapters are created only in setUpNavDrawer, so they stay null on screens whose layout
     * has no drawer.
     */
    private AddressRecyclerViewAdapter mAddressAdapter;
    private PaymentRecyclerViewAdapter mPaymentsAdapter;

    /**
     * The refresh methods clear and refill this same list and then notify the adapter it was
     * handed to, rather than replacing the list.
     */
    private ArrayList<Address> mAddresses = new ArrayList<>();
    private ArrayList<UserCard> mCards = new ArrayList<>();

    /**
     * Run at most once, on the next drawer open, and then cleared so it cannot fire again.
     */
    private Runnable mDeferredOnDrawerOpenedRunnable;

    /**
     * Holds the most recently shown progress dialog so that dismissProgress can close it from
     * asynchronous callbacks.
     */
    private ProgressDialogFragment mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Runs after the subclass's onCreate has called setContentView, so the drawer views and
     * mToolbar already exist when setUpNavDrawer looks them up.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        //set up the drawer layout
        setUpNavDrawer();
    }

    /**
     * Only the layout-id overload is overridden, so the toolbar is bound only when a subclass
     * inflates by resource id.
     */
    @Override
    public void setContentView(int layoutId)
    {
        super.setContentView(layoutId);

        setUpToolbar();
    }

    /**
     * Null before setContentView, or when the layout has no view with the toolbar id.
     */
    public Toolbar getmToolbar()
    {
        return mToolbar;
    }

    protected void setToolbarTitle(int id)
    {
        // Looked up on each call; layouts without this text view make the call a no-op.
        TextView toolbarTitleTextView = findViewById(R.id.toolbar_title_text_view);
        if (toolbarTitleTextView != null)
        {
            toolbarTitleTextView.setText(id);
        }
    }

    protected void setToolbarTitle(String title)
    {
        TextView toolbarTitleTextView = findViewById(R.id.toolbar_title_text_view);
        if (toolbarTitleTextView != null)
        {
            // A null title is shown as an empty string instead of being passed to setText.
            toolbarTitleTextView.setText(title == null ? "" : title);
        }
    }


    /**
     * Called once from setContentView during the subclass's onCreate, so it may only rely on state
     * that exists at that point; returning null shows an empty title.
     */
    public abstract String getToolbarTitle();

    /**
     * Returns early for layouts without a drawer. Otherwise it hooks the toolbar icon, the drawer
     * listener and the buttons, builds both lists and starts both fetches. Each call adds one more
     * drawer listener and replaces both adapters.
     */
    public void setUpNavDrawer()
    {
        mDrawerLayout = findViewById(R.id.drawer_layout);

        if (mDrawerLayout == null)
        {
            return;
        }
        mDrawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // The toolbar is bound by setContentView before this runs, so the drawer icon is attached
        // only when the layout has a toolbar.
        if (mToolbar != null)
        {
            //Set up the toolbar icon
            mToolbar.setNavigationIcon(R.drawable.ic_drawer);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            });
        }

        //set up the drawer layout
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                onNavDrawerSlide(slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                HashMap<String, String> params = new HashMap<>();
                params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                params.put(FirebaseAnalytics.Param.ITEM_ID, "Clicked_profile_button");

                MainActivity.logGoogleEvent(params, "clicked_profile_button");

                // The deferred action is run, then nulled, so it fires on exactly one drawer open.
                if (mDeferredOnDrawerOpenedRunnable != null)
                {
                    mDeferredOnDrawerOpenedRunnable.run();
                    mDeferredOnDrawerOpenedRunnable = null;
                }
                onNavDrawerStateChanged(true, false);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                onNavDrawerStateChanged(false, false);
            }

            @Override
            public void onDrawerStateChanged(int newState)
            {
                // The second argument is true while the drawer is being dragged or settling, and
                // false once it comes to rest.
                onNavDrawerStateChanged(isNavDrawerOpen(), newState != DrawerLayout.STATE_IDLE);
            }
        });

        TextView navDrawerEmailTextView = findViewById(R.id.nav_drawer_email_text_view);
        // The signed-in user's email is shown only when a current user exists; otherwise the text
        // view keeps its layout text.
        if (User.currentUser() != null)
        {
            navDrawerEmailTextView.setText(User.currentUser().getEmail());
        }

        //sign out button
        View view = findViewById(R.id.nav_drawer_logout_button);
        // All drawer buttons share drawerItemsClickListener, which dispatches on the clicked
        // view's id.
        view.setOnClickListener(drawerItemsClickListener);

        //order history button
        view = findViewById(R.id.nav_drawer_view_order_history_button);
        view.setOnClickListener(drawerItemsClickListener);

        //add another payment button
        view = findViewById(R.id.nav_drawer_add_another_payment_button);
        view.setOnClickListener(drawerItemsClickListener);

        //add another address button
        view = findViewById(R.id.nav_drawer_add_another_address_button);
        view.setOnClickListener(drawerItemsClickListener);

        view = findViewById(R.id.nav_drawer_contact_us_button);
        view.setOnClickListener(drawerItemsClickListener);

        view = findViewById(R.id.nav_drawer_email_us_button);
        view.setOnClickListener(drawerItemsClickListener);

        view = findViewById(R.id.nav_drawer_privacy_button);
        view.setOnClickListener(drawerItemsClickListener);

        // getDimension returns a pixel value as a float, which is truncated to int for the spacing
        // decorator used by both lists.
        int dividerOffset = (int) getResources().getDimension(R.dimen.nav_drawer_recycler_view_divider_offset);

        //add saved payments to the linear layout
        mPaymentsAdapter = new PaymentRecyclerViewAdapter(mCards, new PaymentRecyclerViewAdapter.PaymentOnItemClickListener()
        {
            // Deleting a card logs the tap, asks for confirmation, shows a progress dialog and
            // deletes the card remotely; the local row is removed only after the store reports
            // success.
            @Override
            public void onDeleteClick(final UserCard card, final int position)
            {
                HashMap<String, String> params = new HashMap<>();
                params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                params.put(FirebaseAnalytics.Param.ITEM_ID, "Clicked_delete_card");

                MainActivity.logGoogleEvent(params, "select_content");

                DialogUtils.dialogBuilder(BaseActivity.this.getActivity())
                        .setTitle("Delete UserCard?")
                        .setMessage("The card will be permanently deleted")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.delete_label, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The progress dialog goes up before the asynchronous delete, and
                                // both callbacks below dismiss it.
                                showProgress("Please wait...", "");
                                PaymentStore.deleteCard(card.getId(), new BasicCallback()
                                {
                                    @Override
                                    public void success()
                                    {
                                        // Removes by the adapter position captured at click time,
                                        // then animates only that row out instead of rebinding the
                                        // whole list.
                                        mCards.remove(position);
                                        mPaymentsAdapter.notifyItemRemoved(position);
                                        dismissProgress();
                                    }

                                    @Override
                                    public void failure(String errorMessage)
                                    {
                                        // The error text comes from the store callback; the dialog
                                        // is shown first and the progress is dismissed after it.
                                        showBasicDialog("Delete UserCard", errorMessage, android.R.string.ok);
                                        dismissProgress();
                                    }
                                });
                            }
                        }).create().show();
            }

            // Tapping a card row does nothing; only the delete action is handled.
            @Override
            public void onItemClick(UserCard card, int position)
            {
            }
        }, true);

        // Configured the same way as the address list below: linear layout, spacing decorator and
        // nested scrolling turned off.
        RecyclerView paymentsRecyclerView = findViewById(R.id.nav_drawer_payment_recycler_view);
        paymentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        paymentsRecyclerView.addItemDecoration(new TransparentItemDecorator(dividerOffset));
        paymentsRecyclerView.setNestedScrollingEnabled(false);
        paymentsRecyclerView.setAdapter(mPaymentsAdapter);

        // Started only after mPaymentsAdapter is assigned, because the success callback skips the
        // update while the adapter is null.
        refreshPaymentDetails();

        //set up the list view of saved addresses
        mAddressAdapter = new AddressRecyclerViewAdapter(mAddresses, new AddressRecyclerViewAdapter.AddressClickListener()
        {
            @Override
            public void onAddressClick(Address address, int position)
            {

                HashMap<String, String> params = new HashMap<>();
                params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                params.put(FirebaseAnalytics.Param.ITEM_ID, "Selected_existing_address");

                MainActivity.logGoogleEvent(params, "select_content");

                // The adapter's last row acts as an "add address" entry. Any other row opens the
                // editor with the id, an edit flag and the address as JSON. Both paths use request
                // 100, so a RESULT_OK return refetches the list.
                if (!mAddressAdapter.isLast(position))
                {
                    Intent intent = new Intent(BaseActivity.this, AddressActivity.class);
                    intent.putExtra(AddressActivity.ADDRESS_ID_EXTRA, address.getId());
                    intent.putExtra(AddressActivity.EDIT_ADDRESS_EXTRA, true);
                    // Gson serializes the whole Address so the editor can rebuild it without
                    // fetching it again.
                    intent.putExtra(AddressActivity.ADDRESS_ARG_EXTRA, new Gson().toJson(address, Address.class));
                    startActivityForResult(intent, AddressActivity.ADD_EDIT_ADDRESS_REQUEST_CODE);
                }
                else
                {
                    Intent intent = new Intent(BaseActivity.this, AddAddressV2Activity.class);
                    startActivityForResult(intent, AddressActivity.ADD_EDIT_ADDRESS_REQUEST_CODE);
                }
            }
        });

        RecyclerView addressRecyclerView = findViewById(R.id.nav_drawer_addresses_recycler_view);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressRecyclerView.addItemDecoration(new TransparentItemDecorator(dividerOffset));
        addressRecyclerView.setNestedScrollingEnabled(false);
        addressRecyclerView.setAdapter(mAddressAdapter);

        //Refresh the list of addresses
        refreshAddresses();
    }

    /**
     * Determines if the navigation draw is currently open
     *
     * @return true if the navigation is open else false
     */
    protected boolean isNavDrawerOpen()
    {
        // False when the layout has no drawer, so callers such as onBackPressed fall through to
        // default behaviour.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Closes the navigation drawer if it is open
     */
    protected void closeNavDrawer()
    {
        // Safe to call on screens without a drawer, where it does nothing.
        if (mDrawerLayout != null)
        {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Called whenever the navigation drawer state changes
     */
    protected void onNavDrawerStateChanged(boolean isOpen, boolean isNotIdle)
    {
    }

    /**
     * Called when the navigation drawer slides
     *
     * @param progress The progress of the slide, between 0 and 1.
     */
    protected void onNavDrawerSlide(float progress)
    {
    }

    /**
     * This acts as a click listener for all items in the drawer
     */
    private final View.OnClickListener drawerItemsClickListener = new View.OnClickListener()
    {
        // Each branch logs its own analytics event before acting, so every tap is recorded even if
        // the user then cancels a dialog.
        @Override
        public void onClick(final View v)
        {
            switch (v.getId())
            {
                case R.id.nav_drawer_logout_button:
                    // The params variable is declared in the first case and reused by the later
                    // cases, because all cases of a switch share one scope.
                    HashMap<String, String> params = new HashMap<>();
                    params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                    params.put(FirebaseAnalytics.Param.ITEM_ID, "Clicked_logout");

                    MainActivity.logGoogleEvent(params, "clicked_logout");

                    //ask for confirmation before logging out
                    DialogUtils.dialogBuilder(getActivity())
                            .setTitle(R.string.logout_label)
                            .setMessage("Are you sure you want to logout?")
                            .setNegativeButton(R.string.nevermind_label, null)
                            .setPositiveButton(R.string.logout_label, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    //clear all local data
                                    Realm realm = Realm.getDefaultInstance();
                                    // The whole local Realm database is wiped inside one
                                    // transaction before the Parse session ends, so no cached data
                                    // outlives the signed-in user.
                                    realm.beginTransaction();
                                    realm.deleteAll();
                                    realm.commitTransaction();
                                    realm.close();

                                    ParseUser.logOut();
                                    Intent welcomeSignInIntent = new Intent(getActivity(), WelcomeActivity.class);
                                    // CLEAR_TASK together with NEW_TASK empties the back stack, so
                                    // pressing back on the welcome screen cannot return to a
                                    // signed-in screen.
                                    welcomeSignInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(welcomeSignInIntent);
                                    finish();
                                }
                            }).create().show();
                    break;
                case R.id.nav_drawer_view_order_history_button:
                    params = new HashMap<>();
                    params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                    params.put(FirebaseAnalytics.Param.ITEM_ID, "Clicked_order_history");

                    MainActivity.logGoogleEvent(params, "clicked_order_history");


                    OrderHistoryActivity.start(getActivity());
                    break;
                case R.id.nav_drawer_add_another_payment_button:
                    params = new HashMap<>();
                    params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                    params.put(FirebaseAnalytics.Param.ITEM_ID, "Clicked_add_another_card");

                    MainActivity.logGoogleEvent(params, "clicked_add_another_card");


                    Intent addCardIntent = new Intent(getActivity(), AddCardActivity.class);
                    // The request code is matched in onActivityResult to refetch the card list
                    // after a card is added.
                    startActivityForResult(addCardIntent, AddCardActivity.ADD_CARD_REQUEST_CODE);
                    break;
                case R.id.nav_drawer_add_another_address_button:
                    params = new HashMap<>();
                    params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Order_Flow");
                    params.put(FirebaseAnalytics.Param.ITEM_ID, "Clicked_add_another_address");

                    MainActivity.logGoogleEvent(params, "clicked_add_another_address");


                    Intent addAddressIntent = new Intent(BaseActivity.this, AddAddressV2Activity.class);
                    // Uses the same request code as the address list, so a successful add
                    // refetches the addresses.
                    startActivityForResult(addAddressIntent, AddressActivity.ADD_EDIT_ADDRESS_REQUEST_CODE);
                    break;
                case R.id.nav_drawer_contact_us_button:
                    params = new HashMap<>();
                    params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                    params.put(FirebaseAnalytics.Param.ITEM_ID, "Clicked_contact_us");

                    MainActivity.logGoogleEvent(params, "clicked_contact_us");

                    // Without CALL_PHONE the permission is requested first, and the dialog appears
                    // only from onRequestPermissionsResult after it is granted; if already
                    // granted, the dialog is shown directly.
                    if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    {

                        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST_CODE);
                    }
                    else
                    {
                        showContactUsDialog();
                    }
                    break;
                case R.id.nav_drawer_email_us_button:
                    params = new HashMap<>();
                    params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                    params.put(FirebaseAnalytics.Param.ITEM_ID, "Clicked_email_us");

                    MainActivity.logGoogleEvent(params, "clicked_email_us");

                    showEmailUsChooser();
                    break;
                default:
                    break;
            }
        }
    };

    //Payments and Address functionality

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PERMISSION_REQUEST_CODE)
        {
            // Only one permission was requested, so the first result decides; an empty array means
            // the request was interrupted, and then nothing is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                showContactUsDialog();
            }
        }
    }

    /**
     * Fetches the current list of Addresses from the cloud
     */
    private void refreshAddresses()
    {
        // Only a successful HTTP response replaces the list; a non-success status or a network
        // failure leaves the current addresses on screen unchanged.
        AddressStore.fetchAllAddresses(new Callback<List<Address>>()
        {
            @Override
            public void onResponse(Call<List<Address>> call, Response<List<Address>> response)
            {
                if (response.isSuccessful())
                {
                    mAddresses.clear();
                    mAddresses.addAll(response.body());
                    mAddressAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Address>> call, Throwable t)
            {
            }
        });
    }

    /**
     * Fetches the current payment details from the cloud.
     */
    private void refreshPaymentDetails()
    {
        // Failures are only printed, so the drawer keeps whatever cards it showed before.
        PaymentStore.fetchCardsForCurrentUser(new LaundrieParseCallback<ArrayList<UserCard>>()
        {
            @Override
            public void success(ArrayList<UserCard> userCards)
            {
                // Guards the case where the callback arrives while mPaymentsAdapter is null; the
                // result is then dropped rather than stored.
                if (mPaymentsAdapter != null)
                {
                    mCards.clear();
                    mCards.addAll(userCards);
                    mPaymentsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(Exception e)
            {
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens an email chooser with pre populated details
     */
    public void showEmailUsChooser()
    {
        // The MIME type message/rfc822 restricts the chooser to apps that handle email; the
        // recipient and subject are filled in before it opens.
        ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .setEmailTo(new String[]{"help@support.example"})
                .setSubject("Laundrie app feedback")
                .setChooserTitle("Send Email")
                .startChooser();
    }

    /**
     * Shows the contact us dialog
     */
    public void showContactUsDialog()
    {

        // Confirming places the call directly with ACTION_CALL, which requires the CALL_PHONE
        // permission rather than opening the dialer.
        DialogUtils.dialogBuilder(this)
                .setTitle("Call?")
                .setMessage("015550100")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:015550100"));

                        // Permission is checked again here because it can be revoked while the
                        // dialog is open; if it is missing, the call is skipped and permission is
                        // requested again.
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        {
                            requestPermission();//Request Permission
                            return;
                        }
                        startActivity(intent);
                    }
                }).create().show();

    }

    /**
     * Requests system permissions
     */
    public void requestPermission()
    {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        // This request uses 6735, not CALL_PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, permissions, 6735);
    }

    /**
     * Called to display the home button on the icon as up
     */
    public void displayHomeAsUp()
    {
        // Null when no support action bar was set, which happens when the layout has no toolbar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    private void setUpToolbar()
    {
        // The toolbar is optional; without one no support action bar is installed, and only the
        // title text view, if present, is updated.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null)
        {
            setSupportActionBar(mToolbar);
        }
        // The title is applied after setSupportActionBar so that it goes to the custom title text
        // view in the inflated layout.
        setToolbarTitle(getToolbarTitle());
    }

    public void showSnackBar(String message)
    {
        // A layout without a root_view id silently shows no snackbar.
        View rootView = findViewById(R.id.root_view);
        if (rootView != null)
        {
            Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a simple alert dialog with positive button text.
     *
     * @param title                   The string for the alert dialog title
     * @param message                 The string for the alert dialog message
     * @param positiveButtonTextResId The string resource id for the positive button's text
     */
    public void showBasicDialog(String title, String message, final int positiveButtonTextResId)
    {
        // Passing a null listener makes the button simply dismiss the dialog.
        showBasicDialog(title, message, positiveButtonTextResId, null);
    }

    public void showBasicDialog(String title, String message, final int positiveButtonTextResId, DialogInterface.OnClickListener onClickListener)
    {
        DialogUtils.dialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonTextResId, onClickListener)
                .create().show();

    }

    /**
     * Shows the toolbar cart icon
     */
    protected void showToolbarCartIcon()
    {

        // Makes the cart container visible and clickable; updateToolbarCartIconCountTextView later
        // hides it again whenever the count is 0.
        if (mToolbar != null)
        {
            View viewCartContainer = mToolbar.findViewById(R.id.toolbar_view_cart_container);
            viewCartContainer.setVisibility(View.VISIBLE);
            viewCartContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // An empty cart ignores the tap entirely: no screen opens and nothing is
                    // logged.
                    if (TransientOrder.getInstance(true).getCart().itemCount() > 0)
                    {
                        // Request code 123 is not handled by onActivityResult here, so subclasses
                        // that care about the cart result must check it themselves.
                        startActivityForResult(new Intent(getActivity(), CartActivity.class), 123);

                        //Clicked on cart button
                        HashMap<String, String> params = new HashMap<>();
                        params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Order_Flow");
                        params.put(FirebaseAnalytics.Param.ITEM_ID, "Cart_button_tapped");
                        MainActivity.logGoogleEvent(params, "select_content");

                        //Checkout cart items
                        params = new HashMap<>();
                        params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Ecommerce");
                        params.put(FirebaseAnalytics.Param.ITEM_ID, "Checkout");
                        MainActivity.logGoogleEvent(params, "select_content");

                        // Builds a purchase event with one Bundle per order item (name, category,
                        // price and quantity, all as strings), plus the coupon, the EUR currency
                        // and level "1". For example, an order with two items produces an ITEMS
                        // list of two Bundles.
                        Order order = TransientOrder.getInstance(true).getOrder();
                        if (order != null)
                        {
                            Bundle bundle;
                            RealmList<Item> items = order.getItems();
                            ArrayList<Bundle> arrayList = new ArrayList<>();

                            Item item;
                            for (int i = 0; i < items.size(); i++)
                            {
                                item = items.get(i);
                                bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getName());
                                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item.getCategoryId());
                                // The price is taken from the item's price object and stored as
                                // its string form.
                                bundle.putString(FirebaseAnalytics.Param.PRICE, String.valueOf(item.getPrice().getValue()));
                                bundle.putString(FirebaseAnalytics.Param.QUANTITY, String.valueOf(item.getCount()));
                                arrayList.add(bundle);
                            }

                            bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.COUPON, String.valueOf(order.getCoupon()));
                            bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, arrayList);
                            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
                            bundle.putString(FirebaseAnalytics.Param.LEVEL, "1");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                        }
                    }
                }
            });
        }

    }

    /**
     * A count of 0 hides both the badge and the whole cart container, while a count of 3 shows "3"
     * and makes the container visible again.
     */
    protected void updateToolbarCartIconCountTextView(int count)
    {
        if (mToolbar != null)
        {

            // Unlike the container below, the count view is not null-checked, so the toolbar
            // layout must contain it.
            TextView cartCountTextView = mToolbar.findViewById(R.id.toolbar_cart_count_text_view);
            cartCountTextView.setText(String.valueOf(count));
            cartCountTextView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

            View viewCartContainer = mToolbar.findViewById(R.id.toolbar_view_cart_container);
            if (viewCartContainer != null)
            {
                viewCartContainer.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Returns to the parent activity declared in the manifest, recreating it if
                // needed, rather than just finishing this one.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK triggers a refetch, so cancelling an add screen leaves both lists as they
        // were.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddressActivity.ADD_EDIT_ADDRESS_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            //refresh the addresses
            refreshAddresses();
        }
        else if (requestCode == AddCardActivity.ADD_CARD_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            //refresh payment details
            refreshPaymentDetails();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first; only a second press leaves the screen.
        if ((isNavDrawerOpen()))
        {
            closeNavDrawer();
        }
        else
        {
            super.onBackPressed();
        }
    }


    /**
     * Lets anonymous inner classes get the activity as a Context without writing
     * BaseActivity.this.
     */
    protected final Activity getActivity()
    {
        return this;
    }

    /**
     * Shows a progress dialog
     *
     * @param title   The title of the progress dialog
     * @param message The message of the progress dialog
     */
    protected void showProgress(String title, String message)
    {
        // Each call replaces mProgress, so dismissProgress only closes the most recently shown
        // dialog.
        mProgress = ProgressDialogFragment.showProgressDialog(getSupportFragmentManager(),
                message, title, false, null);
    }

    /**
     * Dismisses the progress dialog
     */
    protected void dismissProgress()
    {
        if (mProgress != null)
        {
            // Allowing state loss keeps a late asynchronous callback from throwing when it arrives
            // after the activity has saved its state.
            mProgress.dismissAllowingStateLoss();
        }
    }
}

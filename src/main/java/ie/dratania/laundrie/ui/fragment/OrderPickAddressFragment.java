/*
 * Lets the user choose a saved address as either the pickup or the delivery address of the order
 * in progress, depending on a flag set at creation. Addresses are fetched with Retrofit on every
 * resume into the list the adapter was built with. Picking one writes it to the TransientOrder
 * instance chosen by the new_order argument, clears the time choices tied to the old address, and
 * pops back. Both the add button and any row index beyond the address list ask the host, through
 * the callback, to open AddressFragment.
 */
package ie.dratania.laundrie.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Address;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.parse.store.AddressStore;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.adapter.AddressRecyclerViewAdapter;
import ie.dratania.laundrie.ui.widget.TransparentItemDecorator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderPickAddressFragment extends BaseFragment {

    /**
     * Argument key for which address this screen sets; onCreate reads it with false as default,
     * which means the delivery address.
     */
    public static final String IS_PICKUP_ADDRESS_EXTRA = "isPickupAddress";
    public final static String NEW_ORDER = "new_order";

    private CartActivity.FragmentNextCallback mCallback;
    private AddressRecyclerViewAdapter mAdapter;
    private boolean mIsPickupAddress;

    private ArrayList<Address> mAddresses = new ArrayList<>();
    private boolean newOrder = true;

    /**
     * Both flags go into the arguments Bundle; the callback is held only as a field through
     * setCallback.
     */
    public static OrderPickAddressFragment newInstance(Boolean newOrder, CartActivity.FragmentNextCallback callback, boolean isPickupAddress) {
        Bundle args = new Bundle();
        args.putBoolean(IS_PICKUP_ADDRESS_EXTRA, isPickupAddress);
        OrderPickAddressFragment fragment = new OrderPickAddressFragment();
        args.putBoolean(NEW_ORDER, newOrder);
        fragment.setArguments(args);
        fragment.setCallback(callback);

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // Reading the flags in onCreate sets them before onCreateView builds the click handler
        // that uses them.
        if (arguments != null) {
            mIsPickupAddress = arguments.getBoolean(IS_PICKUP_ADDRESS_EXTRA, false);
            newOrder = arguments.getBoolean(NEW_ORDER, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_pick_address, container, false);

        mAdapter = new AddressRecyclerViewAdapter(mAddresses, new AddressRecyclerViewAdapter.AddressClickListener() {
            @Override
            public void onAddressClick(Address address, int addressIndex) {
                // An index equal to or past the list size has no address behind it, so it opens
                // the address form just like the add button; with three addresses, index 3 takes
                // this branch.
                if (addressIndex >= mAddresses.size()) {
                    if (mCallback != null) {
                        mCallback.nextTo(AddressFragment.getName(), null);
                    }
                } else {
                    // A pickup change resets the pickup window as well as the delivery window; a
                    // delivery change resets only the delivery window.
                    if (mIsPickupAddress) {
                        TransientOrder.getInstance(newOrder).setPickupAddress(address);
                        // remove date on change.
                        TransientOrder.getInstance(newOrder).setPickupDate(null);
                        TransientOrder.getInstance(newOrder).setmPickupDateTo(null);
                    } else {
                        TransientOrder.getInstance(newOrder).setDeliveryAddress(address);
                    }
                    // clear both delivery date to and from
                    TransientOrder.getInstance(newOrder).setDeliveryDate(null);
                    TransientOrder.getInstance(newOrder).setmDeliveryDateTo(null);
                    // Going back lets the previous screen read the new address and the cleared
                    // times from TransientOrder.
                    getActivity().onBackPressed();
                }
            }
        });

        root.findViewById(R.id.order_pick_address_add_another_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCallback != null) {
                    mCallback.nextTo(AddressFragment.getName(), null);
                }
            }
        });

        int dividerOffset = (int)getResources().getDimension(R.dimen.nav_drawer_recycler_view_divider_offset);
        RecyclerView recyclerView = root.findViewById(R.id.order_pick_address_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new TransparentItemDecorator(dividerOffset));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume refreshes the list after returning from AddressFragment with a
        // new address.
        refreshAddresses();
    }

    private void refreshAddresses() {

        showProgress("", "Getting addresses\nPlease wait");

        AddressStore.fetchAllAddresses(new Callback<List<Address>>() {
            @Override
            public void onResponse(Call<List<Address>> call, Response<List<Address>> response) {
                dismissProgress();

                // On an HTTP success the body replaces the whole list in place and the adapter
                // redraws all rows.
                if (response.isSuccessful()) {
                    mAddresses.clear();
                    mAddresses.addAll(response.body());
                    mAdapter.notifyDataSetChanged();

                } else {
                    // On an HTTP error the server's error body text becomes the dialog message; if
                    // reading it throws, only the stack trace is printed.
                    try {
                        showBasicDialog("Error", response.errorBody().string(), android.R.string.ok);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Address>> call, Throwable t) {
                // A network failure only removes the progress dialog; no message is shown and the
                // old list stays.
                dismissProgress();
            }
        });
    }

    /**
     * Fixed tag for this screen, matching the class name.
     */
    public static String getName() {
        return "OrderPickAddressFragment";
    }

    public void setCallback(CartActivity.FragmentNextCallback callback) {
        this.mCallback = callback;
    }
}

/*
 * Lets the user choose the pickup and delivery addresses for an order held in
 * TransientOrder.getInstance(newOrder), where the flag picks a new order or an existing one.
 * onCreateView inflates the layout once and reads the flag. onActivityCreated then copies both
 * addresses from the transient order. If either is missing it fetches the saved addresses and
 * fills each gap with the first one. The switch copies pickup into delivery and animates the
 * delivery row shut or open. Tapping a row opens OrderPickAddressFragment through the callback,
 * and Next writes both addresses back and calls nextFrom.
 */
package ie.dratania.laundrie.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Address;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.parse.store.AddressStore;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderAddressesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the flag that picks which TransientOrder instance this screen reads and
     * writes.
     */
    public static final String NEW_ORDER = "new_order";

    /**
     * Null until it is read from the transient order or defaulted by refreshAddresses;
     * updateAddressViews only draws it when it is set.
     */
    private Address mPickupAddress;

    /**
     * Set to the pickup address itself, the same object, while the switch is on.
     */
    private Address mDeliveryAddress;

    /**
     * Filled by refreshAddresses, which appends with addAll, so a second fetch adds to the entries
     * already here; only index 0 is ever read.
     */
    private ArrayList<Address> mAddresses = new ArrayList<>();

    /**
     * Passed in through newInstance rather than the argument Bundle; every use below checks it for
     * null first.
     */
    private CartActivity.FragmentNextCallback mFragmentNextCallback;

    /**
     * Inflated once and cached, so a later onCreateView returns the same view with its listeners
     * and text already in place.
     */
    private View mView;

    /**
     * Pixel height the delivery container grows back to when the switch is turned off.
     */
    private int mHeightExpanded;

    private SwitchCompat mSwitchCompat;

    /**
     * Stays true when no arguments were given; onCreateView overwrites it from NEW_ORDER.
     */
    private boolean newOrder = true;

    /**
     * The Boolean is unboxed by putBoolean, so it must not be null.
     */
    public static OrderAddressesFragment newInstance(Boolean newOrder, CartActivity.FragmentNextCallback callback) {
        Bundle args = new Bundle();
        OrderAddressesFragment fragment = new OrderAddressesFragment();
        args.putBoolean(NEW_ORDER, newOrder);
        fragment.setArguments(args);
        fragment.setFragmentNextCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getDimension returns a float in pixels and the cast drops the fraction, so 120.6 px
        // becomes 120.
        mHeightExpanded = (int) getResources().getDimension(R.dimen.address_cell_height);
    }

    /**
     * Turning the switch on copies pickup into delivery, both in the field and in the transient
     * order. Turning it off leaves mDeliveryAddress as it was and only reopens the row.
     */
    private CompoundButton.OnCheckedChangeListener mSwitchCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            HashMap<String, String> params = new HashMap<>();
            params.put("content_type", "Order_Flow");
            params.put("item_id", "Toggled_delivery_same_as_pickup");
            MainActivity.logGoogleEvent(params, "select_content");

            if (isChecked) {
                mDeliveryAddress = mPickupAddress;
                TransientOrder.getInstance(newOrder).setDeliveryAddress(mPickupAddress);
                updateAddressViews();
            }
            // mView is non-null here because this listener is only attached in onCreateView, after
            // inflation.
            final View deliveryAddressContainer = mView.findViewById(R.id.order_addresses_delivery_address_container);

            // Collapse the delivery address when it matches the pickup, expand it otherwise
            ValueAnimator heightAnimator;
            ObjectAnimator alphaAnimator;
            if (isChecked) {
                // Each run starts from the current height and alpha, so toggling again
                // mid-animation carries on from where the row is. For example, a fully open 120 px
                // row checked goes 120 to 0 over 300 ms.
                heightAnimator = ValueAnimator.ofInt(deliveryAddressContainer.getHeight(), 0);
                alphaAnimator = ObjectAnimator.ofFloat(deliveryAddressContainer, "alpha", deliveryAddressContainer.getAlpha(), 0);
            } else {
                heightAnimator = ValueAnimator.ofInt(deliveryAddressContainer.getHeight(), mHeightExpanded);
                alphaAnimator = ObjectAnimator.ofFloat(deliveryAddressContainer, "alpha", deliveryAddressContainer.getAlpha(), 1);
            }
            // A ValueAnimator only produces numbers. This listener writes each one into the layout
            // height and calls requestLayout so the row resizes every frame, while the
            // ObjectAnimator sets alpha on the view directly.
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int newValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams params = deliveryAddressContainer.getLayoutParams();
                    params.height = newValue;
                    deliveryAddressContainer.requestLayout();
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(heightAnimator, alphaAnimator);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Skips all setup on later calls, so listeners are attached once and the flag is read only
        // on first inflation.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order_addresses, container, false);

            Bundle bundle = getArguments();
            if (bundle != null) {
                newOrder = bundle.getBoolean(NEW_ORDER, true);
            }

            mSwitchCompat = mView.findViewById(R.id.order_addresses_switch);
            mSwitchCompat.setOnCheckedChangeListener(mSwitchCheckedChangeListener);

            View nextButton = mView.findViewById(R.id.order_addresses_next_button);
            nextButton.setOnClickListener(this);

            View pickUpAddressContainer = mView.findViewById(R.id.order_addresses_pickup_address_container);
            pickUpAddressContainer.setOnClickListener(this);

            View deliveryAddressContainer = mView.findViewById(R.id.order_addresses_delivery_address_container);
            deliveryAddressContainer.setOnClickListener(this);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so newOrder already holds the argument value when the transient
        // order is chosen.
        mPickupAddress = TransientOrder.getInstance(newOrder).getPickupAddress();
        mDeliveryAddress = TransientOrder.getInstance(newOrder).getDeliveryAddress();
        updateAddressViews();
        // Addresses already on the transient order are kept; a fetch only fills the ones still
        // null.
        if (mPickupAddress == null || mDeliveryAddress == null) {
            refreshAddresses();
        }
    }

    private void refreshAddresses() {
        showProgress("", "Getting addresses\nPlease wait");

        AddressStore.fetchAllAddresses(new Callback<List<Address>>() {
            @Override
            public void onResponse(Call<List<Address>> call, Response<List<Address>> response) {
                // Closed on both success and failure so the progress dialog never stays up.
                dismissProgress();
                if (response.isSuccessful()) {
                    mAddresses.addAll(response.body());

                    // An empty list leaves any missing address null, and Next then shows the
                    // choose-addresses dialog.
                    if (mAddresses.size() > 0) {
                        // Both gaps take the same first address, so with no saved choice pickup
                        // and delivery start out equal.
                        if (mPickupAddress == null) {
                            mPickupAddress = mAddresses.get(0);
                        }

                        if (mDeliveryAddress == null) {
                            mDeliveryAddress = mAddresses.get(0);
                        }
                        updateAddressViews();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Address>> call, Throwable t) {
                dismissProgress();
            }
        });
    }

    /**
     * Each section is drawn only when its address is set; a null address leaves whatever the
     * layout already shows.
     */
    private void updateAddressViews() {
        if (mPickupAddress != null) {
            TextView pickupAddressText =
                (TextView) mView.findViewById(R.id.pickup_address_item_address_text_view);
            pickupAddressText.setText(mPickupAddress.fullDescription());

            TextView pickUpTag =
                (TextView) mView.findViewById(R.id.pickup_address_item_tag_text_view);
            pickUpTag.setText(mPickupAddress.getNickText());
        }

        if (mDeliveryAddress != null) {
            TextView deliveryAddressText =
                (TextView) mView.findViewById(R.id.delivery_address_item_address_text_view);
            deliveryAddressText.setText(mDeliveryAddress.fullDescription());
            TextView addressTag =
                (TextView) mView.findViewById(R.id.delivery_address_item_tag_text_view);
            addressTag.setText(mDeliveryAddress.getNickText());
        }
    }

    /**
     * Step name passed to the callback to say which screen is moving on.
     */
    public static String getName() { return "OrderAddressesFragment"; }

    public void setFragmentNextCallback(CartActivity.FragmentNextCallback callback) {
        mFragmentNextCallback = callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.order_addresses_next_button) {
            HashMap<String, String> params = new HashMap<>();
            params.put("content_type", "Order_Flow");
            params.put("item_id", "Clicked_next_from_set_address");
            MainActivity.logGoogleEvent(params, "select_content");

            // Blocks moving on until both addresses are known, whether chosen, stored or
            // defaulted.
            if (mPickupAddress == null || mDeliveryAddress == null) {
                showBasicDialog("Addresses", "Please choose your pickup and delivery addresses", android.R.string.ok);
            } else {
                TransientOrder.getInstance(newOrder).setPickupAddress(mPickupAddress);
                // With the switch on, delivery is always the pickup address, whatever
                // mDeliveryAddress holds.
                if (mSwitchCompat.isChecked()) {
                    TransientOrder.getInstance(newOrder).setDeliveryAddress(mPickupAddress);
                } else {
                    TransientOrder.getInstance(newOrder).setDeliveryAddress(mDeliveryAddress);
                }

                if (mFragmentNextCallback != null) {
                    mFragmentNextCallback.nextFrom(getName());
                }
            }
        } else if (id == R.id.order_addresses_pickup_address_container) {
            HashMap<String, String> firebaseParams = new HashMap<>();
            firebaseParams.put("content_type", "Order_Flow");
            firebaseParams.put("item_id", "Clicked_add_pickup_address");
            MainActivity.logGoogleEvent(firebaseParams, "clicked_add_pickup_address");
            if (mFragmentNextCallback != null) {
                Bundle bundle = new Bundle();
                // true tells the picker it is choosing the pickup address; the delivery row below
                // passes false.
                bundle.putBoolean(OrderPickAddressFragment.IS_PICKUP_ADDRESS_EXTRA, true);
                mFragmentNextCallback.nextTo(OrderPickAddressFragment.getName(), bundle);
            }
        } else if (id == R.id.order_addresses_delivery_address_container) {
            HashMap<String, String> firebaseParamsDel = new HashMap<>();
            firebaseParamsDel.put("content_type", "Order_Flow");
            firebaseParamsDel.put("item_id", "Clicked_add_delivery_address");
            MainActivity.logGoogleEvent(firebaseParamsDel, "clicked_add_delivery_address");

            if (mFragmentNextCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(OrderPickAddressFragment.IS_PICKUP_ADDRESS_EXTRA, false);
                mFragmentNextCallback.nextTo(OrderPickAddressFragment.getName(), bundle);
            }
        }
    }
}

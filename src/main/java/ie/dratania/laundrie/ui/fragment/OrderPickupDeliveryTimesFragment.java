/*
 * Hub screen of the order flow for choosing pickup and delivery windows, shown as two buttons plus
 * a next button. Each resume rewrites the button labels from the start and end times held by
 * TransientOrder, so values set by OrderTimePickerFragment appear on return. The pickup button
 * opens the picker in pickup mode; the delivery button does so only once a pickup start exists,
 * and passes that start along. Next logs analytics, including a Firebase purchase event built from
 * the cart items, and moves on through the callback only when both start times are set.
 */
package ie.dratania.laundrie.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;

public class OrderPickupDeliveryTimesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Navigation callback set by newInstance; every move to another screen goes through it and is
     * skipped when it is null.
     */
    private CartActivity.FragmentNextCallback mFragmentNextCallback;
    private View mView;
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
    /**
     * Static, so it is shared by all instances and reassigned in each onCreate from the fragment's
     * context.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The arguments Bundle is left empty; the callback is kept only as a field.
     */
    public static OrderPickupDeliveryTimesFragment newInstance(CartActivity.FragmentNextCallback callback) {
        Bundle args = new Bundle();
        OrderPickupDeliveryTimesFragment fragment = new OrderPickupDeliveryTimesFragment();
        fragment.setArguments(args);
        fragment.setFragmentNextCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so updateDateButtons can find the two time buttons on each resume.
        mView = inflater.inflate(R.layout.fragment_order_pickup_delivery_times, container, false);

        mView.findViewById(R.id.order_times_select_pickup_button).setOnClickListener(this);
        mView.findViewById(R.id.order_times_select_delivery_button).setOnClickListener(this);
        mView.findViewById(R.id.order_times_next_button).setOnClickListener(this);

        return mView;
    }

    public static String getName() {
        return "OrderPickupDeliveryTimesFragment";
    }

    public void setFragmentNextCallback(CartActivity.FragmentNextCallback callback) {
        this.mFragmentNextCallback = callback;
    }

    private void updateDateButtons() {

        TransientOrder.getInstance(true);
        DateTime pickupDate = TransientOrder.getInstance().getPickupDate();
        DateTime pickupDateTo = TransientOrder.getInstance().getmPickupDateTo();

        // The start shows weekday, month, day and hour while the end shows only the hour, so a
        // nine-to-eleven morning window reads as the start date with "09 AM", then " - 11 AM";
        // both follow the device locale.
        final SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd hh aa", Locale.getDefault());
        final SimpleDateFormat timeFormat = new SimpleDateFormat("hh aa", Locale.getDefault());
        Button pickupDateButton = mView.findViewById(R.id.order_times_select_pickup_button);

        // A label changes only when both ends of the window are set, otherwise the button keeps
        // its current text; setAllCaps(false) stops the button style from upper-casing the date.
        if (pickupDate != null && pickupDateTo != null) {
            pickupDateButton.setAllCaps(false);
            pickupDateButton.setText(String.format(Locale.getDefault(), "%s - %s",
                                                   format.format(new Date(pickupDate.getMillis())),
                                                   timeFormat.format(new Date(pickupDateTo.getMillis()))));
        }

        DateTime deliveryDate = TransientOrder.getInstance().getDeliveryDate();
        DateTime deliveryDateTo = TransientOrder.getInstance().getmDeliveryDateTo();
        Button deliveryDateButton = mView.findViewById(R.id.order_times_select_delivery_button);
        // Same rule as for pickup: both delivery ends must be set before the label changes.
        if (deliveryDate != null && deliveryDateTo != null) {
            deliveryDateButton.setAllCaps(false);
            deliveryDateButton.setText(String.format(Locale.getDefault(), "%s - %s",
                                                     format.format(new Date(deliveryDate.getMillis())),
                                                     timeFormat.format(new Date(deliveryDateTo.getMillis()))));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDateButtons();
    }

    @Override
    public void onClick(View v) {

        // Dispatch is on the clicked view's id, across the three buttons wired in onCreateView.
        int vid = v.getId();

        if (vid == R.id.order_times_select_pickup_button) {

            HashMap<String, String> params = new HashMap<>();
            params.put("content_type", "Order_Flow");
            params.put("item_id", "Clicked_set_pickup_time");
            MainActivity.logGoogleEvent(params, "select_content");

            if (mFragmentNextCallback != null) {
                Bundle args = new Bundle();
                // IS_PICKUP_TIME_KEY true puts the picker in pickup mode; no pickup time is passed
                // in this case.
                args.putBoolean(OrderTimePickerFragment.IS_PICKUP_TIME_KEY, true);
                mFragmentNextCallback.nextTo(OrderTimePickerFragment.getName(), args);
            }

        } else if (vid == R.id.order_times_select_delivery_button) {

            HashMap<String, String> params = new HashMap<>();
            params.put("content_type", "Order_Flow");
            params.put("item_id", "Clicked_set_delivery_time");
            MainActivity.logGoogleEvent(params, "select_content");

            // Nothing happens here without a callback, not even the dialog asking for a pickup
            // time first.
            if (mFragmentNextCallback != null) {

                // Delivery times depend on pickup, so the pickup start is passed to the picker as
                // PICKUP_TIME in epoch millis.
                if (TransientOrder.getInstance().getPickupDate() != null) {
                    Bundle args = new Bundle();
                    args.putBoolean(OrderTimePickerFragment.IS_PICKUP_TIME_KEY, false);
                    args.putLong(OrderTimePickerFragment.PICKUP_TIME, TransientOrder.getInstance().getPickupDate().getMillis());
                    mFragmentNextCallback.nextTo(OrderTimePickerFragment.getName(), args);

                } else {
                    showBasicDialog("Time", "Please choose your pickup time first.", android.R.string.ok);
                }
            }
        } else if (vid == R.id.order_times_next_button) {

            HashMap<String, String> params = new HashMap<>();
            params.put("content_type", "Order_Flow");
            params.put("item_id", "Clicked_next_from_set_order_times");
            MainActivity.logGoogleEvent(params, "select_content");

            // add eCommerce event log to GA
            Order curOrder = TransientOrder.getInstance(true).getOrder();
            // The purchase event is logged whenever an order exists, before the check that both
            // times are chosen, so each press of next sends it again.
            if (curOrder != null) {
                RealmList<Item> items = curOrder.getItems();
                ArrayList<Bundle> itemsBundle = new ArrayList<>();
                // One Bundle per cart item, carrying name, category id, price value and count,
                // each converted to a string, collected under ITEMS.
                for (int i = 0; i < items.size(); i++) {
                    Item currentItem = items.get(i);
                    Bundle itemBundle = new Bundle();
                    itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, currentItem.getName());
                    itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, currentItem.getCategoryId());
                    itemBundle.putString(FirebaseAnalytics.Param.PRICE,String.valueOf(currentItem.getPrice().getValue()));
                    itemBundle.putString(FirebaseAnalytics.Param.QUANTITY, String.valueOf(currentItem.getCount()));
                    itemsBundle.add(itemBundle);
                }
                Bundle reviewEventBundle = new Bundle();
                reviewEventBundle.putString(FirebaseAnalytics.Param.COUPON, String.valueOf(curOrder.getCoupon()));
                reviewEventBundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemsBundle);
                // Currency and level are fixed values for every event sent from here.
                reviewEventBundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
                reviewEventBundle.putString(FirebaseAnalytics.Param.LEVEL, "5");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, reviewEventBundle);
            }


            // Only the start times are checked here; the end times are not required to move on.
            if (TransientOrder.getInstance().getPickupDate() != null &&
                TransientOrder.getInstance().getDeliveryDate() != null) {


                if (mFragmentNextCallback != null) {
                    // nextFrom reports this screen, by name, to the host as finished.
                    mFragmentNextCallback.nextFrom(getName());
                }

            } else {
                showBasicDialog("Times", "Please choose your pickup and delivery times", android.R.string.ok);
            }
        }
    }
}

/*
 * Shows the order summary (pickup and delivery times, both addresses, the chosen card) and places
 * the order. Every value comes from TransientOrder.getInstance(mNewOrder) through order(). Times
 * and addresses are filled once in onCreateView. The payment row is refreshed in onResume, because
 * the card is picked on OrderPaymentFragment and the user comes back here. Placing calls
 * OrderStore.createOrder. On success it logs the purchase to AppsFlyer and Firebase and hands the
 * returned Order as JSON to OrderPlacedActivity. An HTTP error shows the server's message, and a
 * failed call shows the exception text.
 */
package ie.dratania.laundrie.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Address;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.UserCard;
import ie.dratania.laundrie.parse.store.OrderStore;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.activity.OrderPlacedActivity;

import io.realm.RealmList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderConfirmFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the new_order argument in onCreateView; true selects the new-order TransientOrder,
     * false an existing one.
     */
    Boolean mNewOrder = true;

    /**
     * Plain string keys for the purchase bundles, used beside the FirebaseAnalytics.Param
     * constants.
     */
    private static final String COUPON = "coupon";
    private static final String SHIPPING = "shipping";

    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());

    private CartActivity.FragmentNextCallback mCallback;

    private View mView;

    /**
     * Static, so every instance shares it; each onCreate reassigns it from the current context.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The callback is kept in a field, not in the argument Bundle, which holds only the new_order
     * flag.
     */
    public static OrderConfirmFragment newInstance(Boolean newOrder, CartActivity.FragmentNextCallback callback) {
        Bundle args = new Bundle();
        args.putBoolean("new_order", newOrder);
        OrderConfirmFragment fragment = new OrderConfirmFragment();
        fragment.setCallback(callback);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is expected to be non-null, which holds for instances made by newInstance
        // because it always sets arguments.
        mNewOrder = getArguments().getBoolean("new_order", true);

        mView = inflater.inflate(R.layout.fragment_order_confirm, container, false);

        View paymentContainer = mView.findViewById(R.id.order_confirm_payment_container);
        paymentContainer.setOnClickListener(this);
        View placeOrderButton = mView.findViewById(R.id.order_place_your_order_button);
        placeOrderButton.setOnClickListener(this);
        // A viewed order is read-only: it cannot be placed again.
        placeOrderButton.setVisibility(mNewOrder ? View.VISIBLE : View.GONE);

        // Times and addresses are set only here, once per created view, unlike the payment row.
        addTimesToView();
        addAddressesToView();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so a card picked on the payment screen shows as soon
        // as the user comes back.
        updatePaymentView();
    }

    private void updatePaymentView() {
        UserCard card = order().getCard();

        // With no card the details stay INVISIBLE, keeping their space, and the select button is
        // shown in the same spot.
        if (card == null) {
            mView.findViewById(R.id.order_confirm_payment_details_container).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.order_confirm_payment_button).setVisibility(View.VISIBLE);
        } else {
            ImageView brandImageView = mView.findViewById(R.id.card_brand_image_view);
            brandImageView.setImageResource(card.getImageRes());
            TextView nameTextView = mView.findViewById(R.id.card_name_text_view);
            nameTextView.setText(card.getName());

            TextView descriptionTextView = mView.findViewById(R.id.card_description_text_view);
            descriptionTextView.setText(card.formattedDescription());

            mView.findViewById(R.id.order_confirm_payment_details_container).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.order_confirm_payment_button).setVisibility(View.INVISIBLE);
        }
    }

    private void addTimesToView() {
        // The two calls differ only in the second flag: false gives the pickup time text, true the
        // delivery time text.
        String pickTime = TransientOrder.getInstance(mNewOrder).getPickedTimesText(false, false);
        String deliveryTime = TransientOrder.getInstance(mNewOrder).getPickedTimesText(false, true);

        TextView pickTimeTextView = mView.findViewById(R.id.order_confirm_pickup_time_text_view);
        pickTimeTextView.setText(pickTime);

        TextView deliveryTextView = mView.findViewById(R.id.order_confirm_delivery_time_text_view);
        deliveryTextView.setText(deliveryTime);

    }

    /**
     * Assumes both addresses are set; OrderAddressesFragment's Next only moves on once pickup and
     * delivery are both non-null.
     */
    private void addAddressesToView() {
        Address address =
            order().getPickupAddress();

        TextView pickupAddressText =
            (TextView) mView.findViewById(R.id.pickup_address_item_address_text_view);
        pickupAddressText.setText(address.fullDescription());

        TextView pickUpTag =
            (TextView) mView.findViewById(R.id.pickup_address_item_tag_text_view);
        pickUpTag.setText(address.getNickText());


        address = order().getDeliveryAddress();

        TextView deliveryAddressText =
            (TextView) mView.findViewById(R.id.delivery_address_item_address_text_view);
        deliveryAddressText.setText(address.fullDescription());

        TextView addressTag =
            (TextView) mView.findViewById(R.id.delivery_address_item_tag_text_view);
        addressTag.setText(address.getNickText());
    }

    /**
     * Looks up the instance on each call, so every use reads the current TransientOrder for the
     * flag.
     */
    private TransientOrder order() {
        return TransientOrder.getInstance(mNewOrder);
    }

    private String formatTime(DateTime time) {

        return "";
    }

    public static String getName() { return "OrderConfirmFragment"; }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Without a callback a tap on the payment row does nothing, not even the analytics below.
        if (id == R.id.order_confirm_payment_container && mCallback != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("content_type", "Order_Flow");
            params.put("item_id", "Clicked_select_a_card");
            MainActivity.logGoogleEvent(params, "select_content");

            // Reads the order this screen shows, new or edited.
            TransientOrder transientOrder = TransientOrder.getInstance(mNewOrder);
            Order order = transientOrder.getOrder();

            // With no Order on the transient order no purchase event is logged, but navigation to
            // the payment screen below still happens.
            if (order != null) {

                // Send a purchase event before placing the order
                RealmList<Item> items = order.getItems();
                ArrayList<Bundle> itemsAnalyticsGroup = new ArrayList<Bundle>();

                // One Bundle per line item, with every value as a String; an item with a count of
                // 3 gets QUANTITY "3".
                for (int i = 0; i < items.size(); i++) {
                    Item currentItem = items.get(i);
                    Bundle item = new Bundle();
                    item.putString( FirebaseAnalytics.Param.ITEM_NAME, currentItem.getName());
                    item.putString( FirebaseAnalytics.Param.ITEM_CATEGORY, currentItem.getCategoryId());
                    item.putString( FirebaseAnalytics.Param.PRICE,  String.valueOf(currentItem.getPrice().getValue()));
                    item.putString( FirebaseAnalytics.Param.QUANTITY, String.valueOf(currentItem.getCount()));

                    itemsAnalyticsGroup.add(item);
                }

                Bundle purchaseEvent = new Bundle();
                // String.valueOf turns a null coupon into the text "null" rather than leaving the
                // key out.
                purchaseEvent.putString( COUPON, String.valueOf(order.getCoupon()));
                purchaseEvent.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemsAnalyticsGroup);
                purchaseEvent.putString(FirebaseAnalytics.Param.CURRENCY,"EUR");
                purchaseEvent.putString(FirebaseAnalytics.Param.LEVEL,"6");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseEvent);

            }
            // Reached whether or not an Order existed; no extra arguments are passed to the
            // payment screen.
            mCallback.nextTo(OrderPaymentFragment.getName(), null);
        } else if (id == R.id.order_place_your_order_button) {

            HashMap<String, String> clickParams = new HashMap<>();
            clickParams.put("content_type", "Order_Flow");
            clickParams.put("item_id", "Clicked_place_order_button");
            MainActivity.logGoogleEvent(clickParams, "select_content");

            // Only an order that passes isValid is sent; otherwise the user is asked to select a
            // card.
            if (order().isValid()) {
                showProgress("Please wait...", "Ordering");
                // The request is asynchronous; the progress dialog stays up until one of the two
                // callbacks below runs.
                OrderStore.createOrder(order(), new Callback<Order>() {
                    @Override
                    public void onResponse(Call<Order> call, Response<Order> response) {
                        // Dismissed before the isAdded check, so the dialog is closed even when
                        // the screen was left.
                        dismissProgress();
                        // A reply that comes after the screen was left has no activity to go on
                        // from.
                        if (!isAdded())
                            return;
                        if (response.isSuccessful()) {
                            // From here on, order is the server's reply, while order() is still
                            // the local transient order.
                            final Order order = response.body();

                            //Let the analytics engine know a transaction was successfully completed
                            Map<String, Object> afValues = new HashMap<>();
                            afValues.put(AFInAppEventParameterName.CURRENCY, "EUR");
                            // Revenue comes from the local transient order's totalCost, while the
                            // Firebase VALUE below uses the server's getTotalAmount.
                            afValues.put(AFInAppEventParameterName.REVENUE, order().totalCost());
                            AppsFlyerLib.getInstance().logEvent(getActivity().getApplicationContext(), AFInAppEventType.PURCHASE, afValues);

                            HashMap<String, String> orderFlowParams = new HashMap<>();
                            orderFlowParams.put("content_type", "Order_Flow");
                            orderFlowParams.put("item_id", "Placed_order");
                            MainActivity.logGoogleEvent(orderFlowParams, "order_flow");

                            HashMap<String, String> ecommerceParams = new HashMap<>();
                            ecommerceParams.put("content_type", "Ecommerce");
                            ecommerceParams.put("item_id", "Order Placed");
                            MainActivity.logGoogleEvent(ecommerceParams, "order_placed");

                            // Items are taken from the returned order, so the event reflects what
                            // the server recorded.
                            RealmList<Item> items = order.getItems();
                            ArrayList<Bundle> itemsAnalyticsGroup = new ArrayList<Bundle>();

                            for (int i = 0; i < items.size(); i++) {
                                Item currentItem = items.get(i);
                                Bundle item = new Bundle();
                                item.putString( FirebaseAnalytics.Param.ITEM_NAME, currentItem.getName());
                                item.putString( FirebaseAnalytics.Param.ITEM_CATEGORY, currentItem.getCategoryId());
                                item.putString( FirebaseAnalytics.Param.PRICE,  String.valueOf(currentItem.getPrice().getValue()));
                                item.putString( FirebaseAnalytics.Param.QUANTITY, String.valueOf(currentItem.getCount()));

                                itemsAnalyticsGroup.add(item);
                            }

                            Bundle purchaseEvent = new Bundle();
                            purchaseEvent.putString("content_type", "Ecommerce");
                            purchaseEvent.putString( FirebaseAnalytics.Param.TRANSACTION_ID, order.getOrderId());
                            purchaseEvent.putString( FirebaseAnalytics.Param.AFFILIATION, "Dratania.ie");
                            purchaseEvent.putString( FirebaseAnalytics.Param.VALUE, String.valueOf(order.getTotalAmount()));

                            // Reads shipping cost through the order's settings; all three must be
                            // present on the reply.
                            purchaseEvent.putString( SHIPPING, String.valueOf(order.getSettings().getShipping().getCost()));
                            purchaseEvent.putString( COUPON, String.valueOf(order.getCoupon()));
                            purchaseEvent.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemsAnalyticsGroup);

                            purchaseEvent.putString(FirebaseAnalytics.Param.CURRENCY,"EUR");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseEvent);

                            // The whole returned Order is serialised to a JSON string and passed
                            // under the order_object extra.
                            String orderJson = new Gson().toJson(order, Order.class);

                            startActivity(new Intent(getActivity(),
                                OrderPlacedActivity.class).putExtra("order_object", orderJson));
                            // Finishing the cart activity removes it, so the confirmation screen
                            // is left on top without it.
                            getActivity().finish();
                        } else {
                            // Kept as the message when there is no error body or it cannot be read
                            // or parsed.
                            String msg = "Please check your connection and try again";

                            if (response.errorBody() != null) {

                                try {
                                    // An OkHttp response body can be read only once, so the one
                                    // read serves both the log and the message.
                                    String body = response.errorBody().string();
                                    Log.i("JSON", "onResponse: " + body);
                                    // Expects a body shaped like {"error":{"message":"..."}}; any
                                    // other shape throws JSONException, and msg keeps its default.
                                    msg = new JSONObject(body).getJSONObject("error").getString("message");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The dialog title comes from the add-card string resource.
                            showBasicDialog(getString(R.string.title_activity_add_card), msg, android.R.string.ok);
                        }
                    }

                    @Override
                    public void onFailure(Call<Order> call, Throwable t) {
                        dismissProgress();
                        // Covers failures with no HTTP response; the text shown is the throwable's
                        // localized message.
                        showBasicDialog("Unable to place order", t.getLocalizedMessage(), android.R.string.ok);
                    }
                });
            } else {
                showBasicDialog("Error", "Please select a card", android.R.string.ok);
            }
        }
    }

    /**
     * Called by newInstance; the callback is used only for the move to the payment screen.
     */
    public void setCallback(CartActivity.FragmentNextCallback callback) {
        mCallback = callback;
    }
}

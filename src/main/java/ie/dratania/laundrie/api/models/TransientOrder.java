/*
 * Keeps two static order drafts: one for the order being placed and one read-only view of an
 * existing order. Each wraps a TransientCart together with settings, addresses, pickup and
 * delivery windows, a card and a status. getInstance(true) creates the new-order instance lazily
 * and starts an asynchronous settings fetch; until the fetch succeeds, getSettings falls back to
 * settings saved by the application. getInstance(false) returns whatever setViewerInstance last
 * built, and that is null before its first call. Shipping and wash-and-fold rules come from typed
 * entries in the settings, and getPickedTimesText turns a chosen window into display text.
 */
package ie.dratania.laundrie.api.models;

import android.util.Log;

import com.google.gson.Gson;

import ie.dratania.laundrie.LaundrieApplication;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.settings.Parameter;
import ie.dratania.laundrie.api.models.settings.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransientOrder {



    // Singleton
    private static TransientOrder sInstance;
    /**
     * Replaced on every setViewerInstance call and null until the first one.
     */
    private static TransientOrder sViewerInstance;

    // Order-like Properties

    private UserCard mCard;
    /**
     * Server id of a placed order; only setViewerInstance sets it.
     */
    private String id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status;
    /**
     * The placed order this viewer instance was built from.
     */
    private Order order;

    private TransientCart mCart;
    /**
     * Filled lazily from saved settings by getSettings, or by the settings fetch.
     */
    private Settings mSettings;
    private Address mPickupAddress;
    private Address mDeliveryAddress;
    /**
     * Each window has a start (mPickupDate, mDeliveryDate) and an end (the fields ending in To);
     * getPickedTimesText reads both ends.
     */
    private DateTime mPickupDate;
    private DateTime mPickupDateTo;
    private DateTime mDeliveryDate;
    private DateTime mDeliveryDateTo;

    private boolean canceled = false;
    private static final String TAG = "TransiantOrder";

    private TransientOrder(TransientCart cart) {
        this.mCart = cart;
    }

    /**
     * Shortcut for the new-order instance.
     */
    public static TransientOrder getInstance() {
        return getInstance(true);
    }

    public static TransientOrder getInstance(boolean newOrder) {
        if (!newOrder) {
            return getViewerInstance();
        } else if (sInstance == null) {
            // The instance is assigned before the fetch, so the callback's getInstance(true)
            // returns this same object instead of starting a second request.
            sInstance = new TransientOrder(TransientCart.newInstance(true));

            // Runs asynchronously. On an error response or a failure, the settings stay whatever
            // getSettings finds.
            LaundrieClient.getSettings(new Callback<Settings>() {
                @Override
                public void onResponse(Call<Settings> call, Response<Settings> response) {
                    if (response.isSuccessful()) {
                        Settings settings = response.body();
                        TransientOrder.getInstance(true).setSettings(settings);
                        Log.i("SETTINGS", "onResponse: " + response.body().toString());
                    } else {
                        Log.i("SETTINGS", "onResponse: " + response.errorBody());
                    }

                }

                @Override
                public void onFailure(Call<Settings> call, Throwable t) {

                }
            });
        }
        return sInstance;
    }

    public static TransientOrder getViewerInstance() {
        return sViewerInstance;
    }

    /**
     * Builds a fresh viewer instance from a placed order and the given settings, replacing any
     * earlier one.
     */
    public static TransientOrder setViewerInstance(Order order, Settings settings){

        TransientCart cart = TransientCart.newInstance(true);
        cart.setViewerInstanceDetails((int)order.getWashAndFoldWeight(), order.getWashAndFoldCost());


        Gson gson = new Gson();

        // The JSON is built only for the log line below.
        String orderJson = gson.toJson(order, Order.class);

        Log.i(TAG, "setViewerInstance: orderJson = " + orderJson);

        cart.addCoupon(order.getCoupon());
        // Each item is added count times, so its per-id list size, and therefore countOfItem,
        // equals the ordered quantity; a count of 3 gives three entries.
        for (int i = 0; i < order.getItems().size(); i++) {
            for (int k = 0; k < order.getItems().get(i).getCount(); k++) {
                cart.addItemToCart(order.getItems().get(i));
            }
        }

       // ".000Z" is matched literally, so the zone is not parsed and times are read in the default
       // zone. Six-digit fractions are shortened first; any non-zero fraction fails to match, and
       // parseDateTime then throws.
       DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'.000Z'");

        sViewerInstance = new TransientOrder(cart);
        sViewerInstance.setId(order.getId());
        sViewerInstance.setSettings(settings);
        sViewerInstance.setDeliveryAddress(order.getDeliveryAddress());
        sViewerInstance.setPickupAddress(order.getPickupAddress());
        sViewerInstance.setPickupDate(formatter.parseDateTime(order.getPickupTime().replace(".000000Z", ".000Z")));
        sViewerInstance.setmPickupDateTo(formatter.parseDateTime(order.getPickupTimeEnd().replace(".000000Z", ".000Z")));
        sViewerInstance.setDeliveryDate(formatter.parseDateTime(order.getDeliveryTime().replace(".000000Z", ".000Z")));
        sViewerInstance.setmDeliveryDateTo(formatter.parseDateTime(order.getDeliveryTimeEnd().replace(".000000Z", ".000Z")));
        sViewerInstance.setCard(order.getUserCard());
        sViewerInstance.setStatus(order.getStatus());
        sViewerInstance.setCanceled(order.getCanceled());
        sViewerInstance.setOrder(order);

        return sViewerInstance;
    }

    /**
     * Only the new-order instance is dropped; the next getInstance(true) creates a fresh cart and
     * fetches settings again.
     */
    public static void resetOrder() {
        sInstance = null;
    }

    /**
     * Checks the start times only, not the window ends.
     */
    public boolean isValid() {
        return (mPickupAddress != null && mDeliveryAddress != null && mPickupDate != null && mDeliveryDate != null && mCard != null);
    }

    /* Just shipping cost */
    public double shippingCost() {

        Parameter shpParams ;

        // Without settings, a default-constructed Parameter supplies cost and minimum amount.
        if (getSettings() != null){
            shpParams = shippingParameters();
        }else {
            shpParams = new Parameter();
        }

        double cartTotal = getCart().cartCost();
        double shippingCost = shpParams.getCost();
        double freeTransportationBalance = shpParams.getMinAmount();

        // With a minimum of 30 and a cost of 5, a cart of 30.00 ships free and one of 29.99 pays
        // 5.00.
        shippingCost = (cartTotal >= freeTransportationBalance) ? 0.00 : shippingCost;
        return shippingCost;
    }

    /**
     * Unlike TransientCart.totalCost, no coupon is applied here.
     */
    public double totalCost() {
        return getCart().cartCost() + shippingCost();
    }

    public TransientCart getCart() {
        return mCart;
    }

    /**
     * Once a non-null value is cached it is kept until setSettings replaces it.
     */
    public Settings getSettings() {
        if (mSettings == null) {
            mSettings = LaundrieApplication.getSavedSettings();
        }
        return mSettings;
    }

    public void setSettings(Settings _settings) {
        mSettings = _settings;
    }

    public void setOrder(Order _order) {
        order = _order;
    }

    public Order getOrder() {
        return order;
    }

    public void setPickupAddress(Address address) {
        this.mPickupAddress = address;
    }

    public Address getPickupAddress() {
        return this.mPickupAddress;
    }

    public void setDeliveryAddress(Address address) {
        this.mDeliveryAddress = address;
    }

    public Address getDeliveryAddress() {
        return this.mDeliveryAddress;
    }

    public void setPickupDate(DateTime date) {
        this.mPickupDate = date;
    }

    public DateTime getmPickupDateTo() {
        return mPickupDateTo;
    }

    public void setmPickupDateTo(DateTime mPickupDateTo) {
        this.mPickupDateTo = mPickupDateTo;
    }

    public DateTime getmDeliveryDateTo() {
        return mDeliveryDateTo;
    }

    public void setmDeliveryDateTo(DateTime mDeliveryDateTo) {
        this.mDeliveryDateTo = mDeliveryDateTo;
    }

    public DateTime getPickupDate() {
        return this.mPickupDate;
    }

    public void setDeliveryDate(DateTime date) {
        this.mDeliveryDate = date;
    }

    public DateTime getDeliveryDate() {
        return this.mDeliveryDate;
    }

    public void setCard(UserCard card) {
        this.mCard = card;
    }

    public UserCard getCard() {
        return this.mCard;
    }

    /**
     * Returns the first parameter whose type is "shipping" (case-insensitive), otherwise the
     * settings' shipping entry; null without settings.
     */
    public Parameter shippingParameters() {
        if (getSettings() != null) {
            if (getSettings().getParameters() != null) {
                for (int i = 0; i < getSettings().getParameters().size(); i++) {
                    Parameter params = getSettings().getParameters().get(i);
                    if (params.getType().equalsIgnoreCase("shipping")) {
                        return params;
                    }
                }
            }
            return getSettings().getShipping();
        }
        return null;
    }

    /**
     * Returns the first "washandfold" parameter, or null when there are no settings or no match.
     */
    public Parameter washAndFoldParameters() {
        if (getSettings() != null) {
            for (int i = 0; i < getSettings().getParameters().size(); i++) {
                Parameter params = getSettings().getParameters().get(i);
                if (params.getType().equalsIgnoreCase("washandfold")) {
                    return params;
                }
            }
        }
        return null;
    }

    /**
     * Date text comes from the start time only, formatted as "MMM dd" or "EEE, MMM dd". Uses the
     * default locale, and the AM/PM markers are upper-cased.
     */
    public String getPickedTimesText(Boolean withoutWeekday, boolean deliveryTime) {
        SimpleDateFormat weekFormatter;
        if (withoutWeekday) {
            weekFormatter = new SimpleDateFormat("MMM dd");
        } else {
            weekFormatter = new SimpleDateFormat("EEE, MMM dd");
        }
        Calendar calPickFrom = GregorianCalendar.getInstance();
        Calendar calPickTo = GregorianCalendar.getInstance();
        if (deliveryTime) {
            if (getDeliveryDate() == null) {
                return "Select Delivery Date";
            }
            calPickFrom.setTime(getDeliveryDate().toDate());
            calPickTo.setTime(getmDeliveryDateTo().toDate());
        } else {
            if (getPickupDate() == null) {
                return "Select Pickup Date";
            }
            calPickFrom.setTime(getPickupDate().toDate());
            calPickTo.setTime(getmPickupDateTo().toDate());
        }

        SimpleDateFormat hoursFormatter;
        // Minutes appear only when needed: 9:00–11:00 gives "9 AM - 11 AM", while 9:00–11:30 gives
        // "9:00 AM - 11:30 AM".
        if (calPickFrom.get(Calendar.MINUTE) == 0 && calPickTo.get(Calendar.MINUTE) == 0) {
            hoursFormatter = new SimpleDateFormat("h aa");
        } else {
            hoursFormatter = new SimpleDateFormat("h:mm aa");
        }
        String date = weekFormatter.format(calPickFrom.getTime());
        String timeFrom =  hoursFormatter.format(calPickFrom.getTime());
        String timeTo =  hoursFormatter.format(calPickTo.getTime());
        return date + " " + timeFrom.toUpperCase() + " - " + timeTo.toUpperCase();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCanceled(){
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}

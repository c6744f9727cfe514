/*
 * Holds one order as a Realm-stored object that Gson fills from, and writes to, the JSON keys
 * named in SerializedName. orderFromTransientOrder builds an Order from a TransientOrder and its
 * cart, printing the chosen pickup and delivery windows as timestamp strings. getPickedTimesText
 * parses those strings back into a readable date and time range. The integer status drives both
 * statusDescription and progressStopTypes, which fold the twelve status codes into the same four
 * stages. progressStop reads a single stage from the array that progressStopTypes builds.
 */
package ie.dratania.laundrie.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.dratania.laundrie.api.models.settings.Service;
import ie.dratania.laundrie.api.models.settings.Settings;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Order extends RealmObject {

    private static final String ORDER_ITEMS_KEY = "items";
    private static final String ORDER_WASH_AND_FOLD_WEIGHT_KEY = "washAndFoldWeight";
    private static final String ORDER_WASH_AND_FOLD_COST_KEY = "washAndFoldCost";
    private static final String ORDER_NET_AMOUNT_KEY = "netAmount";
    private static final String ORDER_TOTAL_AMOUNT_KEY = "totalAmount";
    private static final String ORDER_CURRENCY_KEY = "currency";
    private static final String ORDER_STATUS_KEY = "status";
    private static final String ORDER_PICKUP_ADDRESS_KEY = "pickupAddress";
    private static final String ORDER_DELIVERY_ADDRESS_KEY = "deliveryAddress";
    private static final String ORDER_CARD_ID_KEY = "cardId";
    private static final String ORDER_SETTINGS_KEY = "settings";
    private static final String ORDER_DELIVERY_DATE_KEY = "deliveryTime";
    private static final String ORDER_PICKUP_DATE_KEY = "pickupTime";
    private static final String ORDER_CARD_KEY = "userCard";
    private static final String ORDER_CANCELLED_KEY ="canceled";
    private static final String ORDER_COUPON_KEY ="coupon";


    /**
     * Codes held in the status field. statusDescription and progressStopTypes group them into four
     * stages; any other value gets an empty description and the default stops.
     */
    public static final int ORDER_STATUS_NEW = 0;
    public static final int ORDER_STATUS_WAITING_FOR_PICK_UP = 1;
    public static final int ORDER_STATUS_COLLECTED = 2;
    public static final int ORDER_STATUS_PICKUP_FAILED = 3;
    public static final int ORDER_STATUS_CLEANING = 4;
    public static final int ORDER_STATUS_PACKED = 5;
    public static final int ORDER_STATUS_LOADED = 6;
    public static final int ORDER_STATUS_OUT_FOR_DELIVERY = 7;
    public static final int ORDER_STATUS_DELIVERED = 8;
    public static final int ORDER_STATUS_DELIVERY_FAILED = 9;
    public static final int ORDER_STATUS_PAID = 10;
    public static final int ORDER_STATUS_PAYMENT_FAILURE = 11;

    /**
     * Values stored in the four-entry arrays of progressStopTypes. In every array the DONE entries
     * come first, then at most one SOLID, then DASHED for the rest.
     */
    public static final int ORDER_STOP_DONE = 0;
    public static final int ORDER_STOP_SOLID = 1;
    public static final int ORDER_STOP_DASHED = 2;

    /**
     * Source retention only: the annotation is dropped at compile time and adds no runtime check,
     * so an array marked with it can still hold any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProgressStopType {

    }

    @Expose
    @SerializedName("id")
    private String id;

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public double getWashAndFoldWeight() {
        return washAndFoldWeight;
    }

    public void setWashAndFoldWeight(double washAndFoldWeight) {
        this.washAndFoldWeight = washAndFoldWeight;
    }

    @Expose
    @SerializedName("net_amount")
    private double netAmount;

    @Expose
    @SerializedName("wash_and_fold_weight")
    private double washAndFoldWeight;

    @Expose
    @SerializedName("order_id")
    private String orderId;

    @Expose
    @SerializedName("items")
    private RealmList<Item> items;

    @Expose
    @SerializedName("services")
    private RealmList<Service> services;

    @Expose
    @SerializedName("total_amount")
    private double totalAmount;

    @Expose
    @SerializedName("wash_and_fold_cost")
    private double washAndFoldCost;

    @Expose
    @SerializedName("delivery_address")
    private Address deliveryAddress;

    @Expose
    @SerializedName("settings")
    private Settings settings;

    /**
     * Read by statusDescription, progressStopTypes and progressStop through getStatus.
     */
    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("pickup_address")
    private Address pickupAddress;

    @Expose
    @SerializedName("active")
    private boolean active;

    /**
     * Timestamp text. orderFromTransientOrder writes it with the fixed .000Z pattern, and
     * getPickedTimesText parses it back; the pickup and end fields follow the same path.
     */
    @Expose
    @SerializedName("delivery_time")
    private String deliveryTime;

    @Expose
    @SerializedName("delivery_time_end")
    private String deliveryTimeEnd;

    /**
     * Whole hours between the delivery start and end, as computed in orderFromTransientOrder;
     * pickupTimeSlot is computed the same way.
     */
    @Expose
    @SerializedName("delivery_time_slot")
    private int deliveryTimeSlot;

    @Expose
    @SerializedName("pickup_time")
    private String pickupTime;

    @Expose
    @SerializedName("pickup_time_end")
    private String pickupTimeEnd;

    @Expose
    @SerializedName("pickup_time_slot")
    private int pickupTimeSlot;

    /**
     * Gson reads this field from either a userCard or a card key, and writes it back under
     * userCard.
     */
    @Expose
    @SerializedName(value = "userCard", alternate = "card")
    private UserCard userCard;

    @Expose
    @SerializedName("canceled")
    private boolean canceled;

    @Expose
    @SerializedName("coupon")
    private Coupon coupon;

    /**
     * A new order starts with null items, services and coupon. orderFromTransientOrder later
     * replaces items with a filled RealmList.
     */
    public Order() {
        setItems(null);
        setServices(null);
        setCoupon(null);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RealmList<Item> getItems() {
        return items;
    }

    public RealmList<Service> getServices() {
        return services;
    }

    public void setItems(RealmList<Item> items) {
        this.items = items;
    }

    public void setServices(RealmList<Service> services) {
        this.services = services;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getWashAndFoldCost() {
        return washAndFoldCost;
    }

    public void setWashAndFoldCost(double washAndFoldCost) {
        this.washAndFoldCost = washAndFoldCost;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Address getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(Address pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryTimeEnd() {
        return deliveryTimeEnd;
    }

    public void setDeliveryTimeEnd(String deliveryTimeEnd) {
        this.deliveryTimeEnd = deliveryTimeEnd;
    }

    public int getDeliveryTimeSlot() {
        return deliveryTimeSlot;
    }

    public void setDeliveryTimeSlot(int deliveryTimeSlot) {
        this.deliveryTimeSlot = deliveryTimeSlot;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getPickupTimeEnd() {
        return pickupTimeEnd;
    }

    public void setPickupTimeEnd(String pickupTimeEnd) {
        this.pickupTimeEnd = pickupTimeEnd;
    }

    public int getPickupTimeSlot() {
        return pickupTimeSlot;
    }

    public void setPickupTimeSlot(int pickupTimeSlot) {
        this.pickupTimeSlot = pickupTimeSlot;
    }

    public UserCard getUserCard() {
        return userCard;
    }

    public void setUserCard(UserCard userCard) {
        this.userCard = userCard;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public boolean getCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Returns null for a null transientOrder. When changeOrder is true the TransientOrder's id is
     * copied over; when false the id stays null.
     */
    public static Order orderFromTransientOrder(TransientOrder transientOrder, boolean changeOrder) {
        if (transientOrder == null)
            return null;

        Order order = new Order();

        // The pattern prints the local hour fields followed by the fixed text .000Z. A 9:00 window
        // start therefore ends in T09:00:00.000Z, whatever the milliseconds or zone of the value.
        DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'.000Z'");

        if (changeOrder)
            order.setId(transientOrder.getId());
        order.setCoupon(transientOrder.getCart().getCoupon());
        order.setDeliveryAddress(transientOrder.getDeliveryAddress());
        order.setPickupAddress(transientOrder.getPickupAddress());

        order.setPickupTime(dateTimeFormat.print(transientOrder.getPickupDate()));
        order.setDeliveryTime(dateTimeFormat.print(transientOrder.getDeliveryDate()));
        order.setPickupTimeEnd(dateTimeFormat.print(transientOrder.getmPickupDateTo()));
        order.setDeliveryTimeEnd(dateTimeFormat.print(transientOrder.getmDeliveryDateTo()));

        // The slot is the whole-hour difference between window end and start. For example, 9:00 to
        // 11:00 gives 2; minutes are ignored, so 9:30 to 11:00 also gives 2.
        order.setPickupTimeSlot(transientOrder.getmPickupDateTo().getHourOfDay() - transientOrder.getPickupDate().getHourOfDay());
        order.setDeliveryTimeSlot(transientOrder.getmDeliveryDateTo().getHourOfDay() - transientOrder.getDeliveryDate().getHourOfDay());

        RealmList<Item> realmItems = new RealmList<>();

        // Wash-and-fold cost and weight are copied only when a cart exists; otherwise they keep
        // their default of 0.
        if (transientOrder.getCart() != null) {
            order.setWashAndFoldCost(transientOrder.getCart().washAndFoldCost());
            order.setWashAndFoldWeight(transientOrder.getCart().washAndFoldWeight());
        }

        order.setUserCard(transientOrder.getCard());

        // For each entry of uniqueItems, setCount is applied, with the value from
        // countOfItem(false, item), to the object the list returns. The entry then joins the
        // RealmList that replaces the constructor's null items.
        ArrayList<Item> items = transientOrder.getCart().uniqueItems();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            item.setCount(transientOrder.getCart().countOfItem(false, item));
            realmItems.add(item);
        }

        order.setItems(realmItems);
        order.setSettings(transientOrder.getSettings());

        return order;
    }

    /**
     * Maps the status code to one of four labels. A failed pickup still reads as waiting, a failed
     * delivery as out for delivery, and both payment codes as delivered. Codes outside 0 to 11
     * leave the result as an empty string.
     */
    public String statusDescription() {
        String result = "";

        switch (getStatus()) {
            case Order.ORDER_STATUS_NEW:
            case Order.ORDER_STATUS_WAITING_FOR_PICK_UP:
            case Order.ORDER_STATUS_PICKUP_FAILED:
                result = "Waiting for pickup";
                break;

            case Order.ORDER_STATUS_COLLECTED:
            case Order.ORDER_STATUS_CLEANING:
            case Order.ORDER_STATUS_PACKED:
            case Order.ORDER_STATUS_LOADED:
                result = "Collected";
                break;

            case Order.ORDER_STATUS_OUT_FOR_DELIVERY:
            case Order.ORDER_STATUS_DELIVERY_FAILED:
                result = "Out for delivery";
                break;

            case Order.ORDER_STATUS_DELIVERED:
            case Order.ORDER_STATUS_PAID:
            case Order.ORDER_STATUS_PAYMENT_FAILURE:
                result = "Delivered";
                break;

        }

        return result;
    }

    /**
     * Returns a new four-entry array on each call, using the same grouping as statusDescription.
     * For example, CLEANING gives DONE, DONE, SOLID, DASHED. Unknown codes fall back to the
     * waiting-for-pickup array.
     */
    public @ProgressStopType
    int[] progressStopTypes() {
        @ProgressStopType int[] result;

        switch (getStatus()) {
            case Order.ORDER_STATUS_NEW:
            case Order.ORDER_STATUS_WAITING_FOR_PICK_UP:
            case Order.ORDER_STATUS_PICKUP_FAILED:
                result = new int[]{ Order.ORDER_STOP_DONE, Order.ORDER_STOP_SOLID, Order.ORDER_STOP_DASHED, Order.ORDER_STOP_DASHED };
                break;

            case Order.ORDER_STATUS_COLLECTED:
            case Order.ORDER_STATUS_CLEANING:
            case Order.ORDER_STATUS_PACKED:
            case Order.ORDER_STATUS_LOADED:
                result = new int[]{ Order.ORDER_STOP_DONE, Order.ORDER_STOP_DONE, Order.ORDER_STOP_SOLID, Order.ORDER_STOP_DASHED };
                break;

            case Order.ORDER_STATUS_OUT_FOR_DELIVERY:
            case Order.ORDER_STATUS_DELIVERY_FAILED:
                result = new int[]{ Order.ORDER_STOP_DONE, Order.ORDER_STOP_DONE, Order.ORDER_STOP_DONE, Order.ORDER_STOP_SOLID };
                break;

            case Order.ORDER_STATUS_DELIVERED:
            case Order.ORDER_STATUS_PAID:
            case Order.ORDER_STATUS_PAYMENT_FAILURE:
                result = new int[]{ Order.ORDER_STOP_DONE, Order.ORDER_STOP_DONE, Order.ORDER_STOP_DONE, Order.ORDER_STOP_DONE };
                break;

            default:
                result = new int[]{ Order.ORDER_STOP_DONE, Order.ORDER_STOP_SOLID, Order.ORDER_STOP_DASHED, Order.ORDER_STOP_DASHED };
        }

        return result;
    }

    /**
     * Builds the whole array and returns one entry. index must be 0 to 3, or the array access
     * throws ArrayIndexOutOfBoundsException.
     */
    public int progressStop(int index) {
        return progressStopTypes()[index];
    }

    /**
     * Parses the stored start and end strings of the delivery window when deliveryTime is true,
     * otherwise those of the pickup window. It then formats them as the start's date followed by a
     * time range. On a parse failure it prints the stack trace and returns an empty string.
     */
    public String getPickedTimesText(Boolean withoutWeekday, boolean deliveryTime) {
        // Only the leading date-time is read: DateFormat.parse(String) ignores trailing text. The
        // .000Z suffix written by orderFromTransientOrder is skipped, and the value is read in the
        // default time zone.
        SimpleDateFormat incomingFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Date startDate;
        Date endDate;

        try {
            if (deliveryTime) {
                startDate = incomingFormat.parse(getDeliveryTime());
                endDate = incomingFormat.parse(getDeliveryTimeEnd());
            } else {
                startDate = incomingFormat.parse(getPickupTime());
                endDate = incomingFormat.parse(getPickupTimeEnd());
            }
        } catch (ParseException e) {
            e.printStackTrace();

            return "";
        }

        SimpleDateFormat outgoingDateFormat;
        SimpleDateFormat outgoingTimeFormat;

        // A true withoutWeekday gives month and day only; false puts the abbreviated weekday name
        // in front.
        if (withoutWeekday)
            outgoingDateFormat = new SimpleDateFormat("MMM dd");
        else
            outgoingDateFormat = new SimpleDateFormat("EEE, MMM dd");

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(startDate);

        Calendar calendarEnd = GregorianCalendar.getInstance();
        calendarEnd.setTime(endDate);

        // Minutes are dropped only when both ends fall on the hour. For example, 9:00 to 11:00
        // shows 9 AM - 11 AM, while 9:00 to 11:30 shows 9:00 AM - 11:30 AM.
        if (calendar.get(Calendar.MINUTE) == 0 && calendarEnd.get(Calendar.MINUTE) == 0)
            outgoingTimeFormat = new SimpleDateFormat("h aa");
        else
            outgoingTimeFormat = new SimpleDateFormat("h:mm aa");

        // The date comes from the start only, so a window that ends on a later day still shows the
        // start's date.
        String dateText = outgoingDateFormat.format(startDate);
        String startTime = outgoingTimeFormat.format(startDate);
        String endTime = outgoingTimeFormat.format(endDate);

        // Upper-casing makes the AM/PM markers capitals whatever case the locale prints them in.
        String timeText = startTime.toUpperCase() + " - " + endTime.toUpperCase();

        return dateText + " " + timeText;
    }
}

/*
 * Holds the contents of a laundry order, either being built or loaded from a placed order:
 * per-item lists keyed by item id, an optional service whose selected child supplies the
 * wash-and-fold price, a wash-and-fold weight counter and an optional coupon. cartCost adds the
 * selected child's price to each item's unit price times its count. totalCost adds shipping from
 * the TransientOrder instance chosen by newOrder, then applies couponValue. couponValue also
 * stores the discount that getCouponDiscountValue returns, so that getter reflects the last
 * totalCost or couponValue call. Weight changes log an analytics event and read the initial weight
 * from the wash-and-fold parameters.
 */
package ie.dratania.laundrie.api.models;

import ie.dratania.laundrie.api.models.settings.Service;
import ie.dratania.laundrie.api.models.settings.ServiceChild;
import ie.dratania.laundrie.ui.activity.MainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TransientCart {

    /**
     * Pattern "0.00" always prints two decimals, e.g. 7.5 becomes "7.50"; both formatted-cost
     * methods share it.
     */
    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    private Service mService;

    // Use LinkedHashMap to preserve order of addition
    private LinkedHashMap<String, ArrayList<Item>> mItems = new LinkedHashMap<>();
    /**
     * Zero means no wash-and-fold weight; increment and decrement jump between zero and the
     * configured initial weight rather than passing through the values below it.
     */
    private int mWashAndFoldTotalWeight = 0;
    private Coupon mCoupon = null;
    /**
     * Last discount computed by couponValue, stored as a negative amount or zero; removeCoupon
     * resets it.
     */
    private double mCouponDiscountValue = 0.0;
    /**
     * Chooses which TransientOrder instance (new order or viewer) supplies shipping and
     * wash-and-fold parameters; only newInstance sets it.
     */
    private boolean newOrder = true;
    /**
     * Set when the cart is loaded from a placed order, cleared as soon as the weight is changed by
     * hand.
     */
    private boolean viewerInstance = false;

    private double viewerInstanceWeightCost = 0.00d;

    public static TransientCart newInstance(boolean newOrder) {
        TransientCart cart = new TransientCart();
        cart.newOrder = newOrder;
        return cart;
    }

    /**
     * Returns the first entry of each per-id list, in the order ids were first added, then the
     * item of the selected service child; adding A, B, A yields [A, B].
     */
    public ArrayList<Item> uniqueItems() {
        ArrayList<Item> items = new ArrayList<>();
        for (Map.Entry<String, ArrayList<Item>> entry : mItems.entrySet()) {
            items.add(entry.getValue().get(0));
        }
        if (mService != null) {
            ServiceChild itemChild = null;
            // The loop keeps scanning, so if several children are selected the last one wins.
            for (int i = 0 ; i < mService.getChilds().size() ; i++) {
                if (mService.getChilds().get(i).isSelected()) {
                    itemChild = mService.getChilds().get(i);
                }

            }
            if (itemChild != null)
            items.add(itemChild.getItem());
        }
        return items;
    }

    /**
     * Counts every unit plus one for a held service; two of A, one of B and a service gives 4.
     */
    public int itemCount() {
        int count = 0;
        if (mService != null) count += 1;
        for (Map.Entry<String, ArrayList<Item>> entry : mItems.entrySet()) {
            count += entry.getValue().size();
        }
        return count;
    }

    /**
     * Items named "Mixed wash" or "Separate wash" (case-insensitive) count as one however often
     * they were added; other items count by list size, or 0 when absent.
     */
    public int countOfItem(boolean newOrder, Item item) {

        if (item.getName().equalsIgnoreCase("Mixed wash") || item.getName().equalsIgnoreCase("Separate wash")) {
            return 1;
        }else {
            if (mItems.containsKey(item.getId())) {
                return mItems.get(item.getId()).size();
            }
        }
        return 0;
    }

    /**
     * Re-putting an existing key keeps its original position in a LinkedHashMap, so ordering
     * reflects each id's first addition.
     */
    public void addItemToCart(Item item) {
        ArrayList<Item> tmpItems;
        if (mItems.containsKey(item.getId())) {
            tmpItems = mItems.get(item.getId());
        } else {
            tmpItems = new ArrayList<>();
        }
        tmpItems.add(item);
        mItems.put(item.getId(), tmpItems);
    }

    /**
     * Only one service is held; a new one replaces the old.
     */
    public void addServiceToCart(Service service) {
        this.mService = service;
    }

    /**
     * Clears whichever service is held.
     */
    public void removeServiceFromCart(Service service){
        this.mService = null;
    }

    public Service getService() {
        return this.mService;
    }

    /**
     *
     * @param item item to remove from cart
     */
    public void removeItemFromCart(Item item) {
        // Removes one unit; the key is dropped once its list is empty so that uniqueItems and
        // cartCost never call get(0) on an empty list.
        if (mItems.containsKey(item.getId())) {
            ArrayList<Item> tmpItems = mItems.get(item.getId());
            tmpItems.remove(0);
            if (tmpItems.size() == 0) {
                mItems.remove(item.getId());
            }
        }
    }

    public int washAndFoldWeight() {
        return mWashAndFoldTotalWeight;
    }

    /**
     * A flat price taken from the last selected service child, not scaled by weight; 0.0 when
     * there is no service or no selection.
     */
    public double washAndFoldCost() {
        if (mService == null) { return 0.0; }

        Price priceObj = null;
        for (int i = 0 ; i < mService.getChilds().size() ; i++) {
            if (mService.getChilds().get(i).isSelected()){
                priceObj = mService.getChilds().get(i).getPrice();
            }
        }

        if (priceObj != null) {
            return priceObj.getValue();
        } else {
            return 0.0;
        }
    }

    /**
     * Unit price times count, e.g. three units at 4.00 give 12.00.
     */
    public double totalCostForItem(Item item) {
        return (item.getPrice().getValue() * countOfItem
                (newOrder, item));
    }

    /**
     * Prefixes the euro sign, so 12 becomes "€12.00".
     */
    public String totalCostForItemFormatted(Item item) {
        return String.format(Locale.getDefault(), "\u20ac%1s", DECIMAL_FORMAT
                .format(totalCostForItem(item)));
    }

    public double cartCost() {
        double cost = washAndFoldCost();
        for (Map.Entry<String, ArrayList<Item>> entry : mItems.entrySet()) {
            cost += totalCostForItem(entry.getValue().get(0));
        }
        return cost;
    }

    /**
     * Example: cart 20.00 plus shipping 5.00 gives 25.00; a 10 percent coupon adds -2.50 for
     * 22.50. The coupon is skipped when the total is zero or less.
     */
    public double totalCost(boolean newOrder) {

        // Shipping comes from the cart held by that TransientOrder, which need not be this object.
        double finalTotal = cartCost() + TransientOrder.getInstance(newOrder).shippingCost();

        if (finalTotal > 0.00){
            finalTotal += couponValue(finalTotal);
        }

        return finalTotal;
    }

    public String cartCostFormatted() {
        return String.format(Locale.getDefault(), "\u20ac%1s", DECIMAL_FORMAT.format(cartCost()));
    }

    /**
     * Needs settings containing a washandfold parameter. With an initial weight of 6, the weight
     * goes 0, 6, 7.
     */
    public void incrementWashAndFoldWeight() {
        viewerInstance = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("content_type", "Categories_screen");
        params.put("item_id", "Wash_and_fold_weight_increased");
        MainActivity.logGoogleEvent(params, "select_content");

        if (mWashAndFoldTotalWeight == 0) {
            mWashAndFoldTotalWeight = TransientOrder.getInstance(newOrder).washAndFoldParameters().getInitialWeight();
        } else {
            mWashAndFoldTotalWeight++;
        }
    }

    /**
     * With an initial weight of 6, the weight goes 8, 7, 6, 0; the max keeps it from dropping
     * below zero.
     */
    public void decrementWashAndFoldWeight() {
        viewerInstance = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("content_type", "Categories_screen");
        params.put("item_id", "Wash_and_fold_weight_decreased");
        MainActivity.logGoogleEvent(params, "select_content");

        if (mWashAndFoldTotalWeight == TransientOrder.getInstance(newOrder).washAndFoldParameters().getInitialWeight()) {
            mWashAndFoldTotalWeight = 0;
        } else {
            mWashAndFoldTotalWeight = Math.max(mWashAndFoldTotalWeight - 1, 0);
        }
    }

    /**
     * Percent coupons give -(total × value / 100), e.g. 10 on 25.00 gives -2.50. Other coupons
     * subtract a fixed amount capped at the total, so 30 on 25.00 gives -25.00.
     */
    public double couponValue(double total) {
        mCouponDiscountValue = 0.00;
        if (mCoupon != null) {
            if (mCoupon.getValueType().equalsIgnoreCase("percent")) {
                mCouponDiscountValue = -1 * (total * mCoupon.getValue()) / 100;
            } else {
                if (mCoupon.getValue() > total) {
                    mCouponDiscountValue = total * -1.00;
                } else {
                    mCouponDiscountValue = mCoupon.getValue() * -1.00;
                }
            }
        }
        return mCouponDiscountValue;
    }

    public double getCouponDiscountValue() {
        return mCouponDiscountValue;
    }

    /**
     * The stored discount is not recalculated until couponValue runs again.
     */
    public void addCoupon(Coupon coupon) {
        mCoupon = coupon;
    }

    public void removeCoupon() {
        mCoupon = null;
        mCouponDiscountValue = 0.00;
    }

    public Coupon getCoupon() {
        return mCoupon;
    }

    public boolean hasCoupon() {
        return (mCoupon != null);
    }

    /**
     * Loads the weight and cost from a placed order and marks the cart as a viewer copy.
     */
    public void setViewerInstanceDetails(int weight, double washAndFoldCost) {
        this.mWashAndFoldTotalWeight = weight;
        this.viewerInstanceWeightCost = washAndFoldCost;
        this.viewerInstance = true;
    }
}

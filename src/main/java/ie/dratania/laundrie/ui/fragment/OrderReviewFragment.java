/*
 * Shows the cart of an order as a list with totals, shipping and coupon, either editable for the
 * order being built or read-only for an existing one, per the new_order argument. The item list is
 * a flattened copy of the cart's unique items, refilled after every add or remove that arrives
 * through the CartChangedListener callbacks. After each refill the total, shipping and coupon
 * views are recomputed from the cart. The adapter is made in onActivityCreated, after the view
 * exists, and the price views are first filled there.
 */
package ie.dratania.laundrie.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Coupon;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.settings.Service;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.adapter.CartItemRecyclerViewAdapter;
import ie.dratania.laundrie.ui.widget.LineItemDecorator;
import ie.dratania.laundrie.utils.CartChangedListener;
import ie.dratania.laundrie.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Locale;

public class OrderReviewFragment extends BaseFragment implements CartChangedListener {

  private View mView;
  private CartItemRecyclerViewAdapter mAdapter;
  /**
   * List handed to the adapter; it is only ever cleared and refilled, never reassigned.
   */
  private ArrayList<Item> mUniqueItems = new ArrayList<>();
  // false shows an existing order (TransientOrder's viewer instance), read-only
  private boolean mNewOrder = true;

  /**
   * The flag is the only argument; onCreateView reads the arguments without a null check, which
   * holds for fragments made here since they always get a Bundle.
   */
  public static OrderReviewFragment newInstance(boolean newOrder) {

    Bundle args = new Bundle();
    args.putBoolean("new_order", newOrder);

    OrderReviewFragment fragment = new OrderReviewFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.content_cart, container, false);

    // Defaults to true if the key is missing.
    mNewOrder = getArguments().getBoolean("new_order", true);
    // Refilled each time the view is made; further changes come through updateUniqueItems.
    mUniqueItems.clear();
    mUniqueItems.addAll(TransientOrder.getInstance(mNewOrder).getCart().uniqueItems());
    RecyclerView recyclerView = mView.findViewById(R.id.cart_recycler_view);
    if (recyclerView != null) {

      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      recyclerView.addItemDecoration(new LineItemDecorator(getActivity()));
      recyclerView.setNestedScrollingEnabled(false);
      recyclerView.setAdapter(mAdapter);
    }

    return mView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // This fragment is the adapter's listener, so item changes made in the list come back to
    // onItemAdded and onItemRemoved.
    mAdapter = new CartItemRecyclerViewAdapter(mUniqueItems, mNewOrder, this, mNewOrder);

    // the adapter is created after the view, so attach it here
    RecyclerView recyclerView = mView.findViewById(R.id.cart_recycler_view);
    if (recyclerView != null) {
      recyclerView.setAdapter(mAdapter);
    }

    // All three read the cart of the instance chosen by mNewOrder.
    updateTotalCost();
    updateShippingCost();
    updateCouponViews();
  }

  @Override
  public void onItemAdded(Item item) {
    // Adds to the cart of TransientOrder.getInstance() and then rebuilds the list from that same
    // cart.
    TransientOrder.getInstance().getCart().addItemToCart(item);
    updateUniqueItems();
  }

  @Override
  public void onItemRemoved(Item item) {
    // A wash is held as the cart's service, not an item, as in CategoriesActivity.onItemRemoved.
    if (item.getName().equalsIgnoreCase("Mixed wash") || item.getName().equalsIgnoreCase("Separate wash")) {
      TransientOrder.getInstance().getCart().removeServiceFromCart(TransientOrder.getInstance().getCart().getService());
      WashAndFoldFragment.clearSelection();
    } else {
      TransientOrder.getInstance().getCart().removeItemFromCart(item);
    }
    updateUniqueItems();
  }

  /**
   * Runs after every cart change here; it redraws every row and then refreshes all three price
   * areas.
   */
  private void updateUniqueItems() {

    mUniqueItems.clear();
    mUniqueItems.addAll(TransientOrder.getInstance().getCart().uniqueItems());
    mAdapter.notifyDataSetChanged();

    updateTotalCost();
    updateShippingCost();
    updateCouponViews();
  }

  private void updateTotalCost() {

    TextView totalCost = mView.findViewById(R.id.cart_total_cost_text_view);
    // The argument picks the order whose shipping goes into the total; shipping is also shown in
    // its own field below.
    totalCost.setText(NumberUtils.formatPrice(TransientOrder.getInstance(mNewOrder).getCart().totalCost(mNewOrder)));
  }

  private void updateShippingCost() {

    TextView shippingCost = mView.findViewById(R.id.cart_shipping_cost_text_view);
    // Shipping is read from the order instance itself, not from its cart.
    shippingCost.setText(NumberUtils.formatPrice(TransientOrder.getInstance(mNewOrder).shippingCost()));
  }

  private void updateCouponViews() {

    // The coupon button and the coupon row are never shown together: exactly one is visible,
    // depending on whether the cart has a coupon.
    mView.findViewById(R.id.cart_got_coupon_button).setVisibility(TransientOrder.getInstance(mNewOrder).getCart().hasCoupon() ? View.GONE : View.VISIBLE);
    mView.findViewById(R.id.cart_coupon_container).setVisibility(TransientOrder.getInstance(mNewOrder).getCart().hasCoupon() ? View.VISIBLE : View.GONE);

    if (TransientOrder.getInstance(mNewOrder).getCart().hasCoupon()) {

      Coupon coupon = TransientOrder.getInstance(mNewOrder).getCart().getCoupon();

      final TextView couponText = mView.findViewById(R.id.cart_coupon_code_text_view);
      couponText.setText(coupon.getCouponText());

      double couponValue = TransientOrder.getInstance(mNewOrder).getCart().getCouponDiscountValue();
      // The discount is shown as a positive amount after a leading minus, so a stored -2.5 and a
      // stored 2.5 both display as "- " followed by the formatted 2.5.
      if (couponValue < 0) {
        couponValue *= -1.0;
      }
      final TextView couponValueText = mView.findViewById(R.id.cart_coupon_value_text_view);
      couponValueText.setText(String.format(Locale.getDefault(), "- %1s", NumberUtils.formatPrice(couponValue)));

      // The remove listener is attached only while a coupon is shown; removing refreshes the total
      // and coupon views, but not the list or shipping.
      mView.findViewById(R.id.cart_remove_coupon_button).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          TransientOrder.getInstance(mNewOrder).getCart().removeCoupon();
          updateTotalCost();
          updateCouponViews();
        }
      });
    }
  }

  /**
   * Service events need no handling on this screen; only item changes update it.
   */
  @Override
  public void onServiceAdded(Service service) {

  }

  @Override
  public void onServiceRemoved(Service service) {

  }

  @Override
  public void onWashAndFoldChanged() {

  }
}

package ie.dratania.laundrie.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Coupon;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.settings.Settings;
import ie.dratania.laundrie.ui.BaseActivity;
import ie.dratania.laundrie.ui.fragment.AddressFragment;
import ie.dratania.laundrie.ui.fragment.CardFragment;
import ie.dratania.laundrie.ui.fragment.CouponFragment;
import ie.dratania.laundrie.ui.fragment.OrderAddressesFragment;
import ie.dratania.laundrie.ui.fragment.OrderConfirmFragment;
import ie.dratania.laundrie.ui.fragment.OrderPaymentFragment;
import ie.dratania.laundrie.ui.fragment.OrderPickAddressFragment;
import ie.dratania.laundrie.ui.fragment.OrderPickupDeliveryTimesFragment;
import ie.dratania.laundrie.ui.fragment.OrderReviewFragment;
import ie.dratania.laundrie.ui.fragment.OrderTimePickerFragment;

/**
 * Checkout: review, addresses, times, confirm. Each step and sub-screen replaces the container
 * and goes on the back stack, so back (or a fragment's onBackPressed) returns to the screen
 * before it. The result is always RESULT_OK, so a caller refreshes its cart views.
 */
public class CartActivity extends BaseActivity implements CouponFragment.CouponAppliedCallback, CardFragment.AddCardCallback {

    private static final String NEW_ORDER_EXTRA = "new_order";
    private static final String REVIEW = "OrderReviewFragment";

    private boolean mNewOrder = true;
    private View mNextButton;

    /**
     * The viewer order is set up first, so the steps can read it through TransientOrder.
     */
    public static void start(Context context, boolean newOrder, Order order, Settings settings) {
        if (!newOrder) {
            TransientOrder.setViewerInstance(order, settings);
        }
        Intent starter = new Intent(context, CartActivity.class);
        starter.putExtra(NEW_ORDER_EXTRA, newOrder);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        displayHomeAsUp();
        setResult(RESULT_OK);
        mNewOrder = getIntent().getBooleanExtra(NEW_ORDER_EXTRA, true);

        mNextButton = findViewById(R.id.cart_next_button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextCallback.nextFrom(REVIEW);
            }
        });

        // The review fragment does not handle its coupon button, and the Next button belongs to
        // the review only.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof OrderReviewFragment) {
                    v.findViewById(R.id.cart_got_coupon_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mNextCallback.nextTo(CouponFragment.getName(), null);
                        }
                    });
                }
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f.getId() == R.id.cart_container) {
                    mNextButton.setVisibility(f instanceof OrderReviewFragment ? View.VISIBLE : View.GONE);
                }
            }
        }, false);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.cart_container, OrderReviewFragment.newInstance(mNewOrder))
                .commit();
    }

    private final FragmentNextCallback mNextCallback = new FragmentNextCallback() {
        @Override
        public void nextFrom(String fragmentName) {
            if (OrderAddressesFragment.getName().equals(fragmentName)) {
                // The times step edits the new order only; an existing order's times show on confirm.
                show(mNewOrder ? OrderPickupDeliveryTimesFragment.newInstance(this) : OrderConfirmFragment.newInstance(false, this));
            } else if (OrderPickupDeliveryTimesFragment.getName().equals(fragmentName)) {
                show(OrderConfirmFragment.newInstance(mNewOrder, this));
            } else {
                // From the review
                show(OrderAddressesFragment.newInstance(mNewOrder, this));
            }
        }

        @Override
        public void nextTo(String fragmentName, Bundle args) {
            if (OrderPickAddressFragment.getName().equals(fragmentName)) {
                show(OrderPickAddressFragment.newInstance(mNewOrder, this, args.getBoolean(OrderPickAddressFragment.IS_PICKUP_ADDRESS_EXTRA)));
            } else if (AddressFragment.getName().equals(fragmentName)) {
                // The address search ends in AddressActivity, which comes back here on save.
                startActivity(new Intent(CartActivity.this, AddAddressV2Activity.class).putExtra("from_cart", true));
            } else if (OrderTimePickerFragment.getName().equals(fragmentName)) {
                show(OrderTimePickerFragment.newInstance(mNewOrder, args.getBoolean(OrderTimePickerFragment.IS_PICKUP_TIME_KEY),
                        args.getLong(OrderTimePickerFragment.PICKUP_TIME)));
            } else if (OrderPaymentFragment.getName().equals(fragmentName)) {
                show(OrderPaymentFragment.newInstance(mNewOrder, this));
            } else if (CardFragment.getName().equals(fragmentName)) {
                show(CardFragment.newInstance(CartActivity.this));
            } else if (CouponFragment.getName().equals(fragmentName)) {
                show(CouponFragment.newInstance(CartActivity.this));
            }
        }
    };

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.cart_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void coupon(Coupon coupon) {
        TransientOrder.getInstance(mNewOrder).getCart().addCoupon(coupon);
        onBackPressed();
    }

    @Override
    public void onCardAdded() {
        onBackPressed();
    }

    @Override
    public void onCancelled() {
        onBackPressed();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.cart_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back one screen, as back does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * How the checkout fragments hand control back: nextFrom when a step is done, nextTo to open
     * a sub-screen by its fragment name.
     */
    public interface FragmentNextCallback {
        void nextFrom(String fragmentName);

        void nextTo(String fragmentName, Bundle args);
    }
}

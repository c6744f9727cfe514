/*
 * Lets the user type a coupon code, validates it through CouponStore.validateCoupon, and hands a
 * valid Coupon to the CouponAppliedCallback. The apply button drives the flow: hide the keyboard,
 * log the tap, reject an empty code, show progress, then act on the store's result. On error it
 * shows a dialog; on success it logs a purchase event built from the current transient order and
 * then calls back. Each outcome sends its own select-content event through MainActivity, while the
 * purchase event goes through the FirebaseAnalytics instance held on the class. The error dialog
 * reopens the keyboard with the text selected so the code can be retyped.
 */
package ie.dratania.laundrie.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Coupon;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.parse.store.CouponStore;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.utils.CommonUtils;
import ie.dratania.laundrie.utils.DialogUtils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponFragment extends BaseFragment {

    private EditText mEditText;
    /**
     * Set only through newInstance or the setter and not restored from arguments. A recreated
     * fragment therefore has none, and a successful validation then calls no one.
     */
    private CouponAppliedCallback mCallback;

    /**
     * Static, so it is shared by every instance and replaced on each onCreateView. The success
     * path relies on it having been set there first.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static CouponFragment newInstance(CouponAppliedCallback callback) {
        Bundle bundle = new Bundle();
        CouponFragment fragment = new CouponFragment();
        fragment.setCouponAppliedCallback(callback);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCouponAppliedCallback(CouponAppliedCallback couponAppliedCallback) {
        mCallback = couponAppliedCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mEditText = view.findViewById(R.id.coupon_edit_text);
        // Posted so that the keyboard request runs after the edit text is attached and laid out,
        // rather than during view creation.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.openKeyboard(getActivity(), mEditText);
            }
        });
        view.findViewById(R.id.coupon_apply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(getActivity(), mEditText);
                HashMap<String, String> labels = new HashMap<String, String>();
                labels.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Promotions");
                labels.put(FirebaseAnalytics.Param.ITEM_ID, "Tapped_apply_coupon");
                MainActivity.logGoogleEvent(labels, FirebaseAnalytics.Event.SELECT_CONTENT);



                String couponValue = mEditText.getText().toString();
                // An empty code never reaches the store.
                if (couponValue.isEmpty()) {
                    showErrorDialog("Please enter a coupon code");
                    return;
                }

                showProgress("", "Validating Coupon\nPlease wait");

                // Both outcomes close the progress dialog first, then log their own analytics
                // event.
                CouponStore.validateCoupon(couponValue, new CouponStore.CouponCallback() {
                    @Override
                    public void error(String error) {
                        dismissProgress();
                        HashMap<String, String> labels = new HashMap<String, String>();
                        labels.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Promotions");
                        labels.put(FirebaseAnalytics.Param.ITEM_ID, "Failed_to_apply_coupon");
                        MainActivity.logGoogleEvent(labels, FirebaseAnalytics.Event.SELECT_CONTENT);
                        showErrorDialog(error);
                    }

                    @Override
                    public void success(Coupon coupon) {
                        dismissProgress();
                        HashMap<String, String> labels = new HashMap<String, String>();
                        labels.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Promotions");
                        labels.put(FirebaseAnalytics.Param.ITEM_ID, "Applied_coupon_successfully");
                        MainActivity.logGoogleEvent(labels, FirebaseAnalytics.Event.SELECT_CONTENT);

                        // When there is no current order, the purchase event is skipped but the
                        // coupon is still passed to the callback.
                        Order transOrder = TransientOrder.getInstance(true).getOrder();
                        if(transOrder != null) {
                            RealmList<Item> itemList = transOrder.getItems();
                            ArrayList<Bundle> items = new ArrayList<>();
                            // Builds one bundle per order item with name, category, price and
                            // count, the last two sent as strings.
                            for (int i = 0; i < itemList.size(); i++) {
                                Item item = itemList.get(i);
                                Bundle itemParams = new Bundle();
                                itemParams.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getName());
                                itemParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item.getCategoryId());
                                itemParams.putString(FirebaseAnalytics.Param.PRICE, String.valueOf(item.getPrice().getValue()));
                                itemParams.putString(FirebaseAnalytics.Param.QUANTITY, String.valueOf(item.getCount()));
                                items.add(itemParams);
                            }
                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.COUPON, String.valueOf(transOrder.getCoupon()));
                            params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);
                            // Currency is fixed to EUR for every event.
                            params.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
                            params.putString(FirebaseAnalytics.Param.LEVEL, "3");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
                        }

                        // Optional; without a callback a valid coupon is only logged.
                        if (mCallback != null) {
                            mCallback.coupon(coupon);
                        }
                    }
                });
            }
        });
        return view;
    }

    private void showErrorDialog(String message) {
        // A fragment that is detached has no activity to show a dialog in, so the call is ignored.
        if (getActivity() == null)
            return;
        DialogUtils.dialogBuilder(getActivity())
                .setTitle("Coupon")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CommonUtils.openKeyboard(getActivity(), mEditText);
                        mEditText.selectAll();
                    }
                }).create().show();
    }

    /**
     * Returns the simple class name, for use as an identifier such as a fragment tag.
     */
    public static String getName() {
        return CouponFragment.class.getSimpleName();
    }

    /**
     * Receives the coupon that the store returned once validation succeeds.
     */
    public interface CouponAppliedCallback {
        void coupon(Coupon coupon);
    }
}

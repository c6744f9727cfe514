/*
 * Shows the user's orders in one of two tabs, active or completed, chosen by the completed
 * argument. refreshOrders runs on each onResume, and on each local broadcast with action
 * RECEIVER_INTENT while the fragment is resumed. It fetches orders through OrderStore, keeps those
 * that match the tab, stores that filtered set in Realm, and updates the list, the empty message
 * and the home arrow. The receiver is registered in onResume and unregistered in onPause, so
 * broadcasts are only handled while this screen is in front. Tapping an order opens it in
 * CartActivity.
 */
package ie.dratania.laundrie.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.LaundrieApplication;
import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.settings.Settings;
import ie.dratania.laundrie.parse.store.OrderStore;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.adapter.OrderHistoryRecyclerViewAdapter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrdersFragment extends BaseFragment {

    /**
     * Argument keys read in onCreate; both fall back to false.
     */
    public static final String COMPLETED_EXTRA_KEY = "completed";
    public static final String FROM_ORDER_EXTRA_KEY = "from_order";
    /**
     * A sender must use the RECEIVER_INTENT action for a local broadcast to make this screen
     * refresh.
     */
    public static final String RECEIVER_MESSAGE = "RECEIVER_MESSAGE";
    public static final String RECEIVER_INTENT = "RECEIVER_INTENT";

    private boolean mCompleted = false;
    private boolean mFromOrder = false;

    private View mView;
    private RecyclerView mRecyclerView;
    private OrderHistoryRecyclerViewAdapter mAdapter;
    private TextView mNoOrdersTextView;

    /**
     * Shared with the adapter; refreshOrders clears and refills this list in place before it
     * notifies the adapter.
     */
    private ArrayList<Order> mOrders = new ArrayList<>();

    private BroadcastReceiver mBroadcastReceiver;

    public OrdersFragment() {
        // Required empty public constructor
    }

    public static OrdersFragment newInstance(boolean completed, boolean fromOrder) {
        Bundle args = new Bundle();
        args.putBoolean(COMPLETED_EXTRA_KEY, completed);
        args.putBoolean(FROM_ORDER_EXTRA_KEY, fromOrder);
        OrdersFragment fragment = new OrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCompleted = args.getBoolean(COMPLETED_EXTRA_KEY, false);
            mFromOrder = args.getBoolean(FROM_ORDER_EXTRA_KEY, false);
        }



        // The receiver is built once here and then registered on each resume and removed on each
        // pause, always as the same instance.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getStringExtra(RECEIVER_MESSAGE);
                refreshOrders();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_history, container, false);

        mNoOrdersTextView = mView.findViewById(R.id.order_history_no_orders_text_view);
        // The empty message differs between the completed tab and the active tab.
        mNoOrdersTextView.setText(mCompleted ? R.string.no_orders_in_your_history_label : R.string.no_orders_home_label);

        mAdapter = new OrderHistoryRecyclerViewAdapter(mOrders, new OrderHistoryRecyclerViewAdapter.OnOrderClickListener() {
            @Override
            public void onOrderClick(Order order, int position) {
                Settings settings = LaundrieApplication.getSavedSettings();
                // The saved settings are read at the moment of the tap and passed along with the
                // tapped order.
                CartActivity.start(getActivity(), false, order, settings);
            }
        });

        mRecyclerView = mView.findViewById(R.id.order_history_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // The home arrow never shows on the completed tab; on the active tab refreshOrders sets it
        // again after each load.
        if (mCompleted) {
            mView.findViewById(R.id.iv_home_arrow).setVisibility(View.GONE);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up changes made while the user was on another screen.
        refreshOrders();
        if (!mCompleted) {
            // The waves animate only on the active tab.
            animateWaves();
        }

        // registering our receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter(RECEIVER_INTENT));
    }

    @Override
    public void onPause() {
        // unregister our receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);

        super.onPause();
    }

    /**
     * The small wave rises at once and the large one 100 ms later. Both take 500 ms and overshoot
     * past their end point, with tension 1.4, before they settle.
     */
    private void animateWaves() {
        FrameLayout wavesContainer = mView.findViewById(R.id.order_history_waves_container);
        ImageView waveLargeImageView = mView.findViewById(R.id.order_history_big_wave_image_view);
        ImageView waveSmallImageView = mView.findViewById(R.id.order_history_small_wave_image_view);

        // Both waves start 300px below their place and rise to it.
        float translation = 300f;
        waveLargeImageView.setTranslationY(translation);
        waveSmallImageView.setTranslationY(translation);

        wavesContainer.setVisibility(View.VISIBLE);

        // The target is 1, so each wave ends one pixel below its layout position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(waveLargeImageView, "translationY", (float) 1);
        animator.setDuration(500);
        animator.setStartDelay(100);
        animator.setInterpolator(new OvershootInterpolator(1.4f));
        animator.start();

        animator = ObjectAnimator.ofFloat(waveSmallImageView, "translationY", (float) 1);
        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator(1.4f));
        animator.start();
    }

    private void refreshOrders() {
        // Each call shows the progress dialog, and both onResponse and onFailure dismiss it.
        showProgress("", "Getting orders\nPlease wait");

        OrderStore.refreshOrders(mCompleted, new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                dismissProgress();
                // A reply that comes after the screen was left has no views to show it in.
                if (getActivity() == null)
                    return;
                // mOrders is emptied before the success check, so an unsuccessful response leaves
                // the list empty.
                mOrders.clear();
                if (response.isSuccessful()) {
                    List<Order> orders = new ArrayList<>();
                    List<Order> allOrders = new ArrayList<>();
                    for (int i = 0; i < response.body().size(); i++) {
                        // delivered and later statuses count as finished
                        if (mCompleted) {
                            // The two tests are exact complements, so every order falls into
                            // exactly one tab; e.g. a canceled order with an early status goes to
                            // the completed tab.
                            if (response.body().get(i).getStatus() >= Order.ORDER_STATUS_DELIVERED || response.body().get(i).getCanceled()) {
                                orders.add(response.body().get(i));
                            }
                        } else {
                            if (response.body().get(i).getStatus() < Order.ORDER_STATUS_DELIVERED && !response.body().get(i).getCanceled()) {
                                orders.add(response.body().get(i));
                            }
                        }
                        allOrders.add(response.body().get(i));
                    }
                    mOrders.addAll(orders);

                    // All stored orders are deleted and replaced with only the filtered set. The
                    // Realm cache therefore mirrors whichever tab refreshed last.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.delete(Order.class);
                    realm.copyToRealmOrUpdate(orders);
                    realm.commitTransaction();
                    realm.close();
                }

                // While the application's firstRun flag is set, the first active-tab response
                // clears it and, if the list is empty, MainActivity starts a new order. Because
                // mOrders was emptied above, an unsuccessful response also leaves the list empty
                // here.
                if (!mCompleted && ((LaundrieApplication) getActivity().getApplication()).firstRun) {
                    ((LaundrieApplication) getActivity().getApplication()).firstRun = false;
                    if (mOrders.size() == 0) {
                        ((MainActivity) getActivity()).createOrder();
                    }
                }

                // When the list is empty it is hidden and the empty message shows, together with
                // the home arrow on the active tab only.
                mAdapter.notifyDataSetChanged();
                mNoOrdersTextView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                mView.findViewById(R.id.iv_home_arrow).setVisibility(mAdapter.getItemCount() == 0 && !mCompleted ? View.VISIBLE : View.GONE);
                mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                // The list keeps its earlier contents and only the error message is shown.
                dismissProgress();
                showBasicDialog("Orders", t.getMessage(), android.R.string.ok);
            }
        });
    }
}

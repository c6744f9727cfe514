/*
 * Lets the user pick a saved payment card for the order in progress, or go on to add a new one.
 * Cards are fetched again on every resume into the list the adapter was built with, so a card
 * added on the next screen shows up on return. Tapping a card stores it on the TransientOrder
 * instance chosen by the new_order argument and pops back. The add button logs an analytics event
 * and asks the host, through the callback, to move on to CardFragment.
 */
package ie.dratania.laundrie.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.UserCard;
import ie.dratania.laundrie.parse.callback.LaundrieParseCallback;
import ie.dratania.laundrie.parse.store.PaymentStore;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.CartActivity;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.adapter.PaymentRecyclerViewAdapter;
import ie.dratania.laundrie.ui.widget.TransparentItemDecorator;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderPaymentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key read in onCreateView; when it is absent the fragment treats itself as working
     * on a new order.
     */
    public final static String NEW_ORDER = "new_order";

    private CartActivity.FragmentNextCallback mFragmentNextCallback;
    private PaymentRecyclerViewAdapter mAdapter;

    private ArrayList<UserCard> mCards = new ArrayList<>();
    private boolean newOrder = true;

    /**
     * Only the new-order flag goes into the arguments Bundle; the navigation callback is kept just
     * as a field set through setFragmentNextCallback.
     */
    public static OrderPaymentFragment newInstance(Boolean newOrder, CartActivity.FragmentNextCallback callback) {
        Bundle args = new Bundle();
        OrderPaymentFragment fragment = new OrderPaymentFragment();
        args.putBoolean(NEW_ORDER, newOrder);
        fragment.setArguments(args);
        fragment.setFragmentNextCallback(callback);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_payment, container, false);

        root.findViewById(R.id.nav_drawer_add_another_payment_button).setOnClickListener(this);

        Bundle arguments = getArguments();

        // Without arguments, newOrder keeps its field default of true.
        if (arguments != null) {
            newOrder = arguments.getBoolean(NEW_ORDER, true);
        }

        mAdapter = new PaymentRecyclerViewAdapter(mCards, new PaymentRecyclerViewAdapter.PaymentOnItemClickListener() {
            @Override
            public void onItemClick(UserCard card, int pos) {

                HashMap<String, String> params = new HashMap<>();
                params.put("content_type", "Order_Flow");
                params.put("item_id", "Selected_card");
                MainActivity.logGoogleEvent(params, "select_content");

                // The same newOrder flag picks which TransientOrder instance receives the card, so
                // the card lands on the order this screen was opened for.
                TransientOrder.getInstance(newOrder).setCard(card);

                // Returning goes through the activity's back handling rather than the callback,
                // and the previous screen reads the chosen card from TransientOrder.
                getActivity().onBackPressed();
            }

            @Override public void onDeleteClick(UserCard card, int pos) {

            }
        }, false);

        int dividerOffset = (int)getResources().getDimension(R.dimen.nav_drawer_recycler_view_divider_offset);
        RecyclerView recyclerView = root.findViewById(R.id.nav_drawer_payment_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new TransparentItemDecorator(dividerOffset));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on resume, not once in onCreateView, keeps the list current after coming back
        // from the add-card screen.
        refreshPaymentDetails();
    }

    public void setFragmentNextCallback(CartActivity.FragmentNextCallback callback) {
        this.mFragmentNextCallback = callback;
    }

    private void refreshPaymentDetails() {

        // The progress dialog is dismissed on both the success and the failure path of the fetch.
        showProgress("", "Getting Cards\nPlease wait");

        PaymentStore.fetchCardsForCurrentUser(new LaundrieParseCallback<ArrayList<UserCard>>() {
            @Override public void success(ArrayList<UserCard> result) {
                dismissProgress();

                // The list is refilled in place, clear then addAll, and the adapter is told the
                // whole set changed; the null check skips this when no view has been made yet.
                if (mAdapter != null) {
                    mCards.clear();
                    mCards.addAll(result);
                    mAdapter.notifyDataSetChanged();
                }
            }

            // A failed fetch only dismisses the progress and prints the stack trace, leaving the
            // previous cards on screen.
            @Override public void failure(Exception exception) {
                dismissProgress();
                exception.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {

        HashMap<String, String> params = new HashMap<>();
        params.put("content_type", "Order_Flow");
        params.put("item_id", "Clicked_add_another_card");
        MainActivity.logGoogleEvent(params, "select_content");

        // Without a callback the click still logs its event but navigates nowhere.
        if (mFragmentNextCallback != null) {
            mFragmentNextCallback.nextTo(CardFragment.getName(), null);
        }
    }

    /**
     * Fixed tag for this screen, matching the class name.
     */
    public static String getName() {
        return "OrderPaymentFragment";
    }
}

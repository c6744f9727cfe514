/*
 * Shows a list of items in a two-column grid with a search box and reports taps on an item to a
 * CartChangedListener. It redraws the grid when a cart-update broadcast arrives while the fragment
 * is resumed. newInstance stores the order flag in the arguments and hands the items and listener
 * straight to the instance; setItems then sorts the items in place, either by popularity or by
 * name with numeric parts compared as numbers. onCreateView builds a new adapter from that sorted
 * list on every call and reuses one inflated view. Typing in the search box filters the adapter,
 * and both typing and submitting send an analytics event through MainActivity.
 */
package ie.dratania.laundrie.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.adapter.ItemRecyclerViewAdapter;
import ie.dratania.laundrie.utils.CartChangedListener;
import ie.dratania.laundrie.utils.CommonUtils;

import io.realm.RealmList;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CategoryFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    /**
     * Action of the broadcast that mCartUpdateReceiver listens for; a sender must use the same
     * string for the grid to refresh.
     */
    public static final String INTENT_FILTER_UPDATED_CART = "ie.laundrie.laundrie.UPDATED_CART";
    public static final String NEW_ORDER = "new_order";

    private RealmList<Item> mItems;
    private View mView;
    private ItemRecyclerViewAdapter mAdapter;
    private boolean newOrder = true;
    private CartChangedListener mCartChangedListener;
    private SearchView mSearchView;
    /**
     * Chooses the sort that setItems applies, so it has to be set before setItems runs;
     * newInstance does this.
     */
    Boolean isPopular = false;

    public static CategoryFragment newInstance(boolean isNewOrder, RealmList<Item> items, CartChangedListener cartChangedListener) {
        return newInstance(isNewOrder, items, cartChangedListener, false);
    }

    /**
     * The list passed in is sorted in place, so the caller's RealmList changes order too. The sort
     * here is followed by the one in setItems, which decides the final order; for popular items
     * that is highest index first, not the ascending order applied here.
     */
    public static CategoryFragment newInstance(boolean isNewOrder, RealmList<Item> items, CartChangedListener cartChangedListener, Boolean isPopular) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(NEW_ORDER, isNewOrder);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setCartChangedListener(cartChangedListener);

        if (!isPopular) {
            Collections.sort(items, new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
        } else {
            Collections.sort(items, new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    Log.i("COMP", "compare: o1: " + o1.getPopularityIndex() + " o2: " + o2.getPopularityIndex());
                    if(o1.getPopularityIndex() > o2.getPopularityIndex()) {
                        return 1;
                    } else if(o1.getPopularityIndex() < o2.getPopularityIndex()){
                        return -1;
                    }
                    return 0;
                }
            });
        }
        fragment.isPopular = isPopular;
        fragment.setItems(items);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defaults to true when the flag is missing.
        if (getArguments() != null) {
            newOrder = getArguments().getBoolean(NEW_ORDER, true);
        }
        // The inflated view and its search box are kept across calls. On a later call, the same
        // view is removed from container so it can be returned again without that parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_category, container, false);
            mSearchView = mView.findViewById(R.id.category_search_view);
            mSearchView.setOnQueryTextListener(this);
            // Combines plain text with the no-suggestions flag and the visible-password variation,
            // which keeps the keyboard from offering word suggestions.
            mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mSearchView.setQueryHint("Type here to search...");
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    mSearchView.clearFocus();
                    CommonUtils.hideKeyboard(getActivity(), mSearchView);
                    // Returning false lets SearchView go on with its own close handling after the
                    // focus is cleared and the keyboard is hidden.
                    return false;
                }
            });
            mSearchView.setIconifiedByDefault(false);
        } else {
            container.removeView(mView);
        }
        // Built from whatever mItems holds at this moment, so setItems must run before the view is
        // created.
        mAdapter = new ItemRecyclerViewAdapter(newOrder, mItems);
        mAdapter.setOnItemClickListener(new ItemRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Item item, int position) {
                Log.d("CategoryFragment", "item: " + item.getName());
                if (mCartChangedListener != null) {
                    mCartChangedListener.onItemAdded(item);
                }
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        RecyclerView recyclerView = mView.findViewById(R.id.category_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        return mView;
    }

    /**
     * Sorts the list in place and keeps a reference to it. With isPopular, a higher popularity
     * index comes first. Otherwise names are compared with their digits removed, and only when
     * those are equal, ignoring case, are the digits compared as one number. For example, "Shirt
     * 10" and "Shirt 2" both give "Shirt"; then 10 > 2 puts "Shirt 2" first.
     */
    public void setItems(RealmList<Item> items) {
        if(isPopular) {
            Collections.sort(items, new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    if(o1.getPopularityIndex() > o2.getPopularityIndex()) {
                        return -1;
                    } else if(o1.getPopularityIndex() < o2.getPopularityIndex()){
                        return 1;
                    }
                    return 0;
                }
            });
        }
        else {
            Collections.sort(items, new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    String first = o1.getName().replaceAll("[0-9]", "").trim();
                    String second = o2.getName().replaceAll("[0-9]", "").trim();
                    if(first.equalsIgnoreCase(second)) {
                        // Digits are joined across the whole name, so "A1 B2" yields 12.
                        String firstNumber = o1.getName().replaceAll("[^0-9]", "");
                        String secondNumber = o2.getName().replaceAll("[^0-9]", "");
                        try {
                            int fInt = Integer.parseInt(firstNumber);
                            int sInt = Integer.parseInt(secondNumber);
                            if(fInt > sInt) {
                                return 1;
                            } else if (fInt < sInt) {
                                return -1;
                            }
                            return 0;
                        } catch (NumberFormatException | java.lang.NullPointerException ex) {
                            return o1.getName().trim().compareToIgnoreCase(o2.getName().trim());
                        }
                    }

                    return first.compareToIgnoreCase(second);
                }

            });
        }
        this.mItems = items;
    }

    public void setCartChangedListener(CartChangedListener cartChangedListener) {
        mCartChangedListener = cartChangedListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so the calls stay paired and
        // broadcasts are handled only while the fragment is in the foreground. On the O-and-later
        // branch the receiver is marked not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(mCartUpdateReceiver, new IntentFilter(INTENT_FILTER_UPDATED_CART), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mCartUpdateReceiver, new IntentFilter(INTENT_FILTER_UPDATED_CART));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mCartUpdateReceiver);
    }

    /**
     * Only redraws the grid from the adapter's current data; the broadcast's extras are not read.
     * mAdapter is created in onCreateView, which runs before onResume registers this receiver.
     */
    private BroadcastReceiver mCartUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public boolean onQueryTextSubmit(String s) {
        HashMap<String, String> labels = new HashMap<String, String>();
        labels.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Product");
        labels.put(FirebaseAnalytics.Param.ITEM_ID, "Search_ended");
        MainActivity.logGoogleEvent(labels, "search_ended");
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Filters on every keystroke and logs an analytics event each time. Returning true marks
        // the change as handled.
        mAdapter.getFilter().filter(s);
        HashMap<String, String> labels = new HashMap<String, String>();
        labels.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Product");
        labels.put(FirebaseAnalytics.Param.ITEM_ID, "Search_activated");
        MainActivity.logGoogleEvent(labels, "search_activated");
        return true;
    }
}

/*
 * Shows the wash-and-fold service options in a list and reports each selection change to a cart
 * listener. Settings come from the TransientOrder picked by the new-order flag, or, when none are
 * cached, from an asynchronous LaundrieClient request. getWashAndFoldItems then finds the service
 * named "Wash & fold" and gives each of its children an item, a price, a description and an image
 * taken from the host CategoriesActivity's categories. That service sits in a static field shared
 * with clearSelection and the adapter. A broadcast receiver, registered in onResume and removed in
 * onPause, redraws the list when a cart-update intent arrives.
 */
package ie.dratania.laundrie.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Category;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.Price;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.settings.Parameter;
import ie.dratania.laundrie.api.models.settings.Service;
import ie.dratania.laundrie.api.models.settings.ServiceChild;
import ie.dratania.laundrie.api.models.settings.Settings;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.CategoriesActivity;
import ie.dratania.laundrie.ui.adapter.ServiceRecyclerViewAdapter;
import ie.dratania.laundrie.utils.CartChangedListener;

import io.realm.RealmList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WashAndFoldFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Action of the cart-update broadcast; the receiver's filter matches only this exact string.
     */
    public static final String INTENT_FILTER_UPDATED_CART = "ie.laundrie.laundrie.UPDATED_CART";
    /**
     * Arguments key for the new-order flag; both onCreate and onCreateView read it with a default
     * of true.
     */
    public static final String NEW_ORDER = "new_order";
    /**
     * The root view is cached, so onCreateView inflates and wires the list only once per instance
     * and later returns the same view.
     */
    private View mView;
    private ServiceRecyclerViewAdapter mAdapter;
    public CartChangedListener mCartChangedListener;
    private boolean mNeedsDisplay = false;
    /**
     * Chooses which TransientOrder instance supplies the settings; it stays true when no arguments
     * are set.
     */
    private boolean newOrder = true;

    // Wash & fold parameters
    private Parameter mWashAndFoldParameters;
    private Settings settings;

    /**
     * Static, so it is shared by every instance and read by clearSelection(). It is set only in
     * getWashAndFoldItems; a view built before that shows an empty list until the settings come.
     */
    public static Service washAndFoldService;

    /**
     * Fallback list given to the adapter when no service is known at view creation;
     * refreshSettings later appends the service's children to this same list so the adapter sees
     * them.
     */
    RealmList<ServiceChild> services = new RealmList<>();

    // Views
    private TextView mLoadSizeTextView;


    public WashAndFoldFragment() {

    }

    /**
     * The flag goes into the arguments bundle, but the listener is set only on this instance, so
     * it is not part of the saved arguments.
     */
    public static WashAndFoldFragment newInstance(boolean newOrder, CartChangedListener mCartChangedListener) {
        WashAndFoldFragment washAndFoldFragment = new WashAndFoldFragment();
        Bundle args = new Bundle();
        args.putBoolean(NEW_ORDER, newOrder);
        washAndFoldFragment.setArguments(args);
        washAndFoldFragment.setCartChangedListener(mCartChangedListener);
        return washAndFoldFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
            newOrder = args.getBoolean(NEW_ORDER, true);

        // With cached settings the list data is built here, before any view exists, so
        // onCreateView can hand the adapter the service's children directly.
        final Settings settings = TransientOrder.getInstance(newOrder).getSettings();
        if(settings != null) {
            mWashAndFoldParameters = TransientOrder.getInstance(newOrder).washAndFoldParameters();
            this.settings= settings;
            getWashAndFoldItems(settings);
        } else {
            // This call is asynchronous. If onCreateView runs before the response arrives, the list
            // starts empty and is filled when the settings come.
            refreshSettings();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null)
            newOrder = args.getBoolean(NEW_ORDER, true);

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_wash_and_fold, container, false);
            // Uses the static service's children if they are already known, otherwise the local
            // fallback list, which refreshSettings fills in place.
            mAdapter = new ServiceRecyclerViewAdapter(newOrder, washAndFoldService != null ? washAndFoldService.getChilds() : services);
            mAdapter.setOnItemClickListener(new ServiceRecyclerViewAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RealmList<ServiceChild> data, int position) {
                    // Taps do nothing until a cart listener is set.
                    if (mCartChangedListener != null) {
                        // When the tapped child is selected, every other child is cleared so at
                        // most one stays selected, and the whole service is sent as added;
                        // otherwise the service is sent as removed.
                        if(data.get(position).isSelected()) {
                            for (int i =0;  i<data.size(); i++){
                                if(i!= position){
                                    data.get(i).setSelected(false);
                                }

                            }
                            washAndFoldService.setChilds(data);
                            mCartChangedListener.onServiceAdded(washAndFoldService);
                            // Redraws so the rows cleared above lose their selected state; the
                            // removal branch does not redraw.
                            mAdapter.notifyDataSetChanged();
                        }
                        else {
                            washAndFoldService.setChilds(data);
                            mCartChangedListener.onServiceRemoved(washAndFoldService);
                        }
                    }
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            RecyclerView recyclerView = mView.findViewById(R.id.wash_and_fold_recycler_view);
            recyclerView.setLayoutManager(layoutManager);

            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.content_categories, null);
            ViewPager viewPager = contentView.findViewById(R.id.categories_view_pager);
            viewPager.setBackgroundColor(Color.WHITE);
            int selectedTab = viewPager.getCurrentItem();
            recyclerView.setAdapter(mAdapter);


        }
        return mView;
    }

    public void setCartChangedListener(CartChangedListener listener) {
        mCartChangedListener = listener;

    }
    /**
     * Static, so it acts on the shared service without a fragment instance; it must run only after
     * getWashAndFoldItems has set washAndFoldService, and it notifies no adapter, so callers
     * refresh the views themselves.
     */
    public static void clearSelection(){

        for (int i=0; i<washAndFoldService.getChilds().size(); i++) {
            washAndFoldService.getChilds().get(i).setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Links each child of the wash-and-fold service to a catalogue item and copies that item's
     * price and description onto it, mutating the settings' own objects.
     */
    public void getWashAndFoldItems(Settings settings) {
        Item mixedWashItem = null;
        Item separateWashItem = null;
        RealmList<Service> services = settings.getServices();
        // The host activity must be a CategoriesActivity, since its category list is the source of
        // the items.
        List<Category> categories = ((CategoriesActivity)getActivity()).getCategories();
        for(int el =0; el < categories.size(); el++){
            // The category name must match exactly, and its first two items are taken; their order
            // depends on the first item's name, so for items [Separate Wash, Mixed Wash] the mixed
            // item is index 1 and the separate item is index 0.
            if(categories.get(el).getName().equals("Wash & Fold")) {
                if (categories.get(el).getItems().get(0).getName().equalsIgnoreCase("Mixed Wash")){
                    mixedWashItem = categories.get(el).getItems().get(0);
                    separateWashItem = categories.get(el).getItems().get(1);
                }else {
                    mixedWashItem = categories.get(el).getItems().get(1);
                    separateWashItem = categories.get(el).getItems().get(0);

                }
            }
        }



        // If no category matched by name, the first two items of the third category are used as
        // mixed and separate, in that order.
        if (mixedWashItem == null) {
            mixedWashItem = categories.get(2).getItems().get(0);
            separateWashItem = categories.get(2).getItems().get(1);
        }

        // Service names are compared ignoring case; if several match, the last one ends up in
        // washAndFoldService.
        for(int i=0; i<services.size(); i++){
            if(services.get(i).getName().equalsIgnoreCase("Wash & fold")){
                washAndFoldService = services.get(i);
                RealmList<ServiceChild> childs = services.get(i).getChilds();
                for(int j =0; j< childs.size(); j++){
                    // Each child gets a new Price in "eur" whose value is copied from the linked
                    // item's price.
                    Price price = new Price();
                    price.setCurrencyId("eur");
                    // A child named "Mixed wash" (any case) gets the mixed item; every other child
                    // name gets the separate item.
                    if(childs.get(j).getName().equalsIgnoreCase("Mixed wash")){
                        childs.get(j).setItem(mixedWashItem);
                        price.setValue(mixedWashItem.getPrice().getValue());
                        childs.get(j).setDescription(mixedWashItem.getDescription());
                        childs.get(j).setImage("drawable/mixedwash");
                    }else {
                        childs.get(j).setItem(separateWashItem);
                        price.setValue(separateWashItem.getPrice().getValue());
                        childs.get(j).setDescription(separateWashItem.getDescription());
                        childs.get(j).setImage("drawable/separatewash");
                    }
                    childs.get(j).setPrice(price);
                }

            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Set up any necessary broadcast receivers for this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so it
            // does not take broadcasts sent by other apps.
            getActivity().registerReceiver(mCartUpdateReceiver, new IntentFilter(INTENT_FILTER_UPDATED_CART), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mCartUpdateReceiver, new IntentFilter(INTENT_FILTER_UPDATED_CART));
        }
    }

    @Override
    public void onPause() {
        // Undoes the registration made in onResume, keeping one registration per resumed period.
        super.onPause();

        // Unregister the broadcast receivers.
        getActivity().unregisterReceiver(mCartUpdateReceiver);
    }

    private BroadcastReceiver mCartUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is read from the intent; the adapter simply redraws from the current, shared
            // child objects.
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Fetches settings asynchronously and caches them in TransientOrder, so fragments created
     * afterwards take the synchronous path in onCreate.
     */
    private void refreshSettings() {
        LaundrieClient.getSettings(new Callback<Settings>() {
            @Override
            public void onResponse(Call<Settings> call, Response<Settings> response) {
                if (response.isSuccessful()) {
                    Settings settings = response.body();

                    TransientOrder.getInstance(newOrder).setSettings(settings);
                    mWashAndFoldParameters = settings.washAndFoldParameters();
                    WashAndFoldFragment.this.settings= settings;
                    // A reply that comes after the fragment has left its activity has no
                    // catalogue to match against.
                    if (getActivity() == null)
                        return;
                    getWashAndFoldItems(settings);
                    // Appends to the fallback list that the adapter may already hold; if the
                    // adapter was built on the service's own children instead, this only grows the
                    // local list.
                    services.addAll(washAndFoldService.getChilds());
                    // The adapter is null when the reply comes before onCreateView; the view then
                    // reads washAndFoldService directly.
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    Log.i("SETTINGS", "onResponse: " + response.body().toString());

                } else {
                    // On an unsuccessful reply only the error body is logged and the list stays as
                    // it was.
                    Log.i("SETTINGS", "onResponse: " + response.errorBody());

                }
            }

            // Failures are ignored, leaving the list empty or unchanged.
            @Override
            public void onFailure(Call<Settings> call, Throwable t) {

            }
        });
    }
}

/*
 * Shows the service catalogue as scrollable tabs over a ViewPager, with one page per category
 * fetched from the server, and keeps the toolbar's item count and euro total in step with the
 * current order's cart. onCreate reads whether this is a new order, picks the TransientOrder for
 * that mode, and then requests the categories. The response builds the tab titles, a popular list
 * capped at ten, and the items of the first Order stored in Realm, and all of these are handed to
 * CategoriesViewPagerAdapter. Pages call back through CartChangedListener. Each add or remove
 * changes the same cart and then refreshes the toolbar. A successful result for request code 123
 * sets a flag, so a cart-updated broadcast goes out once the fragments resume.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Category;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.TransientCart;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.settings.Service;
import ie.dratania.laundrie.ui.BaseActivity;
import ie.dratania.laundrie.ui.adapter.CategoriesViewPagerAdapter;
import ie.dratania.laundrie.utils.CartChangedListener;
import ie.dratania.laundrie.utils.CommonUtils;
import ie.dratania.laundrie.utils.ItemPopularityIndexComparator;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesActivity extends BaseActivity implements CartChangedListener {

    private TabLayout tabLayout;
    private CategoriesViewPagerAdapter mAdapter;
    /**
     * Set in onActivityResult and cleared in onResumeFragments, so each qualifying result produces
     * one broadcast, sent after the fragments are back.
     */
    private boolean mSendBroadcast = false;
    /**
     * Static, so it outlives this instance and holds the list from the latest
     * setUpTabsAndViewPager call; it is null until a fetch has succeeded.
     */
    public static List<Category> categories;

    public static final String POPULAR_TITLE = "Popular";
    public static final String LAST_TITLE = "Last Order";
    public static final String WASH_AND_FOLD_TITLE = "Wash & Fold";

    /**
     * Title of the selected tab. It starts as the first tab's title and is replaced by the tab
     * text on each selection.
     */
    private String mCurrentSection;

    public static final String NEW_ORDER = "new_order";
    /**
     * Stays true when the intent has no NEW_ORDER extra. False hides the toolbar cart container
     * and makes the home button act as back.
     */
    private boolean newOrder = true;

    /**
     * Comes from TransientOrder.getInstance(newOrder); every cart read and write goes through its
     * cart via currentCart.
     */
    private TransientOrder mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        displayHomeAsUp();
        if (getIntent().hasExtra(NEW_ORDER)) {
            newOrder = getIntent().getBooleanExtra(NEW_ORDER, true);
        }
        if (newOrder) {
            showToolbarCartIcon();
        } else {
            if (getmToolbar() != null) {
                // In the edit flow the cart container is hidden, and its listener returns to the
                // previous screen if the view is ever shown again.
                View toolbarView = getmToolbar().findViewById(R.id.toolbar_view_cart_container);
                toolbarView.setVisibility(View.GONE);
                toolbarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
        }
        // mOrder must exist before updateCartViews runs and before any page fires a cart callback,
        // because currentCart dereferences it directly.
        initOrder();
        queryCategories();
    }

    private void initOrder() {
        // The order returned depends on newOrder. The toolbar is refreshed at once, so a reopened
        // cart shows its current count and total.
        mOrder = TransientOrder.getInstance(newOrder);
        updateCartViews();
    }

    @Override
    public void onServiceAdded(Service service) {
        // Services go into the same cart as items, so the toolbar total includes them.
        currentCart().addServiceToCart(service);
        updateCartViews();
    }

    @Override
    public void onServiceRemoved(Service service) {
        currentCart().removeServiceFromCart(service);
        updateCartViews();
    }

    private void queryCategories() {
        showProgress("Getting details\nPlease wait", "");
        LaundrieClient.getCategories(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    setUpTabsAndViewPager(response.body());
                } else {
                    // If reading the error body throws an IOException, the trace is only printed
                    // and no dialog is shown, but the progress dialog is still dismissed below.
                    try {
                        String errorMessage = response.errorBody().string();
                        showBasicDialog("Error", errorMessage, android.R.string.ok);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed after the tabs are built, so the progress dialog covers the whole
                // setup.
                dismissProgress();
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                dismissProgress();
                showBasicDialog("Error", t.getLocalizedMessage(), android.R.string.ok);
            }
        });
    }

    /**
     * Builds the tab data and the pager from the fetched categories, stores the list in the static
     * field, wires the tab highlight and analytics, and then applies any deep link from the
     * intent.
     */
    private void setUpTabsAndViewPager(List<Category> categoryList) {

        // Removes the Last Order category when one of its items is named Mixed Wash or Separate
        // Wash, compared case-insensitively; the break leaves the item loop straight after the
        // removal.
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).getName().equalsIgnoreCase(LAST_TITLE)) {

                for (Item item : categoryList.get(i).getItems()) {
                    if (item.getName().equalsIgnoreCase("Mixed Wash") || item.getName().equalsIgnoreCase("Separate Wash")) {
                        categoryList.remove(i);
                        break;
                    }
                }
            }
        }

        // Assigned after the filtering, so getCategories returns the same list the adapter
        // receives.
        categories = categoryList;

        final ArrayList<String> tabTitles = new ArrayList<>();
        RealmList<Item> lastOrder = new RealmList<>();
        // Last-order items are copied from the first Order found in the default Realm. When none
        // is stored, the list stays empty.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Order> lastOrderRealmResults = realm.where(Order.class).findAll();
        if (lastOrderRealmResults.size() > 0) {
            Order lastRealmOrder = lastOrderRealmResults.get(0);
            if (lastRealmOrder != null) {
                lastOrder.addAll(lastRealmOrder.getItems());
            }
        }
        RealmList<Item> popularItems = new RealmList<>();
        // Every category yields one tab title, in response order. Only the Popular category feeds
        // popularItems, and only with items whose popularity index is above zero.
        for (Category category : categoryList) {
            tabTitles.add(category.getName());
            if (category.getName().equalsIgnoreCase(POPULAR_TITLE)) {
                List<Item> items = category.getItems();
                if (items != null && items.size() > 0) {
                    for (Item item : items) {
                        if (item.getPopularityIndex() > 0) {
                            popularItems.add(item);
                        }
                    }
                }
            }

            if (category.getName().equalsIgnoreCase("dry clean")) {
            }
        }
        Collections.sort(popularItems, new ItemPopularityIndexComparator());
        //Now we have popular items sorted by popularity index, get the top 10 and add them to popular items
        if (popularItems.size() >= 10) {
            RealmList<Item> filteredPopular = new RealmList<>();
            filteredPopular.addAll(popularItems.subList(0, 10));
            popularItems = filteredPopular;
        }

        // Matches tab 0, which is highlighted by hand further down.
        mCurrentSection = tabTitles.get(0);
        mAdapter = new CategoriesViewPagerAdapter(newOrder ,this, getSupportFragmentManager(), tabTitles, popularItems, lastOrder, categoryList, this);
        final ViewPager viewPager = findViewById(R.id.categories_view_pager);
        if (viewPager != null) {
            viewPager.setAdapter(mAdapter);
            // Only page selection does anything: it hides the soft keyboard whenever the page
            // changes. The scroll callbacks are left empty.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    CommonUtils.hideKeyboard(getActivity(), viewPager);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        tabLayout = findViewById(R.id.categories_tab_layout);
        if (tabLayout != null) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout
                    .setSelectedTabIndicatorColor(Color.WHITE);
            tabLayout.setTabTextColors(ContextCompat
                    .getColor(this, R.color.tab_normal_text_color), Color.WHITE);
            // Creates the tabs from the adapter's titles. The custom-view loop below relies on
            // getTabCount, so it has to run after this call.
            tabLayout.setupWithViewPager(viewPager);
            // Calls super so that selecting a tab still moves the pager. It also logs a
            // category_change event, records the section, and shows ll_main_on only on the
            // selected tab, with ll_main on all the others.
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    super.onTabSelected(tab);
                    HashMap<String, String> params = new HashMap<>();
                    params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Categories_screen");
                    params.put(FirebaseAnalytics.Param.ITEM_ID, "Category_changed");
                    MainActivity.logGoogleEvent(params, "category_change");

                    mCurrentSection = tab.getText().toString();
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {

                        tabLayout.getTabAt(i).getCustomView().findViewById(R.id.ll_main_on).setVisibility(View.GONE);
                        tabLayout.getTabAt(i).getCustomView().findViewById(R.id.ll_main).setVisibility(View.VISIBLE);

                    }

                    tab.getCustomView().findViewById(R.id.ll_main_on).setVisibility(View.VISIBLE);
                    tab.getCustomView().findViewById(R.id.ll_main).setVisibility(View.GONE);

                }
            });

            // Every tab gets the adapter's view for its index; the toggling in the listener
            // assumes each tab has this custom view.
            for (int i = 0; i < tabLayout.getTabCount(); i++)
                tabLayout.getTabAt(i).setCustomView(mAdapter.getTabView(i));

            // Highlighted by hand because no selection event has fired for the initial tab.
            tabLayout.getTabAt(0).getCustomView().findViewById(R.id.ll_main_on).setVisibility(View.VISIBLE);
            tabLayout.getTabAt(0).getCustomView().findViewById(R.id.ll_main).setVisibility(View.GONE);

            String deepLink = getIntent().getStringExtra(LaunchActivity.DEEP_LINK_EXTRA_KEY);

            if (deepLink != null) {
                // Selecting the tab fires the listener above, which moves the pager and the
                // highlight together. A result of -1 leaves tab 0 selected.
                int selectedTab = getTabIndexForDeepLink(tabTitles, deepLink);
                if (selectedTab != -1) {
                    TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }

            // The height is set in raw pixels, because LayoutParams.height is not in dp.
            ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
            params.height = 250;
            tabLayout.setLayoutParams(params);
        }
    }

    /**
     * Maps a deep-link key to a tab index, where -1 means leave the selection alone. Wash and fold
     * maps to the last tab. Dry clean and household map to the first title matching "Dry Clean" or
     * "Household", ignoring case, and give -1 if none matches. Popular and unknown keys give -1.
     */
    private int getTabIndexForDeepLink(ArrayList<String> titles, String deepLink) {
        if (deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_POPULAR)) {
            return -1;
        } else if (deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_WASH_AND_FOLD)) {
            return titles.size() - 1;
        } else if (deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_DRY_CLEAN)) {

            for (int i = 0; i < titles.size(); i++) {
                if (titles.get(i).equalsIgnoreCase("Dry Clean")) {
                    return i;
                }
            }

        } else if (deepLink.equalsIgnoreCase(LaunchActivity.DEEP_LINK_HOUSEHOLD)) {
            for (int i = 0; i < titles.size(); i++) {
                if (titles.get(i).equalsIgnoreCase("Household")) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Both the count and the total are read from currentCart, so callers invoke this after every
     * cart change.
     */
    private void updateCartViews() {
        updateToolbarCartIconCountTextView(currentCart().itemCount());
        updateCartCostTextView();
    }

    private void updateCartCostTextView() {
        double costTotal = currentCart().cartCost();

        // Formats to two decimals with the default locale's symbols; for example, 12.5 shows as
        // €12.50 in an English locale. This total replaces the toolbar title.
        DecimalFormat df = new DecimalFormat("0.00");
        setToolbarTitle(String.format(Locale.getDefault(), "€%1s",
                df.format(costTotal)));
    }

    /**
     * Returns the static list, so it reflects the most recent setup, which may come from another
     * instance.
     */
    public List<Category> getCategories() {
        return categories;
    }


    @Override
    public void onItemAdded(Item item) {

        // The cart is changed first. Three Firebase events follow, with the price sent as a
        // string, then an AppsFlyer add-to-cart event, and finally the toolbar refresh.
        currentCart().addItemToCart(item);
        HashMap<String, String> params = new HashMap<>();
        params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Order_Flow");
        params.put(FirebaseAnalytics.Param.ITEM_ID, "Item_added");
        MainActivity.logGoogleEvent(params, "item_added");

        params = new HashMap<>();
        params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Product");
        params.put(FirebaseAnalytics.Param.ITEM_ID, "Cart_Edited");
        MainActivity.logGoogleEvent(params, "cart_edited");

        params = new HashMap<>();
        params.put(FirebaseAnalytics.Param.ITEM_ID, "Added_To_Cart");
        params.put(FirebaseAnalytics.Param.CURRENCY, "EUR");
        params.put(FirebaseAnalytics.Param.ITEM_NAME, item.getName());
        params.put("item_category", item.getCategoryId());
        params.put(FirebaseAnalytics.Param.VALUE, String.valueOf(item.getPrice()));
        MainActivity.logGoogleEvent(params, "add_to_cart");

        //Appsflyer
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.ADD_TO_CART, null);
        updateCartViews();
    }

    @Override
    public void onWashAndFoldChanged() {
        // The wash-and-fold change has already been applied to the cart by the caller, so only the
        // views need refreshing here.
        updateCartViews();
    }

    @Override
    public void onItemRemoved(Item item) {
        // Mixed wash and Separate wash stand for the cart's service, so removing either one clears
        // the current service instead of an item, and no analytics event is logged.
        if (!item.getName().equalsIgnoreCase("Mixed wash") &&
                !item.getName().equalsIgnoreCase("Separate wash")) {

            currentCart().removeItemFromCart(item);

            HashMap<String, String> params = new HashMap<>();
            params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "Product");
            params.put(FirebaseAnalytics.Param.ITEM_ID, "Cart_Edited");
            MainActivity.logGoogleEvent(params, "cart_edited");

            //Google
            params = new HashMap<>();
            params.put(FirebaseAnalytics.Param.ITEM_ID, "Removed_From_Cart");
            params.put(FirebaseAnalytics.Param.CURRENCY, "EUR");
            params.put(FirebaseAnalytics.Param.ITEM_NAME, item.getName());
            params.put("item_category", item.getCategoryId());
            params.put(FirebaseAnalytics.Param.VALUE, String.valueOf(item.getPrice()));
            MainActivity.logGoogleEvent(params, "remove_from_cart");

            updateCartViews();
        } else {
            currentCart().removeServiceFromCart(currentCart().getService());
            updateCartViews();
        }
    }

    @Override
    public String getToolbarTitle() {
        // Null here because updateCartCostTextView sets the toolbar title to the cart total.
        return null;
    }


    public TransientCart currentCart() {
        // Valid only after initOrder has assigned mOrder.
        return mOrder.getCart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 with RESULT_OK counts. The cart may have changed on the launched
        // screen, so the views are refreshed now and the broadcast is deferred.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            mSendBroadcast = true;
            updateCartViews();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mSendBroadcast) {
            // The flag is cleared before sending, so a later resume without a new result sends
            // nothing.
            mSendBroadcast = false;
            Intent intent = new Intent("ie.laundrie.laundrie.UPDATED_CART");
            sendBroadcast(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //If this was opened for a new order, do nothing
        if (!newOrder) {
            int itemId = item.getItemId();
            // For an existing order the home button is consumed here and acts as back; for a new
            // order it falls through to the superclass.
            if (itemId == android.R.id.home) {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}

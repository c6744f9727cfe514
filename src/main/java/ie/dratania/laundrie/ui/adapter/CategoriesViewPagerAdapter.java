/*
 * Supplies the category pager with one fragment per title and builds custom tab views with icons
 * and labels. Each page is chosen by its title: the wash-and-fold title gives a
 * WashAndFoldFragment, the popular and last-order titles show the item lists passed in, and any
 * other title shows the items of the category at the same index. mTitles sets the page count and
 * labels, and getItem and getTabView use one position to index both titles and categories. The
 * newOrder flag and the cart listener are passed unchanged to every fragment created.
 */
package ie.dratania.laundrie.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.squareup.picasso.Picasso;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Category;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.ui.activity.CategoriesActivity;
import ie.dratania.laundrie.ui.fragment.CategoryFragment;
import ie.dratania.laundrie.ui.fragment.WashAndFoldFragment;
import ie.dratania.laundrie.utils.CartChangedListener;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class CategoriesViewPagerAdapter extends FragmentPagerAdapter {

    private boolean newOrder;
	/**
	 * Titles are compared with the special title constants ignoring case, so these strings decide
	 * what kind of page each position gets.
	 */
	private ArrayList<String> mTitles;
	private RealmList<Item> mPopularItems;
    private RealmList<Item> mLastOrderItems;
	private List<Category> mCategories;
	private CartChangedListener mCartChangedListener;
    private Context context;

	public CategoriesViewPagerAdapter(boolean newOrder, Context context, FragmentManager fm, ArrayList<String> titles, RealmList<Item> popularItems, RealmList<Item> lastOrderItems, List<Category> categories, CartChangedListener cartListener) {
		// FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem
		// only for a page it does not hold yet.
		super(fm);
	    this.newOrder = newOrder;
		this.mTitles = titles;
		this.mPopularItems = popularItems;
		this.mCategories = categories;
		this.mCartChangedListener = cartListener;
        this.context = context;
        this.mLastOrderItems = lastOrderItems;
	}

	@Override
	public Fragment getItem(int position) {
		// Any casing of WASH_AND_FOLD_TITLE selects this page.
		if(mTitles.get(position).equalsIgnoreCase(CategoriesActivity.WASH_AND_FOLD_TITLE)) {
            //hack for changing the color of the wash and fold page
            View view = LayoutInflater.from(context).inflate(R.layout.content_categories, null)
	            .findViewById(R.id.categories_view_pager);

			view.setBackgroundColor(Color.WHITE);

			return WashAndFoldFragment.newInstance(newOrder, mCartChangedListener);
		} else {
			mTitles.indexOf(CategoriesActivity.WASH_AND_FOLD_TITLE);
			// Popular shows the sorted top ten and Last Order the stored order's items; any other
			// page uses the category at the same position as the title.
			if (mTitles.get(position).equalsIgnoreCase(CategoriesActivity.POPULAR_TITLE))
				return CategoryFragment.newInstance(newOrder, mPopularItems, mCartChangedListener, true);
			if (mTitles.get(position).equalsIgnoreCase(CategoriesActivity.LAST_TITLE))
				return CategoryFragment.newInstance(newOrder, mLastOrderItems, mCartChangedListener);
			// In this branch the same position indexes both mTitles and mCategories.
			return CategoryFragment.newInstance(newOrder, mCategories.get(position).getItems(), mCartChangedListener);
		}
	}

	@Override
	public int getCount() {
		// The count follows the titles, so mCategories needs an entry at every position that
		// reaches the last branch of getItem or getTabView.
		return mTitles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}

	/**
	 * Builds one tab with two icon and label pairs, one for the unselected and one for the
	 * selected state; both labels get the same title and both icons come from the category at
	 * tabIndex.
	 */
	public View getTabView(int tabIndex) {
		View tabView = LayoutInflater.from(context).inflate(R.layout.tab_category, null);
		ImageView iconOff = tabView.findViewById(R.id.iv_thumb);
		TextView labelOff = tabView.findViewById(R.id.tv_title);
		ImageView iconOn = tabView.findViewById(R.id.iv_thumb_on);
		TextView labelOn = tabView.findViewById(R.id.tv_title_on);
		// Example: the title " Shirts & Tops " trims to "Shirts & Tops", becomes "Shirts_&_Tops",
		// then "Shirts_and_Tops", and imageName below is "shirts_and_tops_on".
		String imgName = mTitles.get(tabIndex).trim();
		imgName = imgName.replace(" ", "_");
		imgName = imgName.replace("&", "and");
		labelOff.setText(mTitles.get(tabIndex));

		String imageName = imgName.toLowerCase() + "_on";
		context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

		// The off icon loads the plain URL and the on icon the "on" URL; a failed or missing load
		// falls back to generic_on.
		Picasso.get().load(mCategories.get(tabIndex).getIcons().getAndroid())
				.placeholder(R.drawable.generic_on)
				.error(R.drawable.generic_on)
				.into(iconOff);

		labelOn.setText(mTitles.get(tabIndex));

		context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

		// Picasso loads asynchronously, so the returned tab can show the placeholder until each
		// image arrives.
		Picasso.get().load(mCategories.get(tabIndex).getIcons().getAndroidOn())
				.placeholder(R.drawable.generic_on)
				.error(R.drawable.generic_on)
				.into(iconOn);

		return tabView;
	}
}

/*
 * Shows clothing items as grid cells with name, price and a count badge, and lets a text filter
 * narrow them by name. mItems holds the full list and mFilteredItems the rows on screen; the
 * constructor copies everything across, and each filter run replaces the contents of
 * mFilteredItems before refreshing all rows. Counts are read from the cart of the TransientOrder
 * chosen by newOrder each time a cell is bound or clicked, so the badge follows the cart rather
 * than state kept here. A click reports the tapped item to an ItemClickListener and then refreshes
 * that cell's badge.
 */
package ie.dratania.laundrie.ui.adapter;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYouListener;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.TransientCart;
import ie.dratania.laundrie.api.models.TransientOrder;

import io.realm.RealmList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemRecyclerViewAdapter.ViewHolder> implements Filterable {
	/**
	 * The pattern requires no integer digit, so 2.5 formats as "2.50" and 0.5 as ".50".
	 */
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(".00");

    private boolean newOrder;
    private RequestBuilder<PictureDrawable> requestBuilder;
	private RealmList<Item> mItems;
	/**
	 * Positions used in binding and click handling index this list, not mItems.
	 */
	private RealmList<Item> mFilteredItems;

	private ItemClickListener mListener;
	private ItemListFilter mFilter;

	public interface ItemClickListener {
		void onItemClick(Item item, int position);
	}

	public ItemRecyclerViewAdapter(boolean newOrder, RealmList<Item> items) {
	    this.newOrder = newOrder;
		// Kept as a separate list, so filtering clears and refills it without touching mItems.
		mFilteredItems = new RealmList<>();
		mItems = items;
		// A null list is treated as empty, giving zero rows and empty filter results.
		if(mItems == null)
			mItems = new RealmList<>();
		mFilteredItems.addAll(mItems);

		mFilter = new ItemListFilter();
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_clothing, parent, false);

		return new ViewHolder(view, parent.getContext());
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Item item = mFilteredItems.get(position);

		// The 1 and 2 are minimum widths, not argument indexes, so the arguments keep their order;
		// example: name "Shirt" with price 2.5 gives "Shirt €2.50".
		String name = String.format(Locale.getDefault(), "%1s %2s", item.getName(), formatPrice(item.getPrice().getValue()));
		SpannableString spannableName = new SpannableString(name);
		// The accent colour runs from the euro sign to the end, so in "Shirt €2.50" only "€2.50"
		// is coloured.
		spannableName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.context, R.color.colorAccent)), name.indexOf("€"), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.textView.setText(spannableName);

		updateItemCountTextView(item, holder.countTextView);


		if(item.getImage() != null && !item.getImage().isEmpty()) {
			// The load is posted to the image view so it runs on the main thread after work
			// already queued for that view; clearing first cancels any Glide load still running
			// from the item this recycled holder showed before.
			holder.imageView.post(new Runnable() {
				@Override
				public void run() {
					//clear the current image, then load the new one
					Glide.with(holder.context).clear(holder.imageView);
					// Any URL containing "svg" anywhere goes to the vector loader, whose failures
					// are only logged.
					if (item.getImage().contains("svg")) {
						Uri imageUri = Uri.parse(item.getImage());
						GlideToVectorYou.init()
								.with(holder.context)
								.withListener(new GlideToVectorYouListener() {
									@Override
									public void onLoadFailed() {
										Log.e("Image_Load", "svg load failed");
									}

									@Override
									public void onResourceReady() {
									}
								})
								.load(imageUri, holder.imageView);
					} else {
						Glide.with(holder.context)
								.load(item.getImage())
								.into(holder.imageView);
					}
				}
			});
		} else
			holder.imageView.setImageDrawable(null);
	}

	private void updateItemCountTextView(Item item, TextView countTextView) {
		int count = itemCount(item);
		// The badge is hidden at zero and shows the count otherwise.
		countTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		countTextView.setText(String.valueOf(count));
	}

	private String formatPrice(double value) {
		return String.format(Locale.getDefault(), "€%1s", DECIMAL_FORMAT.format(value));
	}

	@Override
	public int getItemCount() {
		return mFilteredItems == null ? 0 : mFilteredItems.size();
	}

	private int itemCount(Item item) {
		// The cart is fetched on every call, so a cart replaced on the TransientOrder is picked
		// up; a missing cart counts as zero.
		TransientCart cart = TransientOrder.getInstance(newOrder).getCart();

		if(cart == null)
			return 0;

		return cart.countOfItem(newOrder, item);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView countTextView;
		Context context;

		public ViewHolder(View view, Context context) {
			super(view);

			this.context = context;
			view.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null) {
						// The listener runs before the badge is refreshed, so the count read next
						// includes anything it changed in the cart.
						mListener.onItemClick(mFilteredItems.get(getLayoutPosition()), getLayoutPosition());
						// Only a badge hidden before the click pops in, scaling from 0 to 1 over
						// 100 ms; a badge already showing just changes its number.
						boolean animate = countTextView.getVisibility() == View.GONE;
						updateItemCountTextView(mFilteredItems.get(getLayoutPosition()), countTextView);
						if(animate) {
							countTextView.setScaleX(0);
							countTextView.setScaleY(0);
							countTextView.animate().scaleX(1).scaleY(1).setDuration(100).start();
						}
					}
				}
			});
			imageView = view.findViewById(R.id.clothing_item_image_view);
			textView = view.findViewById(R.id.clothing_item_name_text_view);
			countTextView = view.findViewById(R.id.clothing_item_count_text_view);
		}
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * Filter runs performFiltering on a worker thread and publishResults on the main thread.
	 */
	public class ItemListFilter extends Filter {
		ArrayList<Item> mResultsList = new ArrayList<>();

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// Each run fills a list of its own, so a later run cannot change the list that
			// publishResults is still copying into mFilteredItems.
			mResultsList = new ArrayList<>();
			// A null or empty constraint restores every item in mItems.
			if(constraint == null || constraint.length() == 0) {
				mResultsList.addAll(mItems);
				filterResults.count = mResultsList.size();
				filterResults.values = mResultsList;
			} else {
				for(Item item : mItems) {
					// Matching is a case-insensitive substring test on the name in the default
					// locale, so "sh" matches both "Shirt" and "Wash bag".
					if(item.getName().toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
						mResultsList.add(item);
					}
				}
				filterResults.count = mResultsList.size();
				filterResults.values = mResultsList;
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mFilteredItems.clear();
			// The list the adapter reads is refilled in place, then every row is refreshed because
			// positions may have shifted.
			mFilteredItems.addAll((ArrayList<Item>) results.values);
			notifyDataSetChanged();
		}
	}
}

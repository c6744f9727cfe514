/*
 * Lists the items in the current cart with name, quantity and total cost, and forwards presses on
 * each row's increment and decrement buttons to a CartChangedListener. Quantities and costs come
 * from the cart of the TransientOrder chosen by the newOrder flag, while the rows come from the
 * item list passed in. The adapter never changes the cart itself; it only reports which item was
 * added or removed. Binding picks one of three button layouts: none when not editable, only
 * decrement for the two fixed-weight wash items, and both buttons otherwise.
 */
package ie.dratania.laundrie.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Item;
import ie.dratania.laundrie.api.models.TransientCart;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.utils.CartChangedListener;

import java.util.ArrayList;

public class CartItemRecyclerViewAdapter extends RecyclerView.Adapter<CartItemRecyclerViewAdapter.ViewHolder> {

	ArrayList<Item> mItems;
	TransientCart mCart;
	boolean mEditable;
	CartChangedListener mChangedListener;
	boolean newOrder;

	public CartItemRecyclerViewAdapter(ArrayList<Item> items, boolean editable, CartChangedListener changedListener, boolean newOrder) {
		// The cart reference is fetched once here, and every bind reads quantities and costs from
		// it.
		this.mCart = TransientOrder.getInstance(newOrder).getCart();
		this.mItems = items;
		this.mEditable = editable;
		this.mChangedListener = changedListener;
		this.newOrder = newOrder;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Item item = mItems.get(position);

		holder.titleTextView.setText(item.getName());
		// countOfItem takes the newOrder flag as well as the item; the wash branch below
		// overwrites this text.
		holder.quantityTextView.setText(String.valueOf(mCart.countOfItem(newOrder, item)));
		holder.costTextView.setText(mCart.totalCostForItemFormatted(item));
		// When not editable the buttons are only hidden, so listeners set by an earlier bind stay
		// attached to them.
		if(!mEditable) {
			holder.itemView.findViewById(R.id.cart_item_increment_quantity_button).setVisibility(View.GONE);
			holder.itemView.findViewById(R.id.cart_item_decrement_quantity_button).setVisibility(View.GONE);
		} else if(item.getName().equalsIgnoreCase("Mixed wash") || item.getName().equalsIgnoreCase("Separate wash")) { //wash and fold items: fixed weight, can only be removed
			holder.quantityTextView.setText(item.getName().equalsIgnoreCase("Mixed wash") ? "6 kgs" : "12 kgs");
			holder.itemView.findViewById(R.id.cart_item_increment_quantity_button).setVisibility(View.GONE);
			holder.itemView.findViewById(R.id.cart_item_decrement_quantity_button).setVisibility(View.VISIBLE);
			// Listeners are set on every bind because holders are recycled between rows; the
			// listener finds its item by the holder's position at click time.
			holder.itemView.findViewById(R.id.cart_item_decrement_quantity_button).setOnClickListener(holder.clickListener);
		} else {
			holder.itemView.findViewById(R.id.cart_item_increment_quantity_button).setVisibility(View.VISIBLE);
			holder.itemView.findViewById(R.id.cart_item_decrement_quantity_button).setVisibility(View.VISIBLE);
			holder.itemView.findViewById(R.id.cart_item_increment_quantity_button).setOnClickListener(holder.clickListener);
			holder.itemView.findViewById(R.id.cart_item_decrement_quantity_button).setOnClickListener(holder.clickListener);
		}
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	/**
	 * Rebinding every row is what applies the new button visibility to rows already on screen.
	 */
	public void setEditable(boolean editable) {
		this.mEditable = editable;
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		TextView titleTextView;
		TextView quantityTextView;
		TextView costTextView;

		public ViewHolder(View view) {
			super(view);

			titleTextView = view.findViewById(R.id.cart_item_title_text_view);
			quantityTextView = view.findViewById(R.id.cart_item_quantity_text_view);
			costTextView = view.findViewById(R.id.cart_item_total_cost_text_view);
		}

		/**
		 * One listener per holder serves both buttons and tells them apart by view id; a click on
		 * any other view does nothing.
		 */
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int clickedId = v.getId();
				Item item = mItems.get(getLayoutPosition());
				if(clickedId == R.id.cart_item_increment_quantity_button) {
					mChangedListener.onItemAdded(item);
				} else if(clickedId == R.id.cart_item_decrement_quantity_button) {
					mChangedListener.onItemRemoved(item);
				}
			}
		};
	}
}

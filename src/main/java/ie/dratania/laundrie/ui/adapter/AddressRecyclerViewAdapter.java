/*
 * Shows a list of saved addresses followed by one extra row that offers to add another address,
 * and reports taps on either kind of row through a single callback. The row count is one more than
 * the list size, and isLast marks that final row, so both binding and click handling branch on it.
 * Tapping an address row passes that address and its position, while tapping the final row passes
 * null with its position.
 */
package ie.dratania.laundrie.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Address;

import java.util.ArrayList;

public class AddressRecyclerViewAdapter extends RecyclerView.Adapter<AddressRecyclerViewAdapter.ViewHolder> {

	/**
	 * May be null, in which case only the add row is shown.
	 */
	private ArrayList<Address> mItems;
	private AddressClickListener mListener;

	public interface AddressClickListener {
		void onAddressClick(Address address, int position);
	}

	public AddressRecyclerViewAdapter(ArrayList<Address> items, AddressClickListener listener) {
		this.mItems = items;
		this.mListener = listener;
	}

	public void setOnAddressClickListener(AddressClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public AddressRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address, parent, false);
		return new AddressRecyclerViewAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(AddressRecyclerViewAdapter.ViewHolder holder, int position) {
		// Holders are reused for both kinds of row, so each branch sets the visibility of both the
		// button and the content; setting only one would leave a recycled row showing the wrong
		// part.
		if(!isLast(position)) {
			Address address = mItems.get(position);

			holder.tagTextView.setText(address.getNickText());
			holder.addressTextView.setText(address.fullDescription());
			holder.addAddressButton.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		} else {
			holder.addAddressButton.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// Example: three addresses give four rows, positions 0 to 2 for addresses and 3 for the
		// add row; a null list gives the add row alone at position 0.
		return mItems != null ? mItems.size() + 1: 1;
	}

	public boolean isLast(int position) {
		return position == getItemCount() - 1;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tagTextView;
		TextView addressTextView;
		Button addAddressButton;
		RelativeLayout content;

		public ViewHolder(View view) {
			super(view);

			view.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The position is read at click time, so the callback gets the row's
						// current position rather than the one it was bound at.
						if (isLast(getLayoutPosition())) {
							mListener.onAddressClick(null, getLayoutPosition());
						} else {
							mListener.onAddressClick(mItems.get(getLayoutPosition()), getLayoutPosition());
						}
					}
				}
			});
			tagTextView = view.findViewById(R.id.address_item_tag_text_view);
			addressTextView = view.findViewById(R.id.address_item_address_text_view);
			content = view.findViewById(R.id.list_address_main);
			addAddressButton = view.findViewById(R.id.order_pick_address_add_another);
		}
	}
}

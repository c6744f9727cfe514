/*
 * Lists selectable time strings and marks the one last tapped with an image. The selection is kept
 * as the chosen string rather than a position. A tap stores it, reports it to the listener and
 * rebinds every row, so only rows whose text matches show the image.
 */
package ie.dratania.laundrie.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;

import java.util.ArrayList;

public class OrderTimesRecyclerViewAdapter extends RecyclerView.Adapter<OrderTimesRecyclerViewAdapter.ViewHolder> {

    public interface ItemSelected {
        void onItemSelected(String item, int position);
    }

    private ArrayList<String> mItems;
    private ItemSelected mItemSelected;
    /**
     * Null means nothing is selected. It is compared case-insensitively, so rows whose text
     * differs only in case all show as selected.
     */
    private String mSelectedItem;

    public OrderTimesRecyclerViewAdapter(ArrayList<String> items, ItemSelected itemSelected) {
        mItems = items;
        mItemSelected = itemSelected;
    }

    /**
     * Clears only the field; rows already drawn keep their image until the caller notifies the
     * adapter.
     */
    public void resetSelectedItem() {
        mSelectedItem = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_time, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = mItems.get(position);
        holder.textView.setText(mItems.get(position));
        // INVISIBLE rather than GONE keeps the image's space, so the text does not shift when the
        // selection moves.
        holder.imageView.setVisibility(mSelectedItem != null && mSelectedItem.equalsIgnoreCase(item) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mItems == null ?  0 : mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        public ViewHolder(final View itemView) {
            super(itemView);
            itemView.setClickable(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap stores nothing and no row changes.
                    if (mItemSelected != null) {
                        mSelectedItem = mItems.get(getLayoutPosition());
                        mItemSelected.onItemSelected(mItems.get(getLayoutPosition()), getLayoutPosition());
                        // Rebinds every row, so the tapped row gains its image and the previously
                        // selected one loses it.
                        notifyItemRangeChanged(0, mItems.size());
                    }
                }
            });

            imageView = itemView.findViewById(R.id.time_item_image_view);
            textView = itemView.findViewById(R.id.time_item_text_view);
        }
    }

}

/*
 * Shows a user's saved cards, each with a brand image, name and description, in one of two modes
 * fixed at construction. When deletion is allowed, each row shows a delete button that reports its
 * card to onDeleteClick, and the row itself takes no taps. Otherwise the button is hidden and a
 * tap on the row reports the card to onItemClick. The mode is read both when holders are created
 * and when they are bound, so the two always agree.
 */
package ie.dratania.laundrie.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.UserCard;

import java.util.ArrayList;

public class PaymentRecyclerViewAdapter extends RecyclerView.Adapter<PaymentRecyclerViewAdapter.ViewHolder> {

    public interface PaymentOnItemClickListener {
        void onItemClick(UserCard card, int position);
        void onDeleteClick(UserCard card, int position);
    }

    private ArrayList<UserCard> mItems;
    private PaymentOnItemClickListener mListener;
    /**
     * Set only in the constructor and never changed, so the listener wiring chosen in each
     * ViewHolder matches the button visibility set in onBindViewHolder.
     */
    private boolean mCanDelete;

    public PaymentRecyclerViewAdapter(ArrayList<UserCard> items, PaymentOnItemClickListener listener, boolean canDelete) {
        mItems = items;
        mListener = listener;
        mCanDelete = canDelete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_payment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserCard item = mItems.get(position);

        holder.deleteButton.setVisibility(mCanDelete ? View.VISIBLE : View.GONE);
        // The card supplies its own drawable resource id for the brand image.
        holder.imageView.setImageResource(item.getImageRes());
        holder.descTextView.setText(item.formattedDescription());
        holder.nameTextView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mItems == null ?  0 : mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameTextView;
        TextView descTextView;
        Button deleteButton;

        public ViewHolder(final View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.card_brand_image_view);
            nameTextView = itemView.findViewById(R.id.card_name_text_view);
            descTextView = itemView.findViewById(R.id.card_description_text_view);
            deleteButton = itemView.findViewById(R.id.card_delete_button);

            // Only one listener is attached per holder, so in delete mode a tap on the row outside
            // the button does nothing.
            if (mCanDelete) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The card is looked up by the holder's layout position at the moment
                            // of the tap, and that position is passed on with it.
                            mListener.onDeleteClick(mItems.get(getLayoutPosition()), getLayoutPosition());
                        }
                    }
                });
            } else {
                itemView.setClickable(true);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(mItems.get(getLayoutPosition()), getLayoutPosition());
                        }
                    }
                });
            }
        }
    }
}

/*
 * Shows a customer's past orders as list rows, each with pickup and delivery times, an order
 * number, status text and a row of progress markers. onCreateViewHolder inflates a row, and the
 * ViewHolder looks up its views once, grouping the three stop markers into parallel image and text
 * arrays. onBindViewHolder then fills those views from the Order at that position. A tap on a row
 * logs an analytics event and hands the order and its position to the listener given at
 * construction. The list is kept as passed, so changes to it show only after the caller notifies
 * the adapter.
 */
package ie.dratania.laundrie.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class OrderHistoryRecyclerViewAdapter extends RecyclerView.Adapter<OrderHistoryRecyclerViewAdapter.ViewHolder>{

    private final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("MMM dd");

    public interface OnOrderClickListener {
        void onOrderClick(Order order, int listItemPosition);
    }

    /**
     * May be null, in which case getItemCount reports no rows and nothing is bound.
     */
    private ArrayList<Order> mItems;
    private OnOrderClickListener mClickListener;

    public OrderHistoryRecyclerViewAdapter(ArrayList<Order> items, OnOrderClickListener clickListener) {
        mItems = items;
        mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order, parent, false);
        // The parent's context is kept in the holder so binding can format string resources with
        // it.
        return new ViewHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Order item = mItems.get(position);
        // Both date lines come from the same Order method; the call with the second flag true
        // fills the delivery line, the other the pickup line.
        holder.pickupDateTextView.setText(item.getPickedTimesText(false, false));
        holder.deliveryDateTextView.setText(item.getPickedTimesText(false, true));
        // The order id is formatted into the order_number_string resource through the holder's
        // context.
        holder.orderNumberTextView.setText(holder.context.getString(R.string.order_number_string, item.getOrderId()));
        holder.orderStatusTextView.setText(item.statusDescription());

        // Stop 0 has no marker here, so stops 1 to progressCount - 1 fill views 0 onward. For four
        // stop types, i runs 1, 2, 3 and sets all three markers, so progressStopTypes() must hold
        // at most four entries.
        int progressCount = item.progressStopTypes().length;

        // set status buttons; stop i maps to view index i - 1
        for (int i = 1; i < progressCount; i++) {
            int progressStopType = item.progressStop(i);
            // A done stop shows the image, the others a solid or a dashed circle. Any other value
            // leaves the views as a recycled holder last set them, since there is no default branch.
            switch (progressStopType) {
                case Order.ORDER_STOP_DONE:
                    holder.statusImageViewArray[i-1].setVisibility(View.VISIBLE);
                    holder.statusTextViewArray[i-1].setVisibility(View.GONE);
                    break;
                case Order.ORDER_STOP_SOLID:
                    holder.statusImageViewArray[i-1].setVisibility(View.GONE);
                    holder.statusTextViewArray[i-1].setVisibility(View.VISIBLE);
                    holder.statusTextViewArray[i-1].setBackgroundResource(R.drawable.non_dashed_circle);
                    break;
                case Order.ORDER_STOP_DASHED:
                    holder.statusImageViewArray[i-1].setVisibility(View.GONE);
                    holder.statusTextViewArray[i-1].setVisibility(View.VISIBLE);
                    holder.statusTextViewArray[i-1].setBackgroundResource(R.drawable.dashed_circle);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ?  0 : mItems.size();
    }

    private String getFormattedTime(DateTime startTime) {
        return "";
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Context context;

        TextView pickupDateTextView;
        TextView deliveryDateTextView;
        TextView orderNumberTextView;
        TextView orderStatusTextView;

        ImageView status2ImageView;
        ImageView status3ImageView;
        ImageView status4ImageView;

        TextView status2TextView;
        TextView status3TextView;
        TextView status4TextView;

        ImageView[] statusImageViewArray;
        TextView[] statusTextViewArray;

        public ViewHolder(final View itemView, final Context cxt) {
            super(itemView);
            this.context = cxt;

            pickupDateTextView = itemView.findViewById(R.id.order_item_pickup_time_text_view);
            deliveryDateTextView = itemView.findViewById(R.id.order_item_delivery_time_text_view);
            orderNumberTextView = itemView.findViewById(R.id.order_item_order_number_text_view);
            orderStatusTextView = itemView.findViewById(R.id.order_item_order_status_text_view);

            status2ImageView = itemView.findViewById(R.id.order_item_order_stop_2_image_view);
            status3ImageView = itemView.findViewById(R.id.order_item_order_stop_3_image_view);
            status4ImageView = itemView.findViewById(R.id.order_item_order_stop_4_image_view);

            status2TextView = itemView.findViewById(R.id.order_item_order_stop_2_text_view);
            status3TextView = itemView.findViewById(R.id.order_item_order_stop_3_text_view);
            status4TextView = itemView.findViewById(R.id.order_item_order_stop_4_text_view);

            // Index 0 of each array is the stop 2 view, which the bind loop's i - 1 offset relies
            // on; both arrays must keep the same order.
            statusImageViewArray = new ImageView[] { status2ImageView, status3ImageView, status4ImageView};
            statusTextViewArray = new TextView [] { status2TextView, status3TextView, status4TextView};

            // The listener field is read when the row is tapped, not when the holder is made, so
            // while it is null a tap neither logs the event nor reports the order.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("content_type", "Order_Flow");
                        params.put("item_id", "Clicked_existing_order");
                        MainActivity.logGoogleEvent(params, "clicked_existing_order");

                        // The layout position indexes mItems directly and is also passed on as the
                        // reported position.
                        mClickListener.onOrderClick(mItems.get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }
    }
}

/*
 * Shows a grid of service options, each with a heading, description, image and a background colour
 * marking whether the service is selected. Selection lives on each ServiceChild: a tap flips its
 * flag, repaints the tapped cell at once and passes the whole list and the position to the
 * listener set through setOnItemClickListener. Binding paints the background from the same flag,
 * so rebound cells agree with what a tap drew. Images load after a post to the image view, and the
 * image string decides whether an SVG loader, a bundled drawable or Glide is used.
 */
package ie.dratania.laundrie.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYouListener;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.settings.ServiceChild;

import io.realm.RealmList;

import java.text.DecimalFormat;

public class ServiceRecyclerViewAdapter extends RecyclerView.Adapter<ServiceRecyclerViewAdapter.ViewHolder>{

    private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(".00");

    public interface ItemClickListener {
        void onItemClick(RealmList<ServiceChild> services, int listItemPosition);
    }

    /**
     * Optional; until it is set, taps neither toggle selection nor repaint.
     */
    private ItemClickListener mListener;

    private RealmList<ServiceChild> allServices;
    private boolean newOrder;

    public ServiceRecyclerViewAdapter(boolean newOrder, RealmList<ServiceChild> items) {
        this.newOrder = newOrder;
        allServices = items;
    }

    public void setOnItemClickListener(ItemClickListener listener){
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_service, parent, false);

        return new ViewHolder(v, parent.getContext());
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read without a
        // check.
        return allServices.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServiceChild serviceChild = allServices.get(position);
        holder.textHeadingView.setText(serviceChild.getName());
        holder.textDescView.setText(serviceChild.getDescription());
        // Grey marks a selected service and white an unselected one; the click handler uses the
        // same two colours.
        holder.layout.setBackgroundColor(serviceChild.isSelected() ? Color.parseColor("#d4cdcd") : Color.WHITE);

        if (serviceChild.getImage() != null && !serviceChild.getImage().isEmpty()) {
            // The load runs later from the view's message queue rather than during binding.
            holder.imageView.post(new Runnable() {
                @Override
                public void run() {
                    // Clears any Glide request still tied to this recycled view, so an image from
                    // the cell's previous service does not arrive after the new one.
                    Glide.with(holder.context).clear(holder.imageView);
                    // Any image string containing svg anywhere goes to the vector loader; a failed
                    // load is only logged and leaves the view cleared.
                    if (serviceChild.getImage().contains("svg")) {
                        Uri uri = Uri.parse(serviceChild.getImage());
                        GlideToVectorYou.init().with(holder.context).withListener(new GlideToVectorYouListener() {
                            @Override
                            public void onLoadFailed() {
                                Log.e("Image_Load", "svg load failed");
                            }

                            @Override
                            public void onResourceReady() {

                            }
                        }).load(uri, holder.imageView);
                    } else if (serviceChild.getImage().contains("mixedwash") || serviceChild.getImage().contains("separatewash")) {
                        // bundled images are looked up as drawable resources by name
                        int idRes = holder.context.getResources().getIdentifier(serviceChild.getImage(), null, holder.context.getPackageName());
                        // getIdentifier is given no default type, so the image string must carry
                        // the resource type itself.
                        Drawable draw = holder.context.getResources().getDrawable(idRes);
                        holder.imageView.setImageDrawable(draw);
                    } else  {
                        // Any other non-empty string is handed to Glide as its load source.
                        Glide.with(holder.context).load(serviceChild.getImage()).into(holder.imageView);
                    }
                }
            });
        } else {
            // Clears the image so a recycled cell does not keep the previous service's picture.
            holder.imageView.setImageDrawable(null);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Context context;
        FrameLayout layout;
        ImageView imageView;
        TextView textHeadingView;
        TextView textDescView;
        TextView countTextView;

        public ViewHolder(View itemView, final Context cxt) {
            super(itemView);
            this.context = cxt;

            itemView.setClickable(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        ServiceChild serviceChild = allServices.get(getLayoutPosition());
                        // The colour is chosen from the flag before it flips: a selected service
                        // is painted white and then marked unselected, matching what
                        // onBindViewHolder would draw for the new state.
                        layout.setBackgroundColor(serviceChild.isSelected() ? Color.WHITE : Color.parseColor("#d4cdcd"));
                        serviceChild.setSelected(!serviceChild.isSelected());

                        // The listener gets the whole list, whose flags already include this
                        // change, rather than only the tapped service.
                        mListener.onItemClick(allServices, getLayoutPosition());
                    }
                }
            });

            layout = itemView.findViewById(R.id.service_item_view);
            imageView = itemView.findViewById(R.id.service_item_image_view);
            textHeadingView = itemView.findViewById(R.id.service_item_heading_text_view);
            textDescView = itemView.findViewById(R.id.service_item_desc_text_view);
            countTextView = itemView.findViewById(R.id.service_item_count_text_view);
        }
    }

}

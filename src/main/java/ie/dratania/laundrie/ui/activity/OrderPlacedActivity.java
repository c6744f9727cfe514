/*
 * Confirms a placed order. The order arrives as a JSON string in the ORDER_OBJECT_KEY extra, is
 * parsed with Gson and shown in four text views, and shareClick sends the same details as plain
 * text. The confirm button and Back both reset the transient order and restart MainActivity in a
 * cleared task, so the checkout screens cannot be returned to.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import com.google.gson.Gson;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.ui.BaseActivity;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class OrderPlacedActivity extends BaseActivity {

    public static final String ORDER_OBJECT_ID_KEY = "order_object_id";
    public static final String ORDER_OBJECT_KEY = "order_object";
    private Order mOrder;
    private final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("MMM dd");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);

        findViewById(R.id.order_placed_fab)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("content_type","Order_Flow");
                        hashMap.put("item_id","Clicked_confirm_button");
                        MainActivity.logGoogleEvent(hashMap,"clicked_confirm_button");
                        finishActivityAndReturnToMain();
                    }
                });

        // Without the extra, mOrder stays null and the views keep their layout text.
        if (getIntent().hasExtra(ORDER_OBJECT_KEY)) {
            Bundle extras = getIntent().getExtras();
            String value = extras.getString(ORDER_OBJECT_KEY);
            mOrder = new Gson().fromJson(value,Order.class);
            updateOrderView(mOrder);
        }
    }

    private void updateOrderView(Order order) {
        TextView pickupTimeTextView = findViewById(R.id.order_item_pickup_time_text_view);
        // getPickedTimesText(false, false) fills the pickup view and (false, true) the delivery
        // view.
        pickupTimeTextView.setText(order.getPickedTimesText(false, false));

        TextView deliveryTimeTextView = findViewById(R.id.order_item_delivery_time_text_view);
        deliveryTimeTextView.setText(order.getPickedTimesText(false, true));

        TextView orderNumberTextView = findViewById(R.id.order_item_order_number_text_view);
        // The order id is formatted into R.string.order_number_string, the same text shareClick
        // puts first.
        orderNumberTextView.setText(getString(R.string.order_number_string, order.getOrderId()));

        TextView statusTextView = findViewById(R.id.order_item_order_status_text_view);
        statusTextView.setText(order.statusDescription());
    }

    private String getFormattedTime(DateTime dateTime) {
        return "";
    }

    /**
     * Shares the placed order as text through the system chooser: its number and its pickup and
     * delivery windows as this screen shows them.
     */
    public void shareClick(View v){
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText(getString(R.string.order_number_string, mOrder.getOrderId())
                        + "\n" + getString(R.string.order_placed_pickup_label) + ": " + mOrder.getPickedTimesText(false, false)
                        + "\n" + getString(R.string.order_placed_delivery_label) + ": " + mOrder.getPickedTimesText(false, true))
                .setChooserTitle(getString(R.string.order_placed_share_button))
                .startChooser();
    }

    private void finishActivityAndReturnToMain() {
        // CLEAR_TASK together with NEW_TASK removes this and the earlier activities of the task,
        // and from_order tells MainActivity's orders fragment that the user came from checkout.
        TransientOrder.resetOrder();
        startActivity(new Intent(getActivity(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("from_order", true));
        finish();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_order_placed);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the confirm button instead of returning to the previous
        // screen, but logs no analytics event.
        finishActivityAndReturnToMain();
    }
}

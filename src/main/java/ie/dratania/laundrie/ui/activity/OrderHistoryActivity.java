/*
 * Shows the orders fragment on its own screen with an up button; LaunchActivity's history deep
 * link places it above MainActivity.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.ui.BaseActivity;
import ie.dratania.laundrie.ui.fragment.OrdersFragment;

public class OrderHistoryActivity extends BaseActivity {

    /**
     * Starts the screen from the given context without any extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OrderHistoryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        displayHomeAsUp();
        // Runs only on first create; a recreated activity gets its fragment back from the fragment
        // manager.
        if (savedInstanceState == null)
            showOrdersFragment();
    }

    private void showOrdersFragment() {
        // Passes true and false to newInstance, where MainActivity passes false and its from_order
        // flag.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, OrdersFragment.newInstance(true, false))
                .commit();
    }
    
    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_order_history);
    }
}

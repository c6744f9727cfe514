/*
 * A test screen with five buttons, each firing one LaundrieClient request: settings, user, orders,
 * categories or addresses. A successful body is stored in the matching field and logged. Every
 * request logs under the "SETTINGS" tag, whichever resource it fetched. Error responses log the
 * error body object, and network failures only print a stack trace. Nothing here is shown on
 * screen, so results are read from the log.
 */
package ie.dratania.laundrie.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Address;
import ie.dratania.laundrie.api.models.Category;
import ie.dratania.laundrie.api.models.Order;
import ie.dratania.laundrie.api.models.User;
import ie.dratania.laundrie.api.models.settings.Settings;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DebugActivity extends AppCompatActivity {

    /**
     * Each field holds the last successful body of its request. It is overwritten on every success
     * and left unchanged on an error or a failure.
     */
    private Settings settings;
    private User user;
    private List<Order> orders;
    private List<Category> categories;
    private List<Address> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Each click starts a fresh, independent request. Repeated clicks can have several calls
        // in flight, and the last one to finish wins the field.
        findViewById(R.id.debug_get_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LaundrieClient.getSettings(new Callback<Settings>() {
                    @Override
                    public void onResponse(Call<Settings> call, Response<Settings> response) {
                        if (response.isSuccessful()) {
                            // The body is stored before it is logged, so the field is set even if
                            // logging the body fails.
                            settings = response.body();

                            Log.i("SETTINGS", "onResponse: " + response.body().toString());
                        } else {
                            // Concatenation uses the ResponseBody object's toString. Its string()
                            // method is not called, so the error text itself is not read or
                            // logged.
                            Log.i("SETTINGS", "onResponse: " + response.errorBody());

                        }
                    }

                    @Override
                    public void onFailure(Call<Settings> call, Throwable t) {
                        // Connection and parsing failures end here; the field keeps its previous
                        // value.
                        t.printStackTrace();
                    }
                });
            }
        });
        // Same flow as settings, storing the body in user.
        findViewById(R.id.debug_get_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LaundrieClient.getUser(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        if (response.isSuccessful()) {
                            user = response.body();

                            Log.i("SETTINGS", "onResponse: " + response.body().toString());
                        } else {
                            Log.i("SETTINGS", "onResponse: " + response.errorBody());

                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        });

        // Same flow, storing the list of orders.
        findViewById(R.id.debug_get_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LaundrieClient.getOrders(new Callback<List<Order>>() {
                    @Override
                    public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                        if (response.isSuccessful()) {
                            orders = response.body();

                            Log.i("SETTINGS", "onResponse: " + response.body().toString());
                        } else {
                            Log.i("SETTINGS", "onResponse: " + response.errorBody());

                        }
                    }

                    @Override
                    public void onFailure(Call<List<Order>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        });
        // Same flow for categories. Unlike CategoriesActivity, this performs no filtering and
        // builds no tabs.
        findViewById(R.id.debug_get_cats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LaundrieClient.getCategories(new Callback<List<Category>>() {
                    @Override
                    public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                        if (response.isSuccessful()) {
                            categories = response.body();

                            Log.i("SETTINGS", "onResponse: " + response.body().toString());
                        } else {
                            Log.i("SETTINGS", "onResponse: " + response.errorBody());

                        }
                    }

                    @Override
                    public void onFailure(Call<List<Category>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        });

        // Same flow, storing the list of addresses; the log tag is still "SETTINGS".
        findViewById(R.id.debug_get_addresses).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LaundrieClient.getAddresses(new Callback<List<Address>>() {
                    @Override
                    public void onResponse(Call<List<Address>> call, Response<List<Address>> response) {
                        if (response.isSuccessful()) {
                            addresses = response.body();

                            Log.i("SETTINGS", "onResponse: " + response.body().toString());
                        } else {
                            Log.i("SETTINGS", "onResponse: " + response.errorBody());

                        }
                    }

                    @Override
                    public void onFailure(Call<List<Address>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
            }
        });


    }
}

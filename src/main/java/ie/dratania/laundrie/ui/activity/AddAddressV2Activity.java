/*
 * Lets the user search for an address by typing, lists the matching options, and drills into a
 * chosen option until a single address is reached. Typed text is debounced with a Timer and sent
 * through AutoCompleteClient.autoComplete. The reply replaces the shared addresses field, which
 * the inner adapter reads for its row count and rows. Tapping a row follows that option's first
 * link: if the reply still holds options and is not a unique address, a fresh copy of this
 * activity opens with the reply as JSON, otherwise AddressActivity opens. A copy opened that way
 * hides the search controls and only lists the passed options.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.AutoCompleteClient;
import ie.dratania.laundrie.api.models.autocomplete.AutoAddress;
import ie.dratania.laundrie.api.models.autocomplete.Link;
import ie.dratania.laundrie.api.models.autocomplete.Option;
import ie.dratania.laundrie.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAddressV2Activity extends BaseActivity {
  public static final String TAG = "ADDRESS_VIEW";

  private TextView searchTitle;
  private SearchView addressSearchView;
  private RecyclerView rvAddressRecycler;
  private TextView detailsText;
  public AddressAdapter adapter;
  /**
   * Replaced on each keystroke because a cancelled Timer cannot schedule new tasks.
   */
  private Timer timer = new Timer();
  /**
   * Pause in typing before a search fires; for example, typing "Main St" and stopping searches
   * once, 1500 ms after the last letter.
   */
  private final long DELAY = 1500; // milliseconds

  /**
   * Holds the last autocomplete reply or the passed-in address; it is null until one arrives,
   * which gives the list zero rows.
   */
  public AutoAddress addresses;
  private String url;

  private void findViews() {
    searchTitle = findViewById(R.id.search_title);
    addressSearchView = findViewById(R.id.address_enter_text);
    rvAddressRecycler = findViewById(R.id.rv_address_recycler);
    detailsText = findViewById(R.id.search_instructions);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_address_v2);
    findViews();


    adapter = new AddressAdapter();
    rvAddressRecycler.setLayoutManager(new LinearLayoutManager(this));
    rvAddressRecycler.setAdapter(adapter);

    addressSearchView.setOnSearchClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    addressSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Drops any pending debounced search so a submitted query is not followed by a duplicate
        // one; returning false leaves SearchView its default submit handling.
        timer.cancel();
        searchForAddress(query);
        return false;
      }

      @Override
      public boolean onQueryTextChange(final String newText) {
        Log.i(TAG, "onQueryTextChange: " + newText);
        // Debounce: search only once typing has paused
        timer.cancel();
        // A new Timer is needed because the old one was just cancelled, possibly earlier by a
        // submit; each keystroke restarts the 1500 ms wait, so only the last text is searched.
        timer = new Timer();
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            // Runs on the Timer's background thread and only starts the network call.
            searchForAddress(newText);
          }
        }, DELAY);

        return false;
      }
    });

    // This extra is set when this activity reopens itself from followLink with a multi-option
    // reply, so the list shows those options instead of search results.
    if(getIntent().hasExtra("address")) {
      String jsonAddress = getIntent().getStringExtra("address");
      addressSearchView.setVisibility(View.GONE);
      searchTitle.setVisibility(View.GONE);
      detailsText.setVisibility(View.GONE);
      addresses = new Gson().fromJson(jsonAddress, AutoAddress.class);
      adapter.notifyDataSetChanged();
    }
  }

  @Override public String getToolbarTitle() {
    return "Add Address";
  }

  class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    public class AddressViewHolder extends RecyclerView.ViewHolder{
      TextView primaryTextView;
      TextView secondaryTextView;
      /**
       * Index of the option bound to this row, updated on every bind so a recycled row opens its
       * current option when tapped.
       */
      int position;
      public AddressViewHolder(View itemView) {
        super(itemView);
        primaryTextView = itemView.findViewById(R.id.address_item_tag_text_view);
        secondaryTextView = itemView.findViewById(R.id.address_item_address_text_view);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            Option option = addresses.getOptions().get(position);
            if(option != null) {
              Log.i(TAG, "onClick: " + option.getDisplayName());
              // Only the first link of the option is followed.
              gotoAddress(option.getLinks().get(0).getHref());
            }
          }
        });
      }

      public void setOption(int position) {
        Option option = addresses.getOptions().get(position);
        this.position = position;
        primaryTextView.setText(option.getDisplayName());
        // Only the display name is shown; the second text view stays hidden.
        secondaryTextView.setVisibility(View.GONE);
      }
    }

    @Override public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View addressView = getLayoutInflater().inflate(R.layout.list_item_address_v2, parent, false);
      return new AddressViewHolder(addressView);
    }

    @Override public void onBindViewHolder(AddressViewHolder holder, int position) {
      holder.setOption(position);
    }

    @Override public int getItemCount() {
      // The list is empty before any reply arrives and when the reply has no options list.
      if (addresses == null) return 0;
      if(addresses.getOptions() == null) return 0;
      return addresses.getOptions().size();
    }
  }

  public void followLink(String link) {
    // A null or empty link does nothing: no call is made and no feedback is shown.
    if(link != null && link.length() > 0) {
      AutoCompleteClient.followLink(link, new Callback<AutoAddress>() {
        @Override
        public void onResponse(Call<AutoAddress> call, Response<AutoAddress> response) {
          if(response.isSuccessful()) {
            AutoAddress selectedAddress = response.body();
            Intent intent;
            // For example, a reply with 3 options and isUniqueAddress false reopens this activity
            // for another pick; a unique address, or a reply with no options, goes to
            // AddressActivity.
            if(selectedAddress.getOptions().size() > 0 && !selectedAddress.isIsUniqueAddress()) {
              intent = new Intent(AddAddressV2Activity.this, AddAddressV2Activity.class);
            }
            else {
              intent = new Intent(AddAddressV2Activity.this, AddressActivity.class);

            }
            String json = new Gson().toJson(selectedAddress, AutoAddress.class);
            // Carries the cart origin forward so AddressActivity can return to the cart after
            // saving.
            if(getIntent().hasExtra("from_cart")) {
              intent.putExtra("from_cart", true);
            }
            // The reply travels as JSON and is parsed again by the receiving activity.
            intent.putExtra("address", json);
            startActivity(intent);
          }
        }

        @Override
        public void onFailure(Call<AutoAddress> call, Throwable t) {
          t.printStackTrace();
        }
      });
    }
  }

  public void searchForAddress(String query) {
    AutoCompleteClient.autoComplete(query, new Callback<AutoAddress>() {
      @Override
      public void onResponse(Call<AutoAddress> call, Response<AutoAddress> response) {
        if (response.isSuccessful()) {
          addresses = response.body();
          // For example, totalOptions 40 with an empty options list means the service matched
          // addresses but listed none, so the user is asked to refine the query; totalOptions 0
          // gives the no-results message instead.
          if(addresses.getTotalOptions() > 0 && addresses.getOptions().size() == 0) {
            //Too many options
            detailsText.setText(tooManyMessage);
            detailsText.setVisibility(View.VISIBLE);
          }
          else if (addresses.getOptions().size() == 0) {
            //No options found
            detailsText.setText(noOptionsMessage);
            detailsText.setVisibility(View.VISIBLE);
          }
          else {
            detailsText.setVisibility(View.GONE);
          }
          // The rows are refreshed from the new addresses after every successful reply, including
          // the empty ones.
          adapter.notifyDataSetChanged();

        }
      }

      @Override
      public void onFailure(Call<AutoAddress> call, Throwable t) {
        // A failed call is only logged; the list and the message stay as they were.
        t.printStackTrace();
      }
    });
  }

  public void gotoAddress(String link) {
    followLink(link);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops a pending debounced search from firing after the activity is gone.
    timer.cancel();
  }

  String tooManyMessage = "Too many options.\nEnter a more detailed address and try again.";
  String noOptionsMessage = "No addresses found.\nEnter a more detailed address and try again.";
}

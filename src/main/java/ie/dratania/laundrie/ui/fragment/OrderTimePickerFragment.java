/*
 * Lets the user pick a day and a time block for either the pickup or the delivery of an order held
 * in TransientOrder, with the newOrder flag choosing which instance. onCreate sets the starting
 * day and requests the working times for the relevant address. When they arrive, updateList keeps
 * only the blocks for the chosen day and shows the list, a closed sign or a no-times sign. The
 * date button opens a bounded date picker that resets the day and filters again. The save menu
 * action parses the chosen block into start and end times on that day, writes them to the order
 * and goes back.
 */
package ie.dratania.laundrie.ui.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.TransientOrder;
import ie.dratania.laundrie.api.models.times.WorkingTime;
import ie.dratania.laundrie.ui.BaseFragment;
import ie.dratania.laundrie.ui.activity.MainActivity;
import ie.dratania.laundrie.ui.adapter.OrderTimesRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on its own date button through onClick, which it registers in onCreateView.
 */
public class OrderTimePickerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys read back in onCreate; a missing key falls back to the defaults given there.
     */
    public static final String PICKUP_TIME = "pick_time";
    public static final String IS_PICKUP_TIME_KEY = "is_pickup_time";
    public static final String NEW_ORDER = "new_order";

    /**
     * Selects which TransientOrder instance is read and written; it stays true when no arguments
     * are given.
     */
    private boolean newOrder = true;
    private boolean mIsPickupTime = false;
    private long mPickTime = 0;
    private boolean mTimeSelected = false;
    /**
     * Text of the chosen block as the list shows it, a start and an end joined by " - ", e.g. "9
     * AM - 11 AM"; it is only read while mTimeSelected is true.
     */
    private String mTimeSelectedString = "";

    /**
     * Formats the day shown on the date button as the full weekday name, day of month, full month
     * name and year, in the device locale.
     */
    private SimpleDateFormat DATE_FORMAT  = new SimpleDateFormat("EEEE d MMMM y", Locale.getDefault());

    private View mView;
    private RecyclerView recyclerView;
    private OrderTimesRecyclerViewAdapter mAdapter;
    private LinearLayout closedView, noTimesView;

    /**
     * Working times for the address as the server returned them; while this is null, updateList
     * finds no blocks.
     */
    private ArrayList<WorkingTime> allTimes;

    /**
     * The chosen day; saving replaces its time of day with the block's hours and minutes, so only
     * its date part carries into the order.
     */
    private DateTime mDate;

    /**
     * Time block strings for mDate, handed to the adapter; updateList edits this list in place and
     * then notifies the adapter.
     */
    private ArrayList<String> mTimeBlocks = new ArrayList<>();

    public OrderTimePickerFragment() {
        // Required empty public constructor
    }

    /**
     * pickupTime must not be null, because the Long is unboxed for Bundle.putLong, which takes a
     * primitive long.
     */
    public static OrderTimePickerFragment newInstance(boolean newOrder, boolean isPickupTime, Long pickupTime) {
        Bundle args = new Bundle();
        args.putBoolean(IS_PICKUP_TIME_KEY, isPickupTime);
        args.putBoolean(NEW_ORDER, newOrder);
        args.putLong(PICKUP_TIME, pickupTime);
        OrderTimePickerFragment fragment = new OrderTimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Starts from the current moment and is replaced by the stored pickup date when one
        // exists.
        mDate = DateTime.now();

        final Bundle args = getArguments();
        if (args != null) {
            mIsPickupTime = args.getBoolean(IS_PICKUP_TIME_KEY, false);
            mPickTime = args.getLong(PICKUP_TIME, 0);
            newOrder = args.getBoolean(NEW_ORDER, true);
        }

        if(TransientOrder.getInstance(newOrder).getPickupDate() != null) {
            mDate = TransientOrder.getInstance(newOrder).getPickupDate();
        }

        // Delivery is placed two days after the starting day and moved one more day when that
        // lands on a Monday; e.g. a Saturday pickup gives Monday, which then becomes Tuesday.
        if (!mIsPickupTime) {
            mDate = mDate.plusDays(2);
            if(mDate.getDayOfWeek() == DateTimeConstants.MONDAY) {
                mDate = mDate.plusDays(1);
            }
        }

        // Times are fetched for the address of the leg being chosen, so that address must already
        // be set on the order before this fragment is created.
        String addressId = mIsPickupTime ? TransientOrder.getInstance(newOrder).getPickupAddress().getId() : TransientOrder.getInstance(newOrder).getDeliveryAddress().getId();

        showProgress("Please Wait", "Getting available times");
        LaundrieClient.getWorkingTimes(addressId, new Callback<ArrayList<WorkingTime>>() {
            @Override
            public void onResponse(Call<ArrayList<WorkingTime>> call, Response<ArrayList<WorkingTime>> response) {
                dismissProgress();
                // An unsuccessful response leaves allTimes as it was, so on a first load
                // updateList finds no blocks and shows the no-times sign.
                if (response.isSuccessful()) {
                    allTimes = response.body();

                } else {
                    Log.e("TIMES", "onResponse: "+response.errorBody());
                    showBasicDialog("Error", "An error has occurred. Please try again.", android.R.string.ok);
                }
                updateList();
            }

            @Override
            public void onFailure(Call<ArrayList<WorkingTime>> call, Throwable t) {
                t.printStackTrace();
                Log.e("TIMES", "onResponse: " + t.getLocalizedMessage());
                dismissProgress();
                showBasicDialog("Error", "An error has occurred. Please try again.", android.R.string.ok);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_time_picker, container, false);
        closedView = mView.findViewById(R.id.ll_closed_sign);
        noTimesView = mView.findViewById(R.id.ll_no_times_sign);
        mView.findViewById(R.id.order_time_date_button).setOnClickListener(this);

        mAdapter = new OrderTimesRecyclerViewAdapter(mTimeBlocks, new OrderTimesRecyclerViewAdapter.ItemSelected() {
            @Override
            public void onItemSelected(String selectedTimeString, int position) {
                DateTime now = DateTime.now();
                if (mDate.getDayOfMonth() == now.getDayOfMonth() && mDate.getMonthOfYear() == now.getMonthOfYear()) {
                    mDate.toDateTime();
                } else {
                    mDate.withHourOfDay(10);
                }

                // Only the flag and the string are used later, by the save action; the list
                // position is not kept.
                mTimeSelected = true;
                mTimeSelectedString = selectedTimeString;
            }
        });

        recyclerView = mView.findViewById(R.id.order_time_picker_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list scrolls together with its parent instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);

        TextView textView = mView.findViewById(R.id.order_time_date_header_text_view);
        // The header texts depend only on whether the pickup or the delivery leg is being chosen.
        textView.setText(mIsPickupTime ? R.string.pick_it_up_on_this_date_label : R.string.deliver_it_on_this_date_label);

        textView = mView.findViewById(R.id.order_time_time_header_text_view);
        textView.setText(mIsPickupTime ? R.string.pick_my_order_up_between_label : R.string.deliver_order_between_label);

        updateDateButton();

        // Same sign choice as in updateList, so a view that is created after the data arrived
        // shows the right state at once. On 25, 26 and 27 December and on 1 January the closed
        // sign wins even when blocks exist.
        int date = mDate.getDayOfMonth();
        int month = mDate.getMonthOfYear();
        if((month == 12 && (date == 25 || date == 26 || date == 27)) || (month == 1 && date == 1)) {
            recyclerView.setVisibility(View.GONE);
            closedView.setVisibility(View.VISIBLE);
            noTimesView.setVisibility(View.GONE);
        } else if(mTimeBlocks.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            closedView.setVisibility(View.GONE);
            noTimesView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            closedView.setVisibility(View.GONE);
            noTimesView.setVisibility(View.GONE);
        }

        return mView;
    }
    /**
     * Converts the Joda time to a java.util.Date through its epoch millis so that SimpleDateFormat
     * can format it.
     */
    private void updateDateButton() {
        if(mDate != null) {
            Button button = mView.findViewById(R.id.order_time_date_button);
            button.setText(DATE_FORMAT.format(new Date(mDate.getMillis())));
        }
    }
    /**
     * Rebuilds mTimeBlocks from allTimes: each WorkingTime on the same day as mDate adds the
     * strings of all its blocks, in the order the server gave them. It then picks one of the three
     * views and clears the selection. It runs after the fetch and after each date change.
     */
    private void updateList() {
        if(mDate != null) {
            mTimeBlocks.clear();
            if(allTimes != null) {
                for (int i = 0; i < allTimes.size(); i++) {
                    WorkingTime workingTime = allTimes.get(i);
                    // Days match on their day of year alone; the year is not compared.
                    if (mDate.dayOfYear().get() == workingTime.getJodaDate().dayOfYear().get()) {
                        for (int j = 0; j < workingTime.getWorkingTimes().size(); j++) {
                            mTimeBlocks.add(workingTime.getWorkingTimes().get(j).getTimeString());
                        }
                    }
                }
            }

            int date = mDate.getDayOfMonth();
            int month = mDate.getMonthOfYear();
            if((month == 12 && (date == 25 || date == 26 || date == 27)) || (month == 1 && date == 1)) {
                recyclerView.setVisibility(View.GONE);
                closedView.setVisibility(View.VISIBLE);
                noTimesView.setVisibility(View.GONE);
            } else if(mTimeBlocks.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                closedView.setVisibility(View.GONE);
                noTimesView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                closedView.setVisibility(View.GONE);
                noTimesView.setVisibility(View.GONE);
            }

            // The old selection would point into the new list, so it is cleared and a block has
            // to be chosen again.
            mTimeSelected = false;
            mAdapter.resetSelectedItem();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_address, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_save) {
            HashMap<String, String> params = new HashMap<>();
            params.put("content_type", "Order_Flow");
            params.put("item_id", "Clicked_save_date");
            MainActivity.logGoogleEvent(params, "select_content");

            // Without a chosen block the user is asked to pick one, and the screen stays open.
            if(mTimeSelected) {
                // The block is split into start and end at " - "; e.g. "9 AM - 11 AM" gives "9 AM"
                // and "11 AM".
                String[] times = mTimeSelectedString.split(" - ");

                String startString = times[0];
                String endString = times[1];

                DateTimeFormatter formatter;
                // A colon selects the hour-and-minute pattern, so "10:30 AM" parses to 10:30;
                // otherwise the hour-only pattern is used, so "9 AM" parses to 9:00.
                if (mTimeSelectedString.contains(":")) {
                    formatter = DateTimeFormat.forPattern("hh:m aa");
                } else {
                    formatter = DateTimeFormat.forPattern("h aa");
                }

                Log.i("stuff", "onOptionsItemSelected: \""+startString+"\"");
                Log.i("stuff", "onOptionsItemSelected: \""+endString+"\"");

                DateTime startDate = formatter.parseDateTime(startString);
                // Only the hour and minute are taken from the parsed time and set on mDate with
                // zero seconds and millis, so both ends of the block fall on the chosen day.
                DateTime pickDate = mDate.withTime(startDate.getHourOfDay(), startDate.getMinuteOfHour(), 0, 0);

                DateTime endDate = formatter.parseDateTime(endString);
                DateTime pickDateTo = mDate.withTime(endDate.getHourOfDay(), endDate.getMinuteOfHour(), 0, 0);


                // Setting a pickup clears both delivery times, so a delivery chosen against the
                // earlier pickup day has to be picked again.
                if(mIsPickupTime) {
                    TransientOrder.getInstance(newOrder).setPickupDate(pickDate);
                    TransientOrder.getInstance(newOrder).setmPickupDateTo(pickDateTo);
                    TransientOrder.getInstance(newOrder).setDeliveryDate(null);
                    TransientOrder.getInstance(newOrder).setmDeliveryDateTo(null);
                } else {
                    TransientOrder.getInstance(newOrder).setDeliveryDate(pickDate);
                    TransientOrder.getInstance(newOrder).setmDeliveryDateTo(pickDateTo);
                }

                // The screen is left only after TransientOrder has been updated.
                getActivity().onBackPressed();
            } else {
                showBasicDialog("Time", "Please select a time.", android.R.string.ok);
            }

            // The save item counts as handled whether or not a time was chosen.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static String getName() {
        return "OrderTimePickerFragment";
    }

    /**
     * calendar becomes the earliest allowed day. For a pickup that is now. For a delivery it is
     * the stored pickup date, or now if none is stored, plus two days, plus one more if that is a
     * Monday, the same rule as in onCreate. The latest allowed day is seven days after the
     * earliest.
     */
    public void showDatePicker() {
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if(!mIsPickupTime) {
            if(TransientOrder.getInstance(newOrder).getPickupDate() != null) {
                calendar.setTime(TransientOrder.getInstance(newOrder).getPickupDate().toDate());
            }

            calendar.add(Calendar.DATE, 2);
            if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                calendar.add(Calendar.DATE, 1);
            }
        }

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar today = Calendar.getInstance(Locale.getDefault());
                // Picking today's day and month keeps the current time of day, and any other day
                // is set to 10:00. DatePicker months count from 0, hence month + 1.
                if (today.get(Calendar.DAY_OF_MONTH) == dayOfMonth && today.get(Calendar.MONTH) == month) {
                    // IF NOW
                    mDate = DateTime.now();
                } else {
                    // IS OTHER DAY
                    mDate = new DateTime(year, month + 1, dayOfMonth, 10, 0);
                }
                updateDateButton();
                updateList();
            }
        };

        // Joda months count from 1 and the dialog's months from 0, hence the minus one.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), onDateSetListener, mDate.getYear(), mDate.getMonthOfYear() - 1, mDate.getDayOfMonth());

        final Calendar maxDate = Calendar.getInstance(Locale.getDefault());
        // maxDate copies the day of year and the year of the earliest day, then adds seven days;
        // e.g. an earliest day of 3 March gives a latest day of 10 March.
        maxDate.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
        maxDate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        maxDate.add(Calendar.DATE, 7);

        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_time_date_button) {
            showDatePicker();
        }
    }
}

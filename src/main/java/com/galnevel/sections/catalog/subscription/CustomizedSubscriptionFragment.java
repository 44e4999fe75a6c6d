/*
 * Lets the user build a weekly subscription for one item and passes it to a confirmation screen.
 * The user picks days and a quantity in a horizontal week list, and a start date. The Plan comes
 * in through the fragment arguments, and its settings bound the number of days and the quantity.
 * The quantity label and the adapter stay in step: adapter changes are written into quantityText
 * through a callback, and the plus/minus buttons read that text, clamp it and push it back with
 * updateQuantity. When onItemAction fires, the week list becomes a small JSON object, is checked
 * against the plan's minimum days, is packed into a NewSubscription and is posted to the
 * activity's handler.
 */
package com.galnevel.sections.catalog.subscription;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.NewSubscription;
import com.galnevel.sections.catalog.entity.Photo;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;
import com.galnevel.utilities.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CustomizedSubscriptionFragment extends TopBarScreen implements ItemActionListener {

    /**
     * Loaded from the arguments in onCreateView before initViews runs, because setupWeekList and
     * both quantity checks read its settings.
     */
    private Plan plan;
    private RecyclerView weekList;
    private WeeklyPlanAdapter weekAdapter;
    /**
     * Seven entries, Sunday first, so both the horizontal list and the JSON begin with day 7; the
     * same list object goes to the adapter and, whole, to the confirmation screen.
     */
    private ArrayList<SubscriptionWeek> weekDays = new ArrayList<>();
    private View rootView;

    private TextView startDateText;
    private TextView endDateText;
    private ImageView minusButton;
    private ImageView addButton;
    private TextView quantityText;
    private View endDateLayout;
    private boolean endDateChosen;
    /**
     * Defaults to tomorrow and is the only date copied into the NewSubscription.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Instance method, so callers need an existing fragment to create the real one; the argument
     * key must match the one read in onCreateView.
     */
    public Fragment newInstance(Plan plan) {
        Fragment fragment = new CustomizedSubscriptionFragment();
        Bundle args = new Bundle();
        args.putParcelable("subscription_data", plan);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_cutomized, null);
        // Throws if the fragment has no arguments, so build it through newInstance.
        plan = (Plan) getArguments().get("subscription_data");
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        startDateText =  (TextView) rootView.findViewById(R.id.tvStartDate);
        endDateText =  (TextView) rootView.findViewById(R.id.tvEndDate);
        minusButton = (ImageView) rootView.findViewById(R.id.ivMinus);
        addButton = (ImageView) rootView.findViewById(R.id.ivAdd);
        quantityText =  (TextView) rootView.findViewById(R.id.tvQuantity);
        weekList = (RecyclerView) rootView.findViewById(R.id.rvWeek);
        endDateLayout =  rootView.findViewById(R.id.llEndDate);

        endDateLayout.setVisibility(View.GONE);

        setupWeekList();
        setupQuantityButtons();
        setupDatePickers();
    }

    private void setupWeekList() {
        weekList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        weekDays = new ArrayList<>();
        // day numbers run from Monday = 1 to Sunday = 7
        weekDays.add(new SubscriptionWeek(7, "S",0,1));
        weekDays.add(new SubscriptionWeek(1, "M",0,0));
        weekDays.add(new SubscriptionWeek(2, "T",0,0));
        weekDays.add(new SubscriptionWeek(3, "W",0,0));
        weekDays.add(new SubscriptionWeek(4, "T",0,0));
        weekDays.add(new SubscriptionWeek(5, "F",0,0));
        weekDays.add(new SubscriptionWeek(6, "S",0,0));

        // The adapter gets the plan's maximum number of selectable days and a callback that writes
        // quantity changes into quantityText, which the buttons below treat as the current value.
        weekAdapter = new WeeklyPlanAdapter(mActivity, true, plan.getSetting().getMax_days(),weekDays, quantity -> {
            quantityText.setText(String.valueOf(quantity));
        });
        weekList.setAdapter(weekAdapter);
    }

    private void setupQuantityButtons() {
        // Starts at 0. Minus stops at 0 and plus stops at max_orderable_quantity, so with a max of
        // 3 a tap at 3 shows the toast and leaves 3.
        quantityText.setText("0");

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = Integer.valueOf(quantityText.getText().toString());
                if (quantity > 0) {
                    quantity--;
                    quantityText.setText(String.valueOf(quantity));
                    // Keeps the adapter's quantity equal to the displayed one.
                    weekAdapter.updateQuantity(quantity);
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = Integer.valueOf(quantityText.getText().toString());
                if (quantity < Integer.valueOf(plan.getSetting().getMax_orderable_quantity())) {
                    quantity++;
                    quantityText.setText(String.valueOf(quantity));
                    weekAdapter.updateQuantity(quantity);
                } else {
                    Toast.makeText(mActivity,"Quantity more than this not allowed",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupDatePickers() {
        final Calendar today = Calendar.getInstance();
        final Calendar startCalendar = Calendar.getInstance();
        final Calendar endCalendar = Calendar.getInstance();

        // Tomorrow is the default, matching the earliest day the start picker allows.
        startCalendar.add(Calendar.DAY_OF_MONTH, 1);
        startDate = startCalendar.getTime();

        // Label is the day number, the suffix DateUtils2 gives for it, and the short month name
        // from the "MMM" pattern.
        String dateStr = startCalendar.get(Calendar.DAY_OF_MONTH)
                + DateUtils2.getDayOfMonthSuffix(startCalendar.get(Calendar.DAY_OF_MONTH)) + " "
                + new SimpleDateFormat("MMM").format(startCalendar.getTime());
        startDateText.setText(dateStr);

        // The calendars are captured by these lambdas, so a picked date is kept across later
        // dialog openings.
        startDateText.setOnClickListener(view -> showStartDatePicker(startCalendar, today, view));
        endDateText.setOnClickListener(view -> showEndDatePicker(endCalendar, startCalendar, view));
    }

    private void showStartDatePicker(Calendar startCalendar, Calendar today, View view) {
        DatePickerDialog dialog = new DatePickerDialog(mActivity, (datePicker, year, month, day) ->
                onStartDateSet(startCalendar, datePicker, year, month, day), startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
        // Allowed range is tomorrow to seven days from now: 86400000 ms is one day and
        // 60*60*24*1000*7 is 604800000 ms, a week, which still fits in an int.
        dialog.getDatePicker().setMinDate(today.getTimeInMillis() + 86400000L);
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis() + 60 * 60 * 24 * 1000 * 7);
        dialog.show();
    }

    private void onStartDateSet(Calendar startCalendar, DatePicker view, int year, int month, int dayOfMonth) {
        // Only year, month and day change; the time of day from Calendar.getInstance() remains and
        // ends up in the formatted startDate.
        startCalendar.set(year, month, dayOfMonth);
        startDate = startCalendar.getTime();
        String dateStr = dayOfMonth + DateUtils2.getDayOfMonthSuffix(dayOfMonth) + " "
                + new SimpleDateFormat("MMM").format(startCalendar.getTime());
        startDateText.setText(dateStr);
        // The end label is reset because an earlier end pick may now fall before the end picker's
        // new minimum of start plus seven days.
        endDateText.setText(R.string.select_date);
    }

    private void showEndDatePicker(Calendar endCalendar, Calendar startCalendar, View view) {
        // Opens on endCalendar's last value, which is the current moment until an end date is
        // picked.
        DatePickerDialog dialog = new DatePickerDialog(mActivity, (datePicker, year, month, day) ->
                onEndDateSet(endCalendar, datePicker, year, month, day), endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
        // Earliest end is one week after the start, including its time of day; for example, a
        // start on the 10th allows the 17th at the earliest.
        dialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis() + 86400000L * 7L);
        dialog.show();
    }

    private void onEndDateSet(Calendar endCalendar, DatePicker view, int year, int month, int dayOfMonth) {
        endCalendar.set(year, month, dayOfMonth);
        endDate = endCalendar.getTime();
        String dateStr = dayOfMonth + DateUtils2.getDayOfMonthSuffix(dayOfMonth) + " "
                + new SimpleDateFormat("MMM").format(endCalendar.getTime());
        endDateText.setText(dateStr);
        endDateChosen = true;
    }

    /**
     * Registers this fragment with the dialog as its monthly listener.
     */
    public void accept(SubscriptionDialog visitor) {
        visitor.setMonthlyListener(this);
    }

    @Override
    public void onItemAction(Item item, int action) {
        String weeklyPlan = buildWeeklyJson();
        // No selected day yields "}" (length 1), while the shortest real result, such as {"1":2},
        // has 7 characters, so a length under 5 means no day has a quantity.
        if (weeklyPlan.length() < 5) {
            Toast.makeText(mActivity,"Please select the day and quantity", Toast.LENGTH_SHORT).show();
            return ;
        }
        // Also requires the adapter's selected-day count to reach the plan's min_days; the null
        // check lets this step be skipped if the adapter was never created.
        if (weekAdapter != null && weekAdapter.getSelectedCount() < Integer.valueOf(plan.getSetting().getMin_days())) {
            Toast.makeText(mActivity,"Please select at least "+plan.getSetting().getMin_days()+" days",Toast.LENGTH_SHORT).show();
            return;
        }

        NewSubscription newSubscription = new NewSubscription();
        // Plan id, name, quantity "1" and a one-week interval are fixed here; only item, price,
        // location, start date and the weekly JSON vary.
        newSubscription.planId = "2";
        newSubscription.planName = "WEEKLY";
        newSubscription.itemId = item.getId();
        newSubscription.itemName = item.getName();
        // Needs at least one photo on the item.
        newSubscription.itemImage = item.getPhoto().get(0).getLargeImg();
        newSubscription.itemPrice = String.valueOf(plan.getSetting().getSubscription_price());
        // The action code from the listener is stored as the item location id.
        newSubscription.itemLocationId = String.valueOf(action);
        // Formats the start date with its time of day, e.g. 2 at 14:30:05 on a chosen day becomes
        // "yyyy-MM-dd 14:30:05".
        newSubscription.startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate);
        newSubscription.itemQuantity = "1";
        newSubscription.intervalType = "weeks";
        newSubscription.intervalDuration = "1";
        newSubscription.weeklyJSON = weeklyPlan;
        openConfirmation(newSubscription);
    }

    // builds {"day":quantity,...} from the days that have a quantity
    private String buildWeeklyJson() {
        StringBuffer weeklyPlan = new StringBuffer();
        weeklyPlan.append("{");
        // Entries follow weekDays order and each day whose endDay is positive adds "day":endDay,
        // so Sunday with 2 and Wednesday with 1 give {"7":2,"3":1}.
        for (int i = 0; i < weekDays.size(); i ++) {
            if (weekDays.get(i).endDay > 0) {
                weeklyPlan.append("\""+weekDays.get(i).weekNumber+"\":"+weekDays.get(i).endDay);
                weeklyPlan.append(",");
            }

        }
        // Drops the trailing comma; with no matching day there is none, so the "{" is removed
        // instead and the result is "}".
        weeklyPlan.deleteCharAt(weeklyPlan.length() - 1);
        weeklyPlan.append("}");
        return weeklyPlan.toString();
    }

    public void openConfirmation(NewSubscription newSubscription) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("subscription_data", newSubscription);
        // The week list goes along as well, so the next screen gets each day's values, not just
        // the JSON string.
        bundle.putParcelableArrayList("subscription_week_data", weekDays);
        UiCommandBuilder builder = new UiCommandBuilder(bundle).setHomeTabData(mActivity.getHomeTabData())
                .setPropertyFragmentName(SubscriptionConfirmationFragment.class.getName());
        Message msg = new Message();
        // arg1 tells the activity's handler to open the child fragment named in the builder, with
        // the bundle as its arguments.
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        builder.setTopBarTitle("Confirm Subscription");
        msg.obj = builder.getBundle();
        mActivity.handler.sendMessage(msg);
    }

    /**
     * Single-method callback carrying a new quantity value.
     */
    interface QuantityChangeListener {
        void onQuantityChanged(int quantity);
    }

}

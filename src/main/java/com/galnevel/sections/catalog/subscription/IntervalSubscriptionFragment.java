/*
 * Lets the user pick one of the interval plans passed in the arguments, then a duration, start and
 * end dates and a quantity. A popup menu built from the plans' ids drives the screen. Choosing an
 * entry looks the plan up by id, sets which rows are visible and the unit word, and builds a
 * second popup of durations. The quantity and date rows stay hidden until a plan is chosen, and
 * the quantity limit is read from that plan. Dates live only in calendars captured by the click
 * listeners and in their labels; onItemSelect just shows a toast.
 */
package com.galnevel.sections.catalog.subscription;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class IntervalSubscriptionFragment extends TopBarScreen implements ItemSelectListener  {

    private View rootView;

    /**
     * Null until a plan entry is picked, and null afterwards if findPlan finds no plan with that
     * id.
     */
    private Plan selectedPlan;

    /**
     * Set only when arguments exist; setupPlanMenu iterates it.
     */
    private ArrayList<Plan> plans ;


    /**
     * Unit word for the duration menu titles, set by every plan choice except Weekly.
     */
    private String durationUnit;
    private TextView startDateText;


    private TextView endDateText;
    private ImageView minusButton;
    private ImageView addButton;
    private TextView quantityText;

    private TextView planText;
    private TextView durationText;

    private View radioGroup;
    private View durationLayout;
    private View startDateLayout;
    private View endDateLayout;
    private View quantityLayout;

    /**
     * Instance method that returns a new fragment carrying the plan list under the key read in
     * onCreateView.
     */
    public Fragment newInstance(ArrayList<Plan> plans) {
        Fragment fragment = new IntervalSubscriptionFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("subscription_data", plans);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_on_interval, null);
        if (getArguments()!= null) {
            plans = getArguments().getParcelableArrayList("subscription_data");
        }
        // Runs after plans is loaded because setupPlanMenu, called from initViews, builds its menu
        // from that list.
        initViews();
        return rootView;
    }

    private void initViews() {
        startDateText =  (TextView) rootView.findViewById(R.id.tvStartDate);
        endDateText =  (TextView) rootView.findViewById(R.id.tvEndDate);
        minusButton = (ImageView) rootView.findViewById(R.id.ivMinus);
        addButton = (ImageView) rootView.findViewById(R.id.ivAdd);
        quantityText =  (TextView) rootView.findViewById(R.id.tvQuantity);

        planText = (TextView) rootView.findViewById(R.id.tvSelectPlan);
        durationText = (TextView) rootView.findViewById(R.id.tvDuration);



        radioGroup =  rootView.findViewById(R.id.radioGroup);
        durationLayout =  rootView.findViewById(R.id.llDuration);
        startDateLayout =  rootView.findViewById(R.id.llStartDate);
        endDateLayout =  rootView.findViewById(R.id.llEndDate);
        quantityLayout =  rootView.findViewById(R.id.layoutQuantity);

        // hidden until a plan is selected
        radioGroup.setVisibility(View.GONE);
        durationLayout.setVisibility(View.GONE);

        // The plan menu later shows the start and quantity rows for every choice, and the end row
        // only for Weekly.
        startDateLayout.setVisibility(View.GONE);
        endDateLayout.setVisibility(View.GONE);
        quantityLayout.setVisibility(View.GONE);



        setupQuantityButtons();
        setupDatePickers();
        setupPlanMenu();

    }

    private void setupQuantityButtons() {
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus never goes below 1, and the value is parsed from the label text each time.
                int quantity = Integer.valueOf(quantityText.getText().toString());
                if (quantity > 1) {
                    quantity--;
                    quantityText.setText(String.valueOf(quantity));
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = Integer.valueOf(quantityText.getText().toString());
                // Upper bound comes from the chosen plan, so this needs selectedPlan set; the
                // quantity row only appears after a plan is picked.
                if (quantity < Integer.valueOf(selectedPlan.getSetting().getMax_orderable_quantity())) {
                    quantity++;
                    quantityText.setText(String.valueOf(quantity));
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

        // Default start is tomorrow, although the start picker below also allows today.
        startCalendar.add(Calendar.DAY_OF_MONTH, 1);

        String dateStr = startCalendar.get(Calendar.DAY_OF_MONTH)
                + DateUtils2.getDayOfMonthSuffix(startCalendar.get(Calendar.DAY_OF_MONTH)) + " "
                + new SimpleDateFormat("MMM").format(startCalendar.getTime());
        startDateText.setText(dateStr);

        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener writes into the captured startCalendar, so the end picker's minimum
                // follows the latest start pick.
                DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        startCalendar.set(year, month, dayOfMonth);
                        String dateStr = dayOfMonth + DateUtils2.getDayOfMonthSuffix(dayOfMonth) + " "
                                + new SimpleDateFormat("MMM").format(startCalendar.getTime());
                        startDateText.setText(dateStr);
                        // An old end label is cleared because it may now be before the new start.
                        endDateText.setText(R.string.select_date);
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                // Allowed range is today to today plus 604800000 ms (60*60*24*1000*7), which is
                // seven days.
                dialog.getDatePicker().setMinDate(today.getTimeInMillis());
                dialog.getDatePicker().setMaxDate(today.getTimeInMillis() + 60 * 60 * 24 * 1000 * 7);
                dialog.show();
            }
        });



        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        endCalendar.set(year, month, dayOfMonth);
                        String dateStr = dayOfMonth + DateUtils2.getDayOfMonthSuffix(dayOfMonth) + " "
                                + new SimpleDateFormat("MMM").format(endCalendar.getTime());
                        endDateText.setText(dateStr);
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis());
                dialog.show();
            }
        });
    }

    private void setupPlanMenu() {
        // Plan menu is anchored to the plan label, and each plan adds at most one entry.
        PopupMenu durationMenu = new PopupMenu(mActivity, planText, Gravity.CENTER_HORIZONTAL);

        for(Plan plan:plans){
            // Ids "2" to "6" map to fixed titles and any other id adds nothing; the click listener
            // matches these exact titles back to ids, so both switches must change together.
            switch (plan.getPlanId()){
                case "2":
                    durationMenu.getMenu().add("Weekly");
                    break;
                case "3":
                    durationMenu.getMenu().add("Monthly");
                    break;
                case "4":
                    durationMenu.getMenu().add("Quarterly");
                    break;
                case "5":
                    durationMenu.getMenu().add("Half Yearly");
                    break;
                case "6":
                    durationMenu.getMenu().add("Yearly");
                    break;
            }

        }

        planText.setOnClickListener((View v) -> {
            durationMenu.show();
        });
        // Each title sets the row visibility and unit, then loads the matching Plan by the same id
        // used when the menu was built.
        durationMenu.setOnMenuItemClickListener((MenuItem item) -> {
            switch (item.getTitle().toString()) {
                case "Weekly":
                    radioGroup.setVisibility(View.VISIBLE);
                    endDateLayout.setVisibility(View.VISIBLE);
                    durationLayout.setVisibility(View.GONE);
                    // Weekly shows the radio group and end date and hides the duration row, since
                    // it has no duration choice.
                    selectedPlan = findPlan("2");
                    break;
                case "Monthly":
                    radioGroup.setVisibility(View.GONE);
                    endDateLayout.setVisibility(View.GONE);
                    durationLayout.setVisibility(View.VISIBLE);
                    durationUnit = "months";
                    selectedPlan = findPlan("3");
                    break;
                case "Quarterly":
                    radioGroup.setVisibility(View.GONE);
                    endDateLayout.setVisibility(View.GONE);
                    durationLayout.setVisibility(View.VISIBLE);
                    durationUnit = "quarters";
                    selectedPlan = findPlan("4");
                    break;
                case "Half Yearly":
                    radioGroup.setVisibility(View.GONE);
                    endDateLayout.setVisibility(View.GONE);
                    durationLayout.setVisibility(View.VISIBLE);
                    // Half Yearly and Yearly both count in "times".
                    durationUnit = "times";
                    selectedPlan = findPlan("5");
                    break;
                case "Yearly":
                    radioGroup.setVisibility(View.GONE);
                    endDateLayout.setVisibility(View.GONE);
                    durationLayout.setVisibility(View.VISIBLE);
                    durationUnit = "times";
                    selectedPlan = findPlan("6");
                    break;
            }
            //plan selected
            startDateLayout.setVisibility(View.VISIBLE);
            quantityLayout.setVisibility(View.VISIBLE);
            planText.setText(item.getTitle());
            // A new duration menu is built after every plan pick so its titles use the unit just
            // set, e.g. "2 months" for Monthly.
            setupDurationMenu();
            return false;
        });
    }

    private void setupDurationMenu() {
        PopupMenu durationMenu = new PopupMenu(mActivity, planText, Gravity.CENTER_HORIZONTAL);
        // Offers 2, 3 and 4 of the current unit.
        durationMenu.getMenu().add("2 "+durationUnit);
        durationMenu.getMenu().add("3 "+durationUnit);
        durationMenu.getMenu().add("4 "+durationUnit);

        // The first option, "2 …", is shown until the user picks another.
        durationText.setText(durationMenu.getMenu().getItem(0).getTitle());
        durationText.setOnClickListener((View v) -> {
            durationMenu.show();
        });
        durationMenu.setOnMenuItemClickListener((MenuItem item) -> {
            durationText.setText(item.getTitle());
            return true;
        });
    }

    /**
     * Linear search that returns the first plan whose id equals planID, or null when no plan
     * matches.
     */
    private Plan findPlan(String planID) {
        for (int index = 0; index < plans.size(); index ++) {
            if (plans.get(index).getPlanId().equals(planID))
                return plans.get(index);
        }
        return null;
    }

    /**
     * Registers this fragment with the dialog as its weekly listener.
     */
    public void accept(SubscriptionDialog visitor) {
        visitor.setWeeklyListener(this);
    }

    @Override
    public void onItemSelect(Item item, int action) {
        // Only shows a toast; no plan, date or quantity is read here.
        Toast.makeText(mActivity,"Interval Plan Submitted", Toast.LENGTH_SHORT).show();
    }
}

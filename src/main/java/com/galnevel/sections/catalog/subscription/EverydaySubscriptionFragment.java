/*
 * Lets the user set up a daily subscription. It reads a Plan from its arguments, steps the
 * quantity between 1 and the plan's maximum orderable quantity, and offers date pickers for the
 * start and end dates. The owning SubscriptionDialog learns of this fragment through
 * attachToDialog. When the dialog's submit button is pressed on this tab, the dialog calls
 * onItemClick, which packs the chosen values into a NewSubscription and hands it to the activity's
 * handler to open the confirmation screen. The startDate field is written by the start picker
 * setup and its listener and is read by onItemClick.
 */
package com.galnevel.sections.catalog.subscription;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.NewSubscription;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;
import com.galnevel.utilities.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EverydaySubscriptionFragment extends TopBarScreen implements ItemClickListener {

    private View rootView;
    private TextView startDateView, endDateView, quantityView;
    private ImageView minusButton, addButton;
    /**
     * Read from the arguments in onCreateView and left null if none were given; increaseQuantity
     * and onItemClick both read its settings.
     */
    private Plan plan;
    /**
     * startDate is set to tomorrow when the pickers are set up and is replaced by each start pick;
     * onItemClick formats it.
     */
    private Date startDate, endDate;
    private View endDateRow, endDateLabel;
    private boolean endDateChosen = false;

    public EverydaySubscriptionFragment() {
    }

    /**
     * Builds and returns a separate new fragment that holds the plan under "subscription_data",
     * the key onCreateView reads back; the instance this is called on is left unconfigured, so
     * callers must use the returned fragment.
     */
    public Fragment createInstance(Plan plan) {
        Fragment fragment = new EverydaySubscriptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("subscription_data", plan);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_subscription_everyday, null);
        if (getArguments() != null) {
            plan = (Plan) getArguments().get("subscription_data");
        }
        bindViews();
        return rootView;
    }

    private void bindViews() {
        startDateView = (TextView) rootView.findViewById(R.id.tvStartDate);
        endDateView = (TextView) rootView.findViewById(R.id.tvEndDate);
        endDateLabel = rootView.findViewById(R.id.tvEndDate);
        minusButton = (ImageView) rootView.findViewById(R.id.ivMinus);
        addButton = (ImageView) rootView.findViewById(R.id.ivAdd);
        quantityView = (TextView) rootView.findViewById(R.id.tvQuantity);
        endDateRow = rootView.findViewById(R.id.llEndDate);
        endDateRow.setVisibility(View.GONE);
        // Runs after every field above is bound, because both setups attach listeners to these
        // views.
        setQuantityListeners();
        setupDatePickers();
    }

    private void setQuantityListeners() {
        minusButton.setOnClickListener(view -> decreaseQuantity(view));
        addButton.setOnClickListener(view -> increaseQuantity(view));
    }

    /**
     * Lowers the shown quantity by one but never below 1; the text must hold a plain integer,
     * since Integer.valueOf throws otherwise.
     */
    private void decreaseQuantity(View v) {
        int currentValue = Integer.valueOf(quantityView.getText().toString());
        if (currentValue > 1) {
            currentValue = currentValue - 1;
            quantityView.setText(String.valueOf(currentValue));
        }
    }

    private void increaseQuantity(View view) {
        int currentValue = Integer.valueOf(quantityView.getText().toString());
        // Steps up only while the current value is below the plan's max orderable quantity; at the
        // limit a toast is shown and the value stays, e.g. with a maximum of 5 a shown 5 remains
        // 5.
        if (currentValue < Integer.valueOf(plan.getSetting().getMax_orderable_quantity())) {
            currentValue = currentValue + 1;
            quantityView.setText(String.valueOf(currentValue));
        } else {
            Toast.makeText(mActivity, "Quantity more than this not allowed", Toast.LENGTH_SHORT).show();
        }
    }


    private void setupDatePickers() {
        // today stays fixed for the start picker's limits; mindateCal starts one day ahead and
        // later holds the chosen start date, and endDateMindateCal holds the chosen end date.
        final Calendar today = Calendar.getInstance();
        final Calendar mindateCal = Calendar.getInstance();
        final Calendar endDateMindateCal = Calendar.getInstance();
        // The default start is tomorrow, e.g. on day 10 of the month the initial start is day 11.
        mindateCal.add(Calendar.DAY_OF_MONTH, 1);
        // Stores the picked start and shows it as the day, the suffix getDayOfMonthSuffix returns
        // for it, a space and the short month name; the end-date text is reset so the end date is
        // picked again against the new start.
        final DatePickerDialog.OnDateSetListener startDateListener = (dp, y, m, d) -> {
            mindateCal.set(y, m, d);
            startDate = mindateCal.getTime();
            String value = d + DateUtils2.getDayOfMonthSuffix(d) + " " + new SimpleDateFormat("MMM").format(mindateCal.getTime());
            startDateView.setText(value);
            endDateView.setText(R.string.select_date);
        };

        // Stores the picked end date in both endDateMindateCal and endDate and marks the end date
        // as chosen.
        final DatePickerDialog.OnDateSetListener endDateListener = (dp, y, m, d) -> {
            endDateMindateCal.set(y, m, d);
            endDate = endDateMindateCal.getTime();
            String value = d + DateUtils2.getDayOfMonthSuffix(d) + " " + new SimpleDateFormat("MMM").format(endDateMindateCal.getTime());
            endDateView.setText(value);
            endDateChosen = true;
        };

        // Shows the default start before any pick, so onItemClick has a start date even if the
        // picker is never opened.
        startDate = mindateCal.getTime();
        String value = mindateCal.get(Calendar.DAY_OF_MONTH) + DateUtils2.getDayOfMonthSuffix(mindateCal.get(Calendar.DAY_OF_MONTH)) + " " + new SimpleDateFormat("MMM").format(mindateCal.getTime());
        startDateView.setText(value);
        startDateView.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, startDateListener,
                    mindateCal.get(Calendar.YEAR), mindateCal.get(Calendar.MONTH), mindateCal.get(Calendar.DAY_OF_MONTH));
            // Start picks are limited to the window from one to seven days after the moment the
            // pickers were set up.
            datePickerDialog.getDatePicker().setMinDate(today.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
            datePickerDialog.getDatePicker().setMaxDate(today.getTimeInMillis() + 7 * DateUtils.DAY_IN_MILLIS);
            datePickerDialog.show();
        });
        endDateView.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, endDateListener,
                    endDateMindateCal.get(Calendar.YEAR), endDateMindateCal.get(Calendar.MONTH), endDateMindateCal.get(Calendar.DAY_OF_MONTH));
            // End picks must fall at least seven days after the start held in mindateCal when the
            // picker opens, e.g. a start on day 11 gives a minimum of day 18; no maximum is set.
            datePickerDialog.getDatePicker().setMinDate(mindateCal.getTimeInMillis() + 7 * DateUtils.DAY_IN_MILLIS);
            datePickerDialog.show();
        });
    }

    /**
     * Registers this fragment as the dialog's daily listener so the dialog's submit button reaches
     * onItemClick.
     */
    public void attachToDialog(SubscriptionDialog dialog) {
        dialog.setDailyListener(this);
    }

    @Override
    public void onItemClick(Item item, int locationId) {
        if (validate()) {
            // Fills a daily plan request: plan id "1", name "DAILY" and a one-day interval, plus
            // the item, the location, the plan's subscription price, the start date in yyyy-MM-dd
            // HH:mm:ss form and the shown quantity.
            NewSubscription newSubscription = new NewSubscription();
            newSubscription.planId = "1";
            newSubscription.planName = "DAILY";
            newSubscription.itemId = item.getId();
            newSubscription.itemName = item.getName();
            // Expects the item to have at least one photo, since get(0) is read without a check.
            newSubscription.itemImage = item.getPhoto().get(0).getLargeImg();
            newSubscription.itemPrice = String.valueOf(plan.getSetting().getSubscription_price());
            newSubscription.itemLocationId = String.valueOf(locationId);
            newSubscription.startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate);
            newSubscription.itemQuantity = quantityView.getText().toString();
            newSubscription.intervalType = "days";
            newSubscription.intervalDuration = "1";
            openConfirmation(newSubscription);
        }
    }

    /**
     * Opens SubscriptionConfirmationFragment as a child screen of the current section by posting a
     * message to the activity's handler; the bundle carries the subscription under
     * "subscription_data", the home tab data and a top bar title.
     */
    public void openConfirmation(NewSubscription newSubscription) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("subscription_data", newSubscription);
        UiCommandBuilder builder = new UiCommandBuilder(bundle)
                .setHomeTabData(mActivity.getHomeTabData())
                .setPropertyFragmentName(SubscriptionConfirmationFragment.class.getName());

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        builder.setTopBarTitle("Confirm Subscription");
        message.obj = builder.getBundle();
        mActivity.handler.sendMessage(message);
    }

    private boolean validate(){
        return true;
    }
}

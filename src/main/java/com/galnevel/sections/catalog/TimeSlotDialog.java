/*
 * A dialog that lists the selected location's order time slots for one chosen day as radio buttons
 * and returns the pick through a ResultCallback. presentTimeSlots passes in the day as epoch
 * millis, the range flag, a title and a label as arguments. onCreate reads these and derives the
 * weekday. onCreateView builds slot models from CatalogTimingUtility and installs the adapter. The
 * adapter disables slots that start within 30 minutes of the location's current server time and
 * remembers the last checked slot. OK hands that slot to onSuccess, and Cancel calls
 * onFailure(null).
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalog.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeSlotDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "i";
    /**
     * Epoch millis of the chosen day. Only its year, month and date are used when building slots,
     * and it also gives dayOfWeek.
     */
    private long chosenDay;
    private View dialogView;
    private AppCompatButton okButton;
    private AppCompatButton cancelButton;
    private ArrayList<String[]> slotTimings;
    private String title;
    private String label;
    /**
     * When true, rows show "start - end"; when false, only the start text.
     */
    private boolean endTime;
    private HolderActivity activity;
    /**
     * Calendar.DAY_OF_WEEK of chosenDay, from 1 for Sunday to 7 for Saturday, used to fetch that
     * weekday's timings.
     */
    private int dayOfWeek = 0;
    private TimeSlotAdapter slotAdapter;
    private ResultCallback callback;
    /**
     * Filled by buildSlots and handed to the adapter by reference, so both see the same list.
     */
    private ArrayList<ItemOrderingDateTimeModel> slots = new ArrayList<>();

    /**
     * Used by presentTimeSlots. With the no-argument constructor the callback is null: Cancel then
     * only dismisses, and OK does nothing.
     */
    public TimeSlotDialog(ResultCallback callback) {
        this.callback = callback;
    }

    public TimeSlotDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Animation and dim are applied here because the dialog's window exists by this point.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85F);
    }

    public static void presentTimeSlots(FragmentManager manager, Bundle
            bundle, ResultCallback result) {
        TimeSlotDialog timeSlotDialog = new TimeSlotDialog(result);
        timeSlotDialog.setArguments(bundle);
        timeSlotDialog.show(manager, TimeSlotDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        // The context must be a HolderActivity, or the cast throws. Its theme colours are used in
        // onCreateView and the adapter's layout manager.
        this.activity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chosenDay = getArguments().getLong("chosen_day");
        endTime = getArguments().getBoolean("end_time");
        // An empty default for title and label leaves the text from the layout in place when no
        // argument was given.
        title = getArguments().getString("title", "");
        label = getArguments().getString("label", "");
        Calendar slotCal = Calendar.getInstance();
        slotCal.setTimeInMillis(this.chosenDay);
        dayOfWeek = slotCal.get(Calendar.DAY_OF_WEEK);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_catalog_order_timeslot, null);
        okButton = (AppCompatButton) dialogView.findViewById(R.id.diag_cat_timeslot_btok);
        cancelButton = (AppCompatButton) dialogView.findViewById(R.id.diag_cat_timeslot_btcancel);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.diag_cat_timeslot_tv_title);
        TextView labelTextView = (TextView) dialogView.findViewById(R.id.diag_cat_timeslot_tv_label);
        if (!TextUtils.isEmpty(title))
            titleTextView.setText(title);

        // The label view is made visible only when a label was given; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(label)) {
            labelTextView.setText(label);
            labelTextView.setVisibility(View.VISIBLE);
        }
        labelTextView.setBackgroundColor(activity.getBackgroundColor());
        labelTextView.setTextColor(activity.getTextColor());
        titleTextView.setBackgroundColor(activity.getBackgroundColor());
        titleTextView.setTextColor(activity.getTextColor());
        // Slots must be built before setupRecyclerView hands the list to the adapter.
        buildSlots();
        setupRecyclerView();
        return dialogView;
    }

    private void buildSlots() {
        LocationDataModel selectedLocation = CatalogFacade.getSelectedLocation();
        // Each entry is a start and end pair in "HH:mm:ss" form.
        slotTimings = CatalogTimingUtility.getSlotTimingsBasedOnOrderType(dayOfWeek,
                CartManager.getInstance(activity).getOrderTypeEnum(),
                selectedLocation);
        // Parsing yields a time on the epoch day. Only the hour, minute and second are kept and
        // moved onto the chosen day in the device zone. For example, "09:30:00" on chosen day D
        // becomes D at 09:30:00.
        SimpleDateFormat serverFormat = new SimpleDateFormat("HH:mm:ss");
        Calendar displayedDateCalendar = Calendar.getInstance();
        displayedDateCalendar.setTimeInMillis(chosenDay);
        for (String[] eachSlot : slotTimings) {
            String startSlot = eachSlot[0];
            String endSlot = eachSlot[1];
            Date startDate = null, endDate = null;
            try {
                startDate = serverFormat.parse(startSlot);
                endDate = serverFormat.parse(endSlot);
            } catch (final ParseException e) {
                e.printStackTrace();
            }
            Calendar startSlotCalender = Calendar.getInstance();
            startSlotCalender.setTime(startDate);
            Calendar endSlotCalender = Calendar.getInstance();
            endSlotCalender.setTime(endDate);

            int displayedDateCalenderYear = displayedDateCalendar.get(Calendar.YEAR);
            int displayedDateCalenderMonth = displayedDateCalendar.get(Calendar.MONTH);
            int displayedDateCalenderDate = displayedDateCalendar.get(Calendar.DATE);
            int startSlotCalenderHour = startSlotCalender.get(Calendar.HOUR_OF_DAY);
            int startSlotCalenderMinute = startSlotCalender.get(Calendar.MINUTE);
            int startSlotCalenderSecond = startSlotCalender.get(Calendar.SECOND);
            int endSlotCalenderHour = endSlotCalender.get(Calendar.HOUR_OF_DAY);
            int endSlotCalenderMinute = endSlotCalender.get(Calendar.MINUTE);
            int endSlotCalenderSecond = endSlotCalender.get(Calendar.SECOND);

            startSlotCalender.set(displayedDateCalenderYear, displayedDateCalenderMonth,
                    displayedDateCalenderDate, startSlotCalenderHour,
                    startSlotCalenderMinute, startSlotCalenderSecond);

            endSlotCalender.set(displayedDateCalenderYear, displayedDateCalenderMonth,
                    displayedDateCalenderDate, endSlotCalenderHour,
                    endSlotCalenderMinute, endSlotCalenderSecond);

            // Keeps the raw start and end texts alongside the computed millis and the weekday.
            ItemOrderingDateTimeModel timeSlotModel = new ItemOrderingDateTimeModel
                    (true, eachSlot[0], eachSlot[1], startSlotCalender.getTimeInMillis(),
                            endSlotCalender.getTimeInMillis(), dayOfWeek);
            slots.add(timeSlotModel);
            AppLogger.error(TAG, eachSlot[0] + " to " + eachSlot[1]);
        }
    }

    private void setupRecyclerView() {
        RecyclerView slotRecyclerView = (RecyclerView) dialogView.findViewById(R.id.diag_cat_timeslot_recyclerview);
        slotRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        slotAdapter = new TimeSlotAdapter(slots, endTime);
        slotRecyclerView.setAdapter(slotAdapter);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel reports failure with a null value before dismissing; dismissAllowingStateLoss
            // does not fail if state was already saved.
            case R.id.diag_cat_timeslot_btcancel:
                if (callback != null)
                    callback.onFailure(null);
                dismissAllowingStateLoss();
                break;
            case R.id.diag_cat_timeslot_btok:
                if (callback != null) {
                    // Without a checked slot, OK shows a toast and keeps the dialog open.
                    if (slotAdapter.getSelectedSlot() == null) {
                        ToastUtils.showLongToast(activity, "Please choose a slot to proceed!");
                        return;
                    }
                    callback.onSuccess(slotAdapter.getSelectedSlot());
                    dismissAllowingStateLoss();
                }
                break;
        }
    }


    private static class TimeSlotAdapter extends RecyclerView.Adapter {
        /**
         * -1 means nothing has been chosen yet, so no row binds as checked.
         */
        private int selectedPosition = -1;
        private ItemOrderingDateTimeModel selectedSlot;
        private ArrayList<ItemOrderingDateTimeModel> slots;
        private boolean showRange;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return createSlotViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSlot((TimeSlotViewHolder) holder, position);
        }

        public TimeSlotAdapter(ArrayList<ItemOrderingDateTimeModel> slots, boolean showRange) {
            this.slots = slots;
            this.showRange = showRange;
        }

        public ItemOrderingDateTimeModel getSelectedSlot() {
            return selectedSlot;
        }

        public TimeSlotViewHolder createSlotViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_cat_time_slot, parent, false);
            final TimeSlotViewHolder holder = new TimeSlotViewHolder(view);
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean isChecked = ((RadioButton) view).isChecked();
                    // Acts only when the button is checked and belongs to a different row. The
                    // previous row is rebound so its button unchecks, while the tapped button is
                    // already checked by the click itself.
                    if (isChecked && selectedPosition != holder.getAdapterPosition()) {
                        int prevPosition = selectedPosition;
                        selectedPosition = holder.getAdapterPosition();
                        selectedSlot = slots.get(holder.getAdapterPosition());
                        notifyItemChanged(prevPosition);
                    }
                }
            });
            return holder;
        }

        public void bindSlot(TimeSlotViewHolder holder, int position) {
            // With start text A and end text B, a range row shows "A - B".
            if (showRange)
                holder.radioButton.setText(String.format("%s - %s",
                        slots.get(position).getSlotStartTimeText(),
                        slots.get(position).getSlotEndTimeText()));
            else
                holder.radioButton.setText(slots.get(position).getSlotStartTimeText());

            // Availability is recomputed on every bind, so a slot can become disabled as the
            // location's time moves on. Only enabled rows have their checked state set here.
            if (isSlotAvailable(position)) {
                holder.radioButton.setEnabled(true);
                if (position == selectedPosition)
                    holder.radioButton.setChecked(true);
                else
                    holder.radioButton.setChecked(false);
            } else {
                holder.radioButton.setEnabled(false);
            }
        }

        private boolean isSlotAvailable(int position) {
            //This value is in SECONDS, not in MILLIS. So multiplying with 1000L to convert to
            // MILLIS
            long currentDateEpoch = (CatalogFacade.getSelectedLocation()
                    .getCurrentDateTimeStamp()) * 1000L;

            //Converting current server TimeZone timestamp to User Date TimeZone timestamp
            TimeZone currentTimeZone = TimeZone.getDefault();
            java.util.Date now = new java.util.Date(currentDateEpoch);
            // The device zone's offset at that instant, daylight time included, is subtracted. For
            // example, a UTC+5:30 zone has an offset of 19 800 000 ms, which moves the time back
            // 5.5 hours.
            long dstOffset = currentTimeZone.getOffset(now.getTime());

            //currentUTCDate is now contains current server Timestamp into user TimeZone
            Date currentUTCDate = new Date(currentDateEpoch - dstOffset);

            //Just for logging current time in serverTimeZone
            String serverTimeFormat = "EEEE, MMMM d, yyyy - HH:mm:ss a";
            // These formatters only feed the log lines below; they do not affect the result.
            String timeFormatLocal = "EEEE, MMMM d, yyyy - HH:mm:ss a";
            SimpleDateFormat sdfLocal = new SimpleDateFormat(timeFormatLocal);
            SimpleDateFormat sdfServer = new SimpleDateFormat(serverTimeFormat);

            //Creating a Date with the current slot timestamp
            Calendar slotCal = Calendar.getInstance();
            // Slot start millis as built in buildSlots, that is, the chosen day plus the slot time
            // in the device zone.
            slotCal.setTimeInMillis(slots.get(position).getSlotStartTimeMillis());
            Date timeToCompare = slotCal.getTime();
            String localTimeToCompare = sdfLocal.format(timeToCompare);
            String serverTimeToCompare = sdfServer.format(currentUTCDate);
            AppLogger.info(TAG, "XXXisValidOption: local " + localTimeToCompare);
            AppLogger.info(TAG, "XXXisValidOption: server " + serverTimeToCompare);
            // Enable only if more than 30 minutes
            timeToCompare.setTime(timeToCompare.getTime() - (30 * 60 * 1000L));

            boolean isValid = true;
            AppLogger.info(TAG, "TIMESLOT isValidOption: NOW>> " + currentUTCDate.getTime() +
                    " timeToCompare " + slotCal.getTime());

            //Check if the slot starts more than 30 minutes from now
            boolean chosenDayBeforeToday = currentUTCDate.before(timeToCompare);
            // A true result means now is before the threshold, so the slot is enabled.
            if (chosenDayBeforeToday) {
                AppLogger.info(TAG, "TIMESLOT Chosen some other day");
                return true;
            } else {
                AppLogger.info(TAG, "TIMESLOT Chosen is Today, so compare time lapsed");

                // Reached only when now is not before the threshold, so this holds and the slot is
                // disabled.
                if (currentUTCDate.getTime() >= timeToCompare.getTime())
                    // if current timing is past, then return false.
                    return false;
            }
            return isValid;
        }


        @Override
        public int getItemCount() {
            // One row per built slot, including disabled ones.
            return slots.size();
        }

        public static class TimeSlotViewHolder extends RecyclerView.ViewHolder {
            /**
             * The only view in a slot row; its text shows the slot and its enabled state shows
             * availability.
             */
            AppCompatRadioButton radioButton;

            public TimeSlotViewHolder(View layoutView) {
                super(layoutView);
                radioButton = (AppCompatRadioButton) layoutView.findViewById(R.id.radio);
            }
        }
    }
}

/*
 * Shows a full-screen dialog where the user picks between ordering now and ordering later and, for
 * later, one of the next seven days and a time slot on it. Seven date labels are filled from today
 * onward. A tap on one, real or simulated during setup, restyles the labels, stores the day as
 * yyyy-MM-dd and builds a SlotAdapter from the slot list for that weekday. The adapter picks a
 * starting slot and asks this dialog to scroll to it. The update button passes the order-later
 * flag, the date and the adapter's slot label to the SelectionListener and closes the dialog.
 */
package com.galnevel.sections.catalog.orderlater;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.orderlater.SlotsData;
import com.galnevel.utilities.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderLaterDialog extends DialogFragment implements View.OnClickListener, SlotAdapter.SlotPositionListener {

    private View dialogView;
    private Context context;
    private TextView dateText1;
    private TextView dateText2;
    private TextView dateText3;
    private TextView dateText4;
    private TextView dateText5;
    private TextView dateText6;
    private TextView dateText7;
    private RecyclerView timeSlotsList;
    private AppCompatButton updateButton;
    private RadioButton orderNowRadio;
    private LinearLayout datesLayout;
    private RadioButton orderLaterRadio;
    /**
     * Stays empty until a date label is clicked; after that it holds that day as yyyy-MM-dd and is
     * reported as is on update.
     */
    private String selectedDate = "";
    /**
     * Filled by populateDates with seven entries, today first; index i matches label dateText(i+1)
     * and the position passed to highlightDate.
     */
    private List<Date> dates = new ArrayList<>();
    /**
     * Indexed by day of week, Sunday first, so it needs an entry for each of the seven weekdays
     * the labels can show.
     */
    private List<SlotsData> slotsByDay;
    private String initialDate;
    /**
     * Compared against "from-to" slot text; it is used for the first adapter built and then
     * cleared in loadSlots.
     */
    private String initialSlot;
    private SelectionListener selectionListener;
    /**
     * Starts true and is set false only while the order-now radio is checked; it is reported as is
     * on update.
     */
    private boolean orderLater = true;
    private TextView timeZoneNote;
    private TextView noSlotsText;
    private String timeZone;
    private String timeZoneId;
    private SlotAdapter slotAdapter;

    /**
     * Used by the system to recreate the dialog. The slots and the listener are only kept in fields,
     * so a recreated dialog has nothing to show or report to and closes in onCreate.
     */
    public OrderLaterDialog() {
    }

    /**
     * initialDate is parsed as yyyy-MM-dd in bindViews; when both initialDate and initialSlot are
     * null, the dialog opens on today with the order-later option checked.
     */
    public OrderLaterDialog(Context context, List<SlotsData> slotsByDay, String orderDate, String selectedSlot, String timeZone, String timeZoneId, SelectionListener listener) {
        this.context = context;
        this.slotsByDay = slotsByDay;
        this.selectionListener = listener;
        this.initialDate = orderDate;
        this.initialSlot = selectedSlot;
        this.timeZone = timeZone;
        this.timeZoneId = timeZoneId;
    }

    /**
     * The slide-in animation and the 0.5 dim are set here, once the dialog and its window exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationEnterFromBottom;
        getDialog().getWindow().setDimAmount(0.5f);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The window is stretched to full screen with a transparent background, so only the inflated
     * layout shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * A listener is present only when the dialog was made with the full constructor, so a dialog
     * recreated by the system through the empty constructor dismisses itself here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        if (selectionListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_order_later_selection, null);
        return dialogView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated dialog is removed before it shows; its views are made first and left unbound
        if (selectionListener != null) {
            bindViews();
        }
    }

    /**
     * The order of steps matters: listeners must be set before any performClick, and populateDates
     * must fill dates before a click reaches highlightDate, which reads dates by position.
     */
    private void bindViews() {
        updateButton = (AppCompatButton) dialogView.findViewById(R.id.btnUpdate);
        orderNowRadio = (RadioButton) dialogView.findViewById(R.id.rbOrderNow);
        datesLayout = (LinearLayout) dialogView.findViewById(R.id.llDates);

        orderLaterRadio = (RadioButton) dialogView.findViewById(R.id.rbOrderLater);
        noSlotsText = (TextView) dialogView.findViewById(R.id.tvNoSlotsAvailable);
        timeZoneNote = (TextView) dialogView.findViewById(R.id.tvTimeZoneNote);
        dateText1 = (TextView) dialogView.findViewById(R.id.tvDate1);
        dateText2 = (TextView) dialogView.findViewById(R.id.tvDate2);
        dateText3 = (TextView) dialogView.findViewById(R.id.tvDate3);
        dateText4 = (TextView) dialogView.findViewById(R.id.tvDate4);
        dateText5 = (TextView) dialogView.findViewById(R.id.tvDate5);
        dateText6 = (TextView) dialogView.findViewById(R.id.tvDate6);
        dateText7 = (TextView) dialogView.findViewById(R.id.tvDate7);
        timeSlotsList = (RecyclerView) dialogView.findViewById(R.id.rvTimeSlots);
        timeSlotsList.setLayoutManager(new LinearLayoutManager(context));
        timeZoneNote.setText(Utility.getTimezoneLabel(timeZone, timeZoneId));
        applyColors();
        setListeners();
        populateDates();
        // With no initial values, the first label (today) is clicked, which loads today's slots.
        if (initialDate == null && initialSlot == null) {
            orderLaterRadio.setChecked(true);
            dateText1.performClick();
        } else {
            orderNowRadio.setChecked(false);
            orderLater = true;
            // Only the day of month is compared. For example, an initialDate of 2 March matches
            // the label for the 2nd among the seven shown. If no label matches, or parsing fails,
            // no date is selected and selectedDate stays empty.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateObj = sdf2.parse(initialDate);
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(dateObj);
                int day = cal1.get(Calendar.DAY_OF_MONTH);
                for (int i = 0; i < dates.size(); i++) {
                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTime(dates.get(i));
                    int date = cal2.get(Calendar.DAY_OF_MONTH);
                    if (day == date) {
                        selectDate(i);
                        break;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a position in dates to its label and clicks it so onClick runs; a position outside 0 to
     * 6 does nothing.
     */
    private void selectDate(int i) {
        switch (i) {
            case 0:
                dateText1.performClick();
                break;
            case 1:
                dateText2.performClick();
                break;
            case 2:
                dateText3.performClick();
                break;
            case 3:
                dateText4.performClick();
                break;
            case 4:
                dateText5.performClick();
                break;
            case 5:
                dateText6.performClick();
                break;
            case 6:
                dateText7.performClick();
                break;
        }
    }

    private void setListeners() {
        updateButton.setOnClickListener(this);
        dateText1.setOnClickListener(this);
        dateText2.setOnClickListener(this);
        dateText3.setOnClickListener(this);
        dateText4.setOnClickListener(this);
        dateText5.setOnClickListener(this);
        dateText6.setOnClickListener(this);
        dateText7.setOnClickListener(this);
        // The listener fires on every check change. Unchecking order-now shows the date and slot
        // views again and re-selects today, so the slot list always matches a chosen date.
        orderNowRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    noSlotsText.setVisibility(View.GONE);
                    datesLayout.setVisibility(View.GONE);
                    timeZoneNote.setVisibility(View.GONE);
                    timeSlotsList.setVisibility(View.GONE);
                    orderLater = false;
                } else {
                    datesLayout.setVisibility(View.VISIBLE);
                    timeSlotsList.setVisibility(View.VISIBLE);
                    noSlotsText.setVisibility(View.VISIBLE);
                    timeZoneNote.setVisibility(View.VISIBLE);
                    orderLater = true;
                    dateText1.performClick();
                }
            }
        });
    }

    /**
     * The theme's primary button color tints today's label, the update button and both radios; on
     * older platform versions the defaults from the layout are kept.
     */
    private void applyColors() {
        int color = Color.parseColor(((HolderActivity) context).app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        Color.parseColor(((HolderActivity) context).app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dateText1.setTextColor(color);
            updateButton.setBackgroundTintList(ColorStateList.valueOf(color));
            orderLaterRadio.setButtonTintList(ColorStateList.valueOf(color));
            orderNowRadio.setButtonTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * Each label shows "dd MMM", and each step adds one calendar day, so month ends roll over. For
     * example, 31 Jan is followed by 01 Feb. Each stored Date keeps the current time of day.
     */
    private void populateDates() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM");

        dates.clear();
        dates.add(cal.getTime());

        dateText1.setText(sdf1.format(cal.getTime()));
        cal.add(Calendar.DATE, 1);
        dates.add(cal.getTime());

        dateText2.setText(sdf1.format(cal.getTime()));
        cal.add(Calendar.DATE, 1);
        dates.add(cal.getTime());

        dateText3.setText(sdf1.format(cal.getTime()));
        cal.add(Calendar.DATE, 1);
        dates.add(cal.getTime());

        dateText4.setText(sdf1.format(cal.getTime()));
        cal.add(Calendar.DATE, 1);
        dates.add(cal.getTime());

        dateText5.setText(sdf1.format(cal.getTime()));
        cal.add(Calendar.DATE, 1);
        dates.add(cal.getTime());

        dateText6.setText(sdf1.format(cal.getTime()));
        cal.add(Calendar.DATE, 1);
        dates.add(cal.getTime());

        dateText7.setText(sdf1.format(cal.getTime()));
    }

    /**
     * Date labels carry their position, 0 to 6, on to highlightDate; the update button reports the
     * selection and closes the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDate1:
                highlightDate(view.getId(), 0);
                break;
            case R.id.tvDate2:
                highlightDate(view.getId(), 1);
                break;
            case R.id.tvDate3:
                highlightDate(view.getId(), 2);
                break;
            case R.id.tvDate4:
                highlightDate(view.getId(), 3);
                break;
            case R.id.tvDate5:
                highlightDate(view.getId(), 4);
                break;
            case R.id.tvDate6:
                highlightDate(view.getId(), 5);
                break;
            case R.id.tvDate7:
                highlightDate(view.getId(), 6);
                break;
            case R.id.btnUpdate:
                if (slotAdapter != null) {
                    // The label may be null if today's slots were all filtered out by the adapter.
                    selectionListener.onSelectionConfirmed(orderLater, selectedDate, slotAdapter.getSelectedSlotLabel());
                } else {
                    // No adapter means the selected day has no slots loaded, so an empty slot is
                    // reported.
                    selectionListener.onSelectionConfirmed(orderLater, selectedDate, "");
                }
                dismiss();
                break;
        }
    }

    /**
     * All seven labels are reset to the plain grey style first, so only the tapped label ends up
     * bold and colored.
     */
    private void highlightDate(int id, int position) {
        dateText1.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_darker));
        dateText1.setTypeface(null, Typeface.NORMAL);
        dateText2.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_darker));
        dateText2.setTypeface(null, Typeface.NORMAL);
        dateText3.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_darker));
        dateText3.setTypeface(null, Typeface.NORMAL);
        dateText4.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_darker));
        dateText4.setTypeface(null, Typeface.NORMAL);
        dateText5.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_darker));
        dateText5.setTypeface(null, Typeface.NORMAL);
        dateText6.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_darker));
        dateText6.setTypeface(null, Typeface.NORMAL);
        dateText7.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_darker));
        dateText7.setTypeface(null, Typeface.NORMAL);

        ((TextView) dialogView.findViewById(id)).setTypeface(null, Typeface.BOLD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((TextView) dialogView.findViewById(id)).setTextColor(Color.parseColor(((HolderActivity) context).app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor()));
        } else {
            ((TextView) dialogView.findViewById(id)).setTextColor(ContextCompat.getColor(context, R.color.col_tab_demo));
        }
        // DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday; this value chooses the slot list
        // in loadSlots.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dates.get(position));
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        loadSlots(day, position);
    }

    /**
     * index is day minus 1, so Sunday (1) maps to 0 and Wednesday (4) maps to 3. The check on day
     * 1 gives the same result as the subtraction would.
     */
    private void loadSlots(int day, int datePosition) {
        int index = 0;
        if (day != 1) {
            index = day - 1;
        }
        // On a day with no slots the previous slotAdapter is cleared, so update reports an empty
        // slot for that day.
        if (slotsByDay.get(index).getSlots().size() > 0) {
            slotAdapter = new SlotAdapter(context, slotsByDay.get(index).getSlots(), datePosition == 0, initialSlot, this);
            // Cleared after first use, so later date taps start at the first slot instead of the
            // caller's slot.
            initialSlot = null;
            timeSlotsList.setAdapter(slotAdapter);
            timeSlotsList.setVisibility(View.VISIBLE);
        } else {
            slotAdapter = null;
            timeSlotsList.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the SlotAdapter constructor with the index of its starting slot, before the new
     * adapter is set on the list.
     */
    @Override
    public void scrollToPosition(int position) {
        timeSlotsList.scrollToPosition(position);
    }

    /**
     * date is yyyy-MM-dd or empty if no date was clicked; slot is the adapter's label, an empty
     * string when the day had no slots, or null when none survived today's filter.
     */
    public interface SelectionListener {
        void onSelectionConfirmed(boolean isOrderLater, String date, String slot);
    }
}

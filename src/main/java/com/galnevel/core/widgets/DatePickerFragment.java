package com.galnevel.core.widgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog that opens on the given date (today when none is set) and lets the user pick
 * only within the given range. The set listener gets the choice; the cancel listener hears when
 * the dialog is dismissed without one.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * -1 marks a value as unset; the dialog then falls back to today and an open range.
     */
    private int day = -1;
    private int month = -1;
    private int year = -1;
    private long minDate = -1;
    private long maxDate = -1;
    private DatePickerDialog.OnDateSetListener onDateSetListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * @param month 0-based, as in Calendar
     */
    public void setDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public void setDateRange(long minDate, long maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public void setListeners(DatePickerDialog.OnDateSetListener onDateSetListener,
                             DialogInterface.OnCancelListener onCancelListener) {
        this.onDateSetListener = onDateSetListener;
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // Day starts at 1 but month at 0, hence the different bounds. All three must be set, or
        // today is used. The time of day stays at now.
        if (year >= 0 && month >= 0 && day > 0) {
            calendar.set(year, month, day);
        }
        // Given here, the listener is called only when the user confirms a date.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Limits are epoch milliseconds; a negative value leaves that end of the range open.
        if (minDate >= 0) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate >= 0) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }

    /**
     * Runs only on cancel, by back key or outside touch, never after a date is set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}

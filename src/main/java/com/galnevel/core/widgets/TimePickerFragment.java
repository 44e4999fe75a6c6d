package com.galnevel.core.widgets;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Time picker dialog that opens on the given time (now when none is set), in the device's 12 or
 * 24 hour format. The set listener gets the choice; the cancel listener hears when the dialog is
 * dismissed without one.
 */
public class TimePickerFragment extends DialogFragment {

    /**
     * -1 means unset. Hour and minute each fall back to now on their own.
     */
    private int hourOfDay = -1;
    private int minute = -1;
    private TimePickerDialog.OnTimeSetListener onTimeSetListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public void setTime(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }

    public void setListeners(TimePickerDialog.OnTimeSetListener onTimeSetListener,
                             DialogInterface.OnCancelListener onCancelListener) {
        this.onTimeSetListener = onTimeSetListener;
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // Setting only the hour opens on that hour with the current minute.
        int hour = hourOfDay >= 0 ? hourOfDay : now.get(Calendar.HOUR_OF_DAY);
        int min = minute >= 0 ? minute : now.get(Calendar.MINUTE);
        // The clock format follows the device's 12/24 hour setting. The listener runs only when
        // the user confirms a time.
        return new TimePickerDialog(getActivity(), onTimeSetListener, hour, min,
                DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * Runs only on cancel, never after a time is set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}

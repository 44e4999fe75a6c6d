/*
 * Lets a date or time button on a generic page form pick a value in a platform picker dialog and
 * report it as text. setData binds the FormField and makes the button its own click listener, so a
 * tap does nothing until setData has run. Each tap opens a dialog seeded from the last picked
 * Calendar, or the current time. The dialog's callback stores the picked Calendar and shows it
 * formatted, and getFormattedValue reads that same Calendar when the form is collected.
 */
package com.galnevel.genericpage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bigfishventures.bigfish.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date or time input of a generic page form: the button with id datePickerButton opens a date
 * picker, any other a time picker, and shows the picked value.
 */
public class GenericButton extends Button implements View.OnClickListener {
    /**
     * Null until setData runs; only its required flag is read here.
     */
    private FormField field;
    /**
     * Null until the first pick. Both dialogs read and update this one Calendar, so a date and a
     * time picked on the same button end up in the same value.
     */
    private Calendar picked;

    public GenericButton(Context context) {
        super(context);
    }

    public GenericButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(FormField field) {
        this.field = field;
        setOnClickListener(this);
    }

    /**
     * Which picker opens depends on the layout id, not on the field's inputType.
     */
    private boolean isDateButton() {
        return getId() == R.id.datePickerButton;
    }

    @Override
    public void onClick(View v) {
        // Seeding from the earlier pick makes a reopened dialog start where the user left off.
        final Calendar now = picked != null ? picked : Calendar.getInstance();
        if (isDateButton()) {
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar calendar = picked != null ? picked : Calendar.getInstance();
                    // Sets only year, month and day, keeping the time of day already in the
                    // Calendar; month is 0-based, as the dialog hands it over.
                    calendar.set(year, month, dayOfMonth);
                    picked = calendar;
                    setText(getFormattedValue("Date"));
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    Calendar calendar = picked != null ? picked : Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    picked = calendar;
                    setText(getFormattedValue("Time"));
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
        }
    }

    /**
     * The picked value as "yyyy-MM-dd" for "Date" or "HH:mm" for "Time"; when nothing has been
     * picked, "NULL" for a required field and "" otherwise.
     */
    public String getFormattedValue(String type) {
        if (picked == null) {
            return field != null && field.isRequired() ? "NULL" : "";
        }
        // Any type other than "Date" (case-insensitive) is formatted as a time, e.g. 14:05;
        // Locale.US keeps the digits ASCII whatever the device locale.
        String pattern = "Date".equalsIgnoreCase(type) ? "yyyy-MM-dd" : "HH:mm";
        return new SimpleDateFormat(pattern, Locale.US).format(picked.getTime());
    }
}

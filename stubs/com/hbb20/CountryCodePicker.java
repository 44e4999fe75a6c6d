// Stand-in for CountryCodePicker's com.hbb20.CountryCodePicker (library not served): a view showing the selected country calling code, chosen from a small built-in table by tapping it.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Unlike the library's picker, which offers the full country list in a searchable dialog, this
 * stub knows only the eight countries in its table and uses a plain list dialog, so any other
 * calling code passed to setCountryForPhoneCode leaves the selection unchanged.
 */
public class CountryCodePicker extends TextView {

    /**
     * name code, calling code, name
     */
    private static final String[][] COUNTRIES = {
            {"IN", "91", "India"},
            {"US", "1", "United States"},
            {"GB", "44", "United Kingdom"},
            {"AE", "971", "United Arab Emirates"},
            {"SG", "65", "Singapore"},
            {"AU", "61", "Australia"},
            {"CA", "1", "Canada"},
            {"ZA", "27", "South Africa"},
    };

    private int selected = 0;

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooser();
            }
        });
        refresh();
    }

    private void showChooser() {
        String[] labels = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            labels[i] = COUNTRIES[i][2] + " (+" + COUNTRIES[i][1] + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        refresh();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void refresh() {
        setText("+" + COUNTRIES[selected][1]);
    }

    /**
     * Selects the first country in the table with this calling code; an unknown code keeps the
     * current selection.
     */
    public void setCountryForPhoneCode(int countryCode) {
        String code = String.valueOf(countryCode);
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][1].equals(code)) {
                selected = i;
                refresh();
                return;
            }
        }
    }

    /**
     * The calling code without "+", e.g. "91".
     */
    public String getSelectedCountryCode() {
        return COUNTRIES[selected][1];
    }
}

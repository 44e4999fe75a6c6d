/*
 * Offers a generic form dropdown field's choices in a list dialog and remembers the one picked.
 * setData splits the comma-separated options into trimmed choices, shows the label as the hint and
 * registers the click listener. Each tap opens a dialog titled with the field's title, and
 * getSelectedValue reports the pick when the form is collected.
 */
package com.galnevel.genericpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Dropdown input of a generic page form: a tap lists the field's comma-separated options and the
 * chosen one is shown.
 */
public class GenericTextView extends TextView implements View.OnClickListener {
    private FormField field;
    /**
     * Stays empty when setData finds no options, so the dialog then lists no items.
     */
    private String[] choices = new String[0];
    private String selected;

    public GenericTextView(Context context) {
        super(context);
    }

    public GenericTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(FormField field) {
        this.field = field;
        if (!TextUtils.isEmpty(field.getOptions())) {
            // E.g. "Small, Large" becomes the two choices Small and Large once trimmed.
            choices = field.getOptions().split(",");
            for (int i = 0; i < choices.length; i++) {
                choices[i] = choices[i].trim();
            }
        }
        setHint(field.getLabel());
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(getContext()).setTitle(field.getTitle())
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same array passed to setItems, so it stays within
                        // range.
                        selected = choices[which];
                        setText(selected);
                    }
                }).show();
    }

    /**
     * The chosen option; when none is chosen, "NULL" for a required field and "" otherwise.
     */
    public String getSelectedValue() {
        if (selected == null) {
            return field != null && field.isRequired() ? "NULL" : "";
        }
        return selected;
    }
}

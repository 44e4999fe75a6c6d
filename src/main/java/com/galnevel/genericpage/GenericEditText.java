package com.galnevel.genericpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text or number input of a generic page form, bound to its FormField.
 */
public class GenericEditText extends EditText {
    private FormField field;

    public GenericEditText(Context context) {
        super(context);
    }

    public GenericEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The field's label is shown as the hint.
     */
    public void setData(FormField field) {
        this.field = field;
        setHint(field.getLabel());
    }

    /**
     * Pre-fills the amount a payment page asks for.
     */
    public void setAmount(String amount) {
        // Replaces whatever the user has typed.
        setText(amount);
    }

    /**
     * The entered text, trimmed; "NULL" when a required field is left empty.
     */
    public String getSelectedValue() {
        // Trimmed, so input of only spaces counts as empty.
        String value = getText().toString().trim();
        // Before setData, field is null, so an empty input returns "".
        if (value.isEmpty() && field != null && field.isRequired()) {
            return "NULL";
        }
        return value;
    }
}

package com.galnevel.utilities.widgets;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * TextInputLayout whose error line takes no space unless an error is shown: a null or empty
 * error also turns the error area off. Enabling or disabling it does the same to its text field.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(CharSequence error) {
        if (error == null || error.length() == 0) {
            // The message is cleared before the area is turned off, so no old text remains.
            super.setError(null);
            setErrorEnabled(false);
        } else {
            // The area is turned on first so the text has a place to appear.
            setErrorEnabled(true);
            super.setError(error);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // This is null until a text field is added; then only the layout changes state.
        EditText editText = getEditText();
        if (editText != null) {
            editText.setEnabled(enabled);
        }
    }
}

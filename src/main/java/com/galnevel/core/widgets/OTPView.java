/*
 * Shows a four-field one-time-code entry, with one character per EditText, an underline beneath
 * each field and a clear bar. init inflates the layout, finds the views and wires two sets of text
 * watchers: one reports the joined code to an OnOtpChangedListener, and the other hides filled
 * underlines and moves focus right after a character or left after a deletion.
 * currentFocusedEditText is shared state: the focus listener writes it, and the focus watcher
 * reads it to decide where focus moves from. The code is read with getOTP, set with setOTP and
 * reset with clearOtp.
 */
package com.galnevel.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bigfishventures.bigfish.R;
import com.galnevel.core.util.AppLogger;

public class OTPView extends LinearLayout {

    /**
     * currentFocusedEditText starts as the first field and afterwards holds whichever field last
     * had a focus change.
     */
    private EditText editTextOne, editTextTwo, editTextThree, editTextFour, currentFocusedEditText;
    private View lineOne, lineTwo, lineThree, lineFour;
    private TextView clearText;
    private ImageView clearIcon;
    Context context;
    /**
     * Stays null until setOtpFieldListener is called, so edits made during construction, such as
     * the otp attribute prefill, are never reported.
     */
    OnOtpChangedListener otpFieldListener;

    public OnOtpChangedListener getOtpFieldListener() {
        return otpFieldListener;
    }

    public void setOtpFieldListener(OnOtpChangedListener otpChangedListener) {
        this.otpFieldListener = otpChangedListener;
    }

    // Notifies the listener with the full OTP whenever any field changes
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Fires after every edit in any field. For example, setOTP("1234") on empty fields
            // reports "1", "12", "123", then "1234".
            if (otpFieldListener != null) {
                otpFieldListener.onOtpChanged(collectOtp());
            }
        }
    };

    public OTPView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public OTPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public OTPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Initialize the view
     */
    private void init(AttributeSet attrs) {
        // The attribute array is read later by applyColors and setEditTextInputStyle, then
        // recycled at the end of init, so it must not be used after that.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OtpView);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_otp, this);
        editTextOne = (EditText) findViewById(R.id.otp_one_edit_text);
        editTextTwo = (EditText) findViewById(R.id.otp_two_edit_text);
        editTextThree = (EditText) findViewById(R.id.otp_three_edit_text);
        editTextFour = (EditText) findViewById(R.id.otp_four_edit_text);

        clearIcon = (ImageView) findViewById(R.id.imv_otp_clear);
        clearText = (TextView) findViewById(R.id.tv_otp_clear);

        // Added before the focus watcher, so on each edit the listener is notified before focus
        // moves.
        editTextOne.addTextChangedListener(textWatcher);
        editTextTwo.addTextChangedListener(textWatcher);
        editTextThree.addTextChangedListener(textWatcher);
        editTextFour.addTextChangedListener(textWatcher);

        View clearBar = findViewById(R.id.view_otp_clear);
        clearBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearOtp();
            }
        });

        clearIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey_500));

        lineOne = findViewById(R.id.otp_one_line);
        lineTwo = findViewById(R.id.otp_two_line);
        lineThree = findViewById(R.id.otp_three_line);
        lineFour = findViewById(R.id.otp_four_line);

        // Tags hold each field's 1-based position.
        editTextOne.setTag(1);
        editTextTwo.setTag(2);
        editTextThree.setTag(3);
        editTextFour.setTag(4);
        currentFocusedEditText = editTextOne;

        // Must run after both the fields and the underlines are found, because it writes to both;
        // it then prefills the fields and attaches the focus handling.
        applyColors(typedArray);
        typedArray.recycle();
    }

    private String collectOtp() {
        // Empty fields add nothing, so a partly filled code gives a shorter string: fields "4",
        // "", "2", "" yield "42".
        return editTextOne.getText().toString() + editTextTwo.getText().toString() +
                editTextThree.getText().toString() + editTextFour.getText().toString();
    }

    public String getOTP() {
        return collectOtp();
    }

    public void setOTP(String otp) {
        // otp must be non-null and exactly four characters; any other length is logged and
        // ignored, leaving the fields unchanged.
        if (otp.length() != 4) {
            AppLogger.error("OTPView", "Invalid otp param");
            return;
        }

        // Digits are checked only when the first field's input type equals TYPE_CLASS_NUMBER
        // exactly, so "12a4" is rejected for a plain number field; other input types accept any
        // four characters.
        if (editTextOne.getInputType() == InputType.TYPE_CLASS_NUMBER) {
            if (!otp.matches("[0-9]+")) {
                AppLogger.error("OTPView", "OTP doesn't match INPUT TYPE");
                return;
            }
        }

        // Each setText fires both watchers, so the listener is called once per field and focus may
        // move between fields.
        editTextOne.setText(String.valueOf(otp.charAt(0)));
        editTextTwo.setText(String.valueOf(otp.charAt(1)));
        editTextThree.setText(String.valueOf(otp.charAt(2)));
        editTextFour.setText(String.valueOf(otp.charAt(3)));
    }

    public void clearOtp() {
        // Clearing a full "1234" notifies the listener with "234", "34", "4" and finally "".
        editTextOne.setText("");
        editTextTwo.setText("");
        editTextThree.setText("");
        editTextFour.setText("");
        // Focus and the cursor start again at the first field, and the underlines are refreshed
        // only after all four fields are empty.
        currentFocusedEditText = editTextOne;
        currentFocusedEditText.requestFocus();
        showKeyboard(editTextOne);
        updateLineVisibility();
    }

    private void showKeyboard(final View view) {
        view.setFocusableInTouchMode(true);
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The request runs 300 ms later on the view's message queue. toggleSoftInputFromWindow
            // shows the keyboard if it is hidden, but can hide it if it is already showing.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.toggleSoftInputFromWindow(
                            view.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 1);
                }
            }, 300);
        }
    }

    private void applyColors(TypedArray typedArray) {
        // The android:textColor attribute colors both the characters and the underlines,
        // defaulting to black when it is absent.
        int textColor = typedArray.getColor(R.styleable.OtpView_android_textColor,
                Color.BLACK);
        editTextOne.setTextColor(textColor);
        editTextTwo.setTextColor(textColor);
        editTextThree.setTextColor(textColor);
        editTextFour.setTextColor(textColor);
        lineOne.setBackgroundColor(textColor);
        lineTwo.setBackgroundColor(textColor);
        lineThree.setBackgroundColor(textColor);
        lineFour.setBackgroundColor(textColor);
        setEditTextInputStyle(typedArray);
    }

    /**
     * Gives runtime callers the same coloring as applyColors, with the underlines taking the text
     * color.
     */
    public void setTextColor(int color) {
        editTextOne.setTextColor(color);
        editTextTwo.setTextColor(color);
        editTextThree.setTextColor(color);
        editTextFour.setTextColor(color);
        lineOne.setBackgroundColor(color);
        lineTwo.setBackgroundColor(color);
        lineThree.setBackgroundColor(color);
        lineFour.setBackgroundColor(color);
    }

    /**
     * Fills the fields from the otp attribute and sets up focus and text listeners.
     */
    private void setEditTextInputStyle(TypedArray typedArray) {
        // Prefills only when the value is exactly four characters; other non-empty values are
        // ignored without logging, and no digit check is made.
        String text = typedArray.getString(R.styleable.OtpView_otp);
        if (!TextUtils.isEmpty(text)) {
            if (text.length() == 4) {
                editTextOne.setText(String.valueOf(text.charAt(0)));
                editTextTwo.setText(String.valueOf(text.charAt(1)));
                editTextThree.setText(String.valueOf(text.charAt(2)));
                editTextFour.setText(String.valueOf(text.charAt(3)));
            }
        }
        // Runs after the prefill, so filling the fields from the attribute neither moves focus nor
        // hides the keyboard.
        setupFocusListeners();
        setupTextWatchers();
    }

    private void setupFocusListeners() {
        OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, and puts the cursor after any existing
                // character so that new input lands after it.
                currentFocusedEditText = (EditText) v;
                currentFocusedEditText.setSelection(currentFocusedEditText.getText().length());
            }
        };

        editTextOne.setOnFocusChangeListener(focusChangeListener);
        editTextTwo.setOnFocusChangeListener(focusChangeListener);
        editTextThree.setOnFocusChangeListener(focusChangeListener);
        editTextFour.setOnFocusChangeListener(focusChangeListener);
    }

    public EditText getCurrentFoucusedEditText() {
        return this.currentFocusedEditText;
    }

    private void setupTextWatchers() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLineVisibility();

                // Acts on currentFocusedEditText rather than the edited field. A filled field
                // other than the fourth sends focus to the view focusSearch finds on its right,
                // and a filled fourth field hides the keyboard; with the fields laid out left to
                // right, typing "7" in field two moves focus to field three.
                if (currentFocusedEditText.getText().length() >= 1) {
                    if (currentFocusedEditText != editTextFour) {
                        View nextView = currentFocusedEditText.focusSearch(View.FOCUS_RIGHT);
                        (nextView).requestFocus();
                    } else {
                        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }
                } else if (currentFocusedEditText != editTextOne &&
                        currentFocusedEditText.getText().toString().length() <= 0 &&
                        currentFocusedEditText.getSelectionStart() <= 0) {
                    // A field that is now empty and is not the first, with its cursor at the
                    // start, sends focus to the view focusSearch finds on its left.
                    View nextView = currentFocusedEditText.focusSearch(View.FOCUS_LEFT);
                    (nextView).requestFocus();
                }
            }
        };
        editTextOne.addTextChangedListener(watcher);
        editTextTwo.addTextChangedListener(watcher);
        editTextThree.addTextChangedListener(watcher);
        editTextFour.addTextChangedListener(watcher);
    }

    private void updateLineVisibility() {
        // Each underline is visible only while its field is empty; a filled field hides its
        // underline with GONE.
        if (!TextUtils.isEmpty(editTextOne.getText().toString())) {
            lineOne.setVisibility(View.GONE);
        } else {
            lineOne.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(editTextTwo.getText().toString())) {
            lineTwo.setVisibility(View.GONE);
        } else {
            lineTwo.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(editTextThree.getText().toString())) {
            lineThree.setVisibility(View.GONE);
        } else {
            lineThree.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(editTextFour.getText().toString())) {
            lineFour.setVisibility(View.GONE);
        } else {
            lineFour.setVisibility(View.VISIBLE);
        }
    }

    /*
    Interface for OTP changed
    */
    public interface OnOtpChangedListener {
        /**
         * Receives all four fields joined together, which can be shorter than four characters or
         * empty.
         */
        void onOtpChanged(String mOtp);
    }
}

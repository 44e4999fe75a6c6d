/*
 * Collects height and weight in a dialog, turns them into a BMI and passes the category number to
 * the listener set by the caller. The apply handler calls readBmi. On unusable input it shows a
 * prompt and keeps the dialog open; otherwise it maps the BMI through categoryOf, reports it and
 * dismisses.
 */
package com.galnevel.sections.bmi;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.core.util.ResultCallback;

/**
 * Asks for height (cm) and weight (kg) and hands the catalog the body-mass-index category (BMI =
 * weight / height in metres squared) as a 1-based index: 1 underweight (below 18.5), 2 normal
 * (below 25), 3 overweight. The listener gets the index on apply; cancel just closes.
 */
public class BmiDialogFragment extends DialogFragment {
    private ResultCallback resultListener;
    private EditText heightField;
    private EditText weightField;
    private TextView resultText;

    public void setResultListener(ResultCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded as a plain view rather than shown as a
        // dialog, so the no-title request is skipped then.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_bmi, container, false);
        heightField = (EditText) view.findViewById(R.id.etBmiHeight);
        weightField = (EditText) view.findViewById(R.id.etBmiWeight);
        resultText = (TextView) view.findViewById(R.id.tvBmiResult);
        Button applyButton = (Button) view.findViewById(R.id.btnBmiApply);
        Button cancelButton = (Button) view.findViewById(R.id.btnBmiCancel);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float bmi = readBmi();
                // readBmi signals bad input with 0, and positive height and weight always give a
                // BMI above 0.
                if (bmi <= 0) {
                    resultText.setText(R.string.bmi_enter_values);
                    return;
                }
                int category = categoryOf(bmi);
                // With no listener the result is dropped, but the dialog still closes.
                if (resultListener != null) {
                    resultListener.onSuccess(category);
                }
                dismissAllowingStateLoss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    /** 0 when either field is empty, not a number or not above zero. */
    private float readBmi() {
        try {
            // trim lets padded input parse; an empty or non-numeric field throws
            // NumberFormatException and ends in 0.
            float heightCm = Float.parseFloat(heightField.getText().toString().trim());
            float weightKg = Float.parseFloat(weightField.getText().toString().trim());
            if (heightCm <= 0 || weightKg <= 0) {
                return 0;
            }
            // E.g. 180 cm and 81 kg: 1.8 squared is 3.24 and 81 / 3.24 = 25.0, which is not below
            // 25, so the category is 3.
            float heightM = heightCm / 100f;
            return weightKg / (heightM * heightM);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Upper bounds are exclusive: exactly 18.5 is category 2 and exactly 25 is category 3.
     */
    static int categoryOf(float bmi) {
        if (bmi < 18.5f) {
            return 1;
        } else if (bmi < 25f) {
            return 2;
        }
        return 3;
    }
}

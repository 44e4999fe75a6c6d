/*
 * Builds a form screen from a page definition stored in the local database and submits what the
 * user enters. populateForm parses the definition into pageData, adds an amount field on payment
 * pages, inflates one row view per field type and tags each row with its FormField. onClick reads
 * the rows back through collectFieldsJson, which expects the rows to be in the same order as
 * pageData's field list. It then either opens PaymentDialogFragment with the entered amount, or
 * posts the fields to the server and passes the reply to handleResponse. onCreate must supply
 * tabData before the view is created.
 */
package com.galnevel.genericpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.ButtonCustomStyle;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericPageFragment extends TopBarScreen implements View.OnClickListener {
    private static final String TAG = "c";
    private LinearLayout fieldsContainer;
    /**
     * Read from the fragment arguments in onCreate; onCreateView and the dialogs dereference it,
     * so the arguments must carry HOME_TAB_DATA.
     */
    private HomeTabData tabData;
    /**
     * Stays null when the stored definition is missing or cannot be parsed, which leads to the "no
     * content" dialog instead of a form.
     */
    private FormSection pageData;
    /**
     * JSON array text of the entered values, or an empty string when collectFieldsJson found an
     * unset field.
     */
    private String fieldsJson;
    /**
     * Starts as the page's hint and is then replaced by the user's entry; it is the amount handed
     * to the payment dialog.
     */
    private int amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments tabData is left null, and onCreateView would then fail on its
            // first use.
            tabData = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.generic_page_layout, null);
        // The tab id selects which background image goes behind the form.
        mActivity.setBackgroundImage(tabData.get_id(), (ImageView) rootView.findViewById(R.id.transparentIV));
        populateForm();
        return rootView;
    }

    private void populateForm() {
        GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
        galneVelDatabase.open();

        try {
            // The definition is looked up by tab id and parsed as a JSON object; any exception
            // here leaves pageData null and is only printed.
            pageData = app.getJsonParsingData().setGenericPageTabData(new JSONObject(galneVelDatabase.getTableSections().getTabLogoUnselected(tabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a definition only this dialog is shown; the method returns before the submit
        // button gets a listener, so the screen has no working submit.
        if (pageData == null) {
            new AlertDialog.Builder(mActivity).setTitle(tabData.getTabCustomName()).setCancelable(false)
                    .setMessage(R.string.no_content_found)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
            return;
        }

        if (pageData.getFields() != null) {
            if (pageData.isRequired()) {
                // Payment pages get an extra amount field appended to the form
                ArrayList<FormField> arrFields = pageData.getFields();

                // Key "-1" marks this added field: the row builder calls setAmount for it and
                // collectFieldsJson leaves it out. Because it is added last, it becomes the last
                // row, which onClick reads as the amount.
                FormField payFields = new FormField();
                payFields.setKey("-1");
                payFields.setInputType("Number");
                payFields.setTitle("Amount");
                payFields.setOptions("");
                payFields.setLabel("");
                payFields.setRequired(true);

                arrFields.add(payFields);
                pageData.setFields(arrFields);
            }

            fieldsContainer = (LinearLayout) rootView.findViewById(R.id.viewHolderLL);
            fieldsContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each row gets a 15 px gap above it whatever the screen
            // density.
            layoutParms.setMargins(0, 15, 0, 0);

            // Each field adds exactly one row, in list order, so child i of fieldsContainer
            // belongs to field i; collectFieldsJson indexes both with the same i.
            for (int i = 0; i < pageData.getFields().size(); i++) {
                String fieldType = pageData.getFields().get(i).getInputType();
                View view = null;
                // Each input type has its own layout, and each layout holds its input under a
                // different id that the later reads must match.
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (fieldType.equalsIgnoreCase("Text")) {
                    view = inflater.inflate(R.layout.generic_page_edittext, null, true);
                    GenericEditText editText = (GenericEditText) view.findViewById(R.id.editTextText);
                    editText.setData(pageData.getFields().get(i));
                } else if (fieldType.equalsIgnoreCase("Number")) {
                    view = inflater.inflate(R.layout.generic_page_number, null, true);
                    GenericEditText editText = (GenericEditText) view.findViewById(R.id.editTextNumber);
                    editText.setData(pageData.getFields().get(i));

                    if (pageData.getFields().get(i).getKey().equalsIgnoreCase("-1")) {
                        // Only the added amount row gets the page's hint as its amount.
                        editText.setAmount(pageData.getHint());
                    }
                } else if (fieldType.equalsIgnoreCase("Date")) {
                    view = inflater.inflate(R.layout.generic_page_date, null, true);
                    GenericButton editText = (GenericButton) view.findViewById(R.id.datePickerButton);
                    editText.setData(pageData.getFields().get(i));
                } else if (fieldType.equalsIgnoreCase("Time")) {
                    view = inflater.inflate(R.layout.generic_page_time, null, true);
                    GenericButton editText = (GenericButton) view.findViewById(R.id.timePickerButton);
                    editText.setData(pageData.getFields().get(i));
                } else if (fieldType.equalsIgnoreCase("DateTime")) {
                    // A DateTime row holds both a time and a date button bound to the same field;
                    // collectFieldsJson later joins their values.
                    view = inflater.inflate(R.layout.generic_page_datetime, null, true);
                    GenericButton editText1 = (GenericButton) view.findViewById(R.id.timePickerButton);
                    editText1.setData(pageData.getFields().get(i));

                    GenericButton editText2 = (GenericButton) view.findViewById(R.id.datePickerButton);
                    editText2.setData(pageData.getFields().get(i));

                } else if (fieldType.equalsIgnoreCase("Dropdown")) {
                    view = inflater.inflate(R.layout.generic_page_dropdown, null, true);
                    GenericTextView editText = (GenericTextView) view.findViewById(R.id.dropdownTV);
                    editText.setData(pageData.getFields().get(i));
                }
                // Every row layout is expected to contain fieldNameTV and smallStar.
                TextView tv = (TextView) view.findViewById(R.id.fieldNameTV);
                tv.setText(pageData.getFields().get(i).getTitle());

                View star = view.findViewById(R.id.smallStar);
                if (pageData.getFields().get(i).isRequired()) {
                    star.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, unlike GONE, keeps the star's space in the layout.
                    star.setVisibility(View.INVISIBLE);
                }

                // The tag lets collectFieldsJson learn each row's input type without re-reading
                // pageData.
                view.setTag(pageData.getFields().get(i));
                fieldsContainer.addView(view, layoutParms);
            }
        }
        Button submitButton = (Button) rootView.findViewById(R.id.reserveButton);
        submitButton.setOnClickListener(this);

        // The default label is replaced only when options holds real text; an empty value or the
        // literal text "null" keeps the layout's label.
        if (pageData.getOptions() != null && !pageData.getOptions().equalsIgnoreCase("null")
                && !pageData.getOptions().equalsIgnoreCase("")) {
            submitButton.setText(pageData.getOptions());
        }

        // The returned preferences object is not kept.
        mActivity.getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        ButtonCustomStyle buttonCustomStyle = null;
        try {
            // Any exception while reading the theme leaves buttonCustomStyle null, which selects
            // the default orange style below.
            buttonCustomStyle = app.getThemeConfig().getButtonCustomStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (buttonCustomStyle != null && buttonCustomStyle.getColor() != null) {
            // The theme color is stored without its '#'; for example "FF8800" becomes "#FF8800"
            // and is drawn with 6-unit rounded corners. parseColor throws on text that is not a
            // valid color.
            submitButton.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(6.0f, 6.0f, 6.0f, 6.0f,
                    Color.parseColor("#"+buttonCustomStyle.getColor())));
        } else {
            submitButton.setBackground(Utility.getLightGradientDrawableWithStateList(6.0f, GradientDrawable.Orientation.TOP_BOTTOM,
                    ContextCompat.getColor(mActivity, R.color.orange), true, 1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reserveButton:
                // When offline nothing is collected or sent; only a toast is shown.
                if (Utility.isOnline(mActivity)) {
                    fieldsJson = collectFieldsJson();
                    // On payment pages the hint must be an integer string, or parseInt throws
                    // here. Non-payment pages do not use this value.
                    if (pageData.isRequired()) {
                        amount = Integer.parseInt(pageData.getHint());
                    }

                    boolean is;

                    if (pageData.isRequired()) {
                        // The entered amount must not exceed the page's amount
                        is = true;
                        // The last child is the amount row that populateForm added after all the
                        // page's own fields.
                        int childCount = fieldsContainer.getChildCount();
                        View lastChild = fieldsContainer.getChildAt(childCount - 1);

                        // An empty entry fails the check below; the value is otherwise passed to
                        // Integer.parseInt, which throws on non-integer text.
                        String value = readNumberField(lastChild);
                        if (value.length() > 0) {
                            amount = Integer.parseInt(value);
                            // Example: hint "50". An entry of "30" passes and sets amount to 30;
                            // "80" fails, as does an empty entry, and both lead to the fill-fields
                            // toast.
                            if (amount > Integer.parseInt(pageData.getHint())) {
                                is = false;
                            }
                        } else {
                            is = false;
                        }
                    } else {
                        is = true;
                    }

                    // An empty fieldsJson means some field was unset, so one toast covers both a
                    // missing field and a bad amount.
                    if (!fieldsJson.equalsIgnoreCase("") && is) {
                        if (pageData.isRequired()) {
                            // The amount goes over as text (30 becomes "30"), and the page title
                            // is passed as the page id.
                            PaymentDialogFragment paymentDialogFragment = new PaymentDialogFragment(amount + "", pageData.getTitle(), fieldsJson, new ResultCallback() {

                                @Override
                                public void onSuccess(Object result) {
                                    AppLogger.warn(TAG, "onSuccess: >>" + result);
                                }

                                @Override
                                public void onFailure(Object error) {
                                    AppLogger.warn(TAG, "onFailure: >>" + error);
                                }
                            });
                            paymentDialogFragment.show(getChildFragmentManager(),
                                    "payment_dialog_gp");
                        } else {
                            // The page title and the field JSON are sent as request headers.
                            ApiRequest apiRequest = new ApiRequest().addHeader("generic_page_id", pageData.getTitle()).addHeader("fields",
                                    fieldsJson);
                            app.executeWithProgress((ProgressHandler) mActivity,
                                    "https://api.mobilebackend.example/generic_pages/charge.json", new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            // The reply is handled as text by handleResponse,
                                            // which shows the server's message.
                                            handleResponse(result.toString());
                                        }

                                        @Override
                                        public void onFailure(Object error) {
                                        }

                                    }, apiRequest);
                        }
                    } else {
                        Toast.makeText(mActivity, getString(R.string.please_fill_fields),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Builds a JSON array with one single-key object per visible field, keyed by field title. It
     * returns "" as soon as any field is unset or a value cannot be stored; an empty array "[]"
     * results when the page has no field list.
     */
    private String collectFieldsJson() {
        boolean isValid = true;
        JSONArray fields = new JSONArray();
        JSONObject fullData = new JSONObject();

        ArrayList<FormField> ft = pageData.getFields();
        if (ft != null) {
            // Rows and ft are walked with the same index, which depends on populateForm having
            // added one row per field in order.
            for (int i = 0; i < fieldsContainer.getChildCount(); i++) {

                JSONObject data = new JSONObject();

                // The amount row is skipped, so the amount never appears in the field JSON; it is
                // sent separately.
                if (!ft.get(i).getKey().equalsIgnoreCase("-1")) {
                    View lastChild = fieldsContainer.getChildAt(i);

                    FormField currentField = (FormField) lastChild.getTag();

                    if (currentField.getInputType().equalsIgnoreCase("Text")) {
                        GenericEditText field = (GenericEditText) lastChild.findViewById(R.id.editTextText);
                        // A value equal to "NULL", in any case, counts as unset. The assignment
                        // inside the condition leaves isValid false, so this break makes the
                        // method return "".
                        if (isValid = !field.getSelectedValue().equalsIgnoreCase("NULL")) {
                            try {
                                data.put(ft.get(i).getTitle(), field.getSelectedValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                isValid = false;
                                break;
                            }
                        } else {
                            break;
                        }
                    } else if (currentField.getInputType().equalsIgnoreCase("Number")) {
                        GenericEditText field = (GenericEditText) lastChild.findViewById(R.id.editTextNumber);
                        if (isValid = !field.getSelectedValue().equalsIgnoreCase("NULL")) {
                            try {
                                data.put(ft.get(i).getTitle(), field.getSelectedValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                isValid = false;
                                break;
                            }
                        } else {
                            break;
                        }
                    } else if (currentField.getInputType().equalsIgnoreCase("Date")) {
                        GenericButton field = (GenericButton) lastChild.findViewById(R.id.datePickerButton);
                        // Date and time buttons return their value formatted for the type name
                        // passed in, with "NULL" meaning nothing has been picked yet.
                        if (isValid = !field.getFormattedValue("Date").equalsIgnoreCase("NULL")) {
                            try {
                                data.put(ft.get(i).getTitle(), field.getFormattedValue("Date"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                isValid = false;
                                break;
                            }
                        } else {
                            break;
                        }
                    } else if (currentField.getInputType().equalsIgnoreCase("Time")) {
                        GenericButton field = (GenericButton) lastChild.findViewById(R.id.timePickerButton);
                        if (isValid = !field.getFormattedValue("Time").equalsIgnoreCase("NULL")) {
                            try {
                                data.put(ft.get(i).getTitle(), field.getFormattedValue("Time"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                isValid = false;
                                break;
                            }
                        } else {
                            break;
                        }

                    } else if (currentField.getInputType().equalsIgnoreCase("DateTime")) {
                        // Both parts must be set; the stored value is the date and the time joined
                        // by one space. If either part is unset, the loop stops and the method
                        // returns "".
                        GenericButton field1 = (GenericButton) lastChild.findViewById(R.id.datePickerButton);
                        String currentValue;
                        if (isValid = !field1.getFormattedValue("Date").equalsIgnoreCase("NULL")) {
                            currentValue = field1.getFormattedValue("Date");
                        } else {
                            break;
                        }

                        GenericButton field2 = (GenericButton) lastChild.findViewById(R.id.timePickerButton);
                        String currentValue2;
                        if (isValid = !field2.getFormattedValue("Time").equalsIgnoreCase("NULL")) {
                            currentValue2 = field2.getFormattedValue("Time");
                        } else {
                            break;
                        }
                        try {
                            data.put(ft.get(i).getTitle(), currentValue + " " + currentValue2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isValid = false;
                            break;
                        }

                    } else if (currentField.getInputType().equalsIgnoreCase("Dropdown")) {
                        GenericTextView field = (GenericTextView) lastChild.findViewById(R.id.dropdownTV);
                        if (isValid = !field.getSelectedValue().equalsIgnoreCase("NULL")) {
                            try {
                                data.put(ft.get(i).getTitle(), field.getSelectedValue());
                            } catch (Exception e) {
                                e.printStackTrace();
                                isValid = false;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // Each field becomes its own object, for example [{"Title A":"x"},{"Title
                    // B":"2"}], rather than all keys going into one object.
                    fields.put(data);
                }
            }
        }

        // Every break above happens with isValid false, so any early stop yields "".
        return isValid ? fields.toString() : "";
    }

    /**
     * Reads the text of a number row's editTextNumber input; onClick uses it on the amount row.
     */
    private String readNumberField(View view) {
        String value;
        GenericEditText field = (GenericEditText) view.findViewById(R.id.editTextNumber);
        value = field.getSelectedValue();
        return value;

    }

    /**
     * Expects a JSON reply with a "result" object holding "status" and "message". Status "1" shows
     * the message and leaves the screen when OK is pressed. Any other status shows the message in
     * a plain dialog. A null or unparsable reply shows a generic warning.
     */
    public void handleResponse(String result) {

        AppLogger.warn("BRIGHTAPPS", result);
        if (result != null) {
            try {
                JSONObject stripeResponse = new JSONObject(result);

                JSONObject responseObj = stripeResponse.getJSONObject("result");

                // The status is compared as text, so both a numeric 1 and the string "1" pass.
                if (responseObj.has("status") && responseObj.getString("status").equalsIgnoreCase("1")) {
                    AppLogger.warn("Saved", result);

                    new AlertDialog.Builder(mActivity).setTitle(tabData.getTabCustomName()).setMessage(responseObj.getString("message"))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Leaving the screen happens only after the user confirms the
                                    // success dialog.
                                    mActivity.onBackPressed();
                                }
                            }).show();
                } else {
                    Utility.showDialog(mActivity, tabData.getTabCustomName(), responseObj.getString("message"));

                }
            } catch (Exception e) {

                e.printStackTrace();
                // A reply without a "result" object or without "message" ends up here as well.
                Utility.showDialog(mActivity, getString(R.string.warning), getString(R.string.stripe_error));
            }
        } else {
            Utility.showDialog(mActivity, getString(R.string.warning), getString(R.string.stripe_error));

        }

    }
}

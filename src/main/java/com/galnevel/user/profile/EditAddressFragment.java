/*
 * Shows a form for editing a fan's postal address, fills it from the address passed in the
 * arguments, and sends the edited address to the backend. onCreate reads the arguments, and
 * onCreateView inflates and binds the views, fills them and colours the save button. Once
 * addObservers has run, a click copies the trimmed inputs into fields, and saveAddress posts them
 * with the fan id, device id and app id. On success the returned fan data is stored, the server
 * message is shown and the screen closes. On failure a 403 status sends a session-expired
 * broadcast; any other failure shows a message.
 */
package com.galnevel.user.profile;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.AddressInfo;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

public class EditAddressFragment extends TopBarScreen implements View.OnClickListener {

    public static final String TAG = "com.galnevel.user.b.a";

    private AppCompatButton saveButton;
    private AppCompatEditText addressLine1Input, addressLine2Input, addressLine3Input,
            cityInput, countryInput, zipCodeInput;

    private TextInputLayout addressLine1Layout, addressLine2Layout, addressLine3Layout,
            cityLayout, countryLayout, zipCodeLayout;

    private HomeTabData homeTabData;
    /**
     * Starting values for the form, taken from the "data" argument; stays null when there are no
     * arguments, and then the inputs start empty.
     */
    private AddressInfo addressInfo;

    /**
     * Trimmed input values written by collectInputs and read by saveAddress, so collectInputs must
     * run first on each save.
     */
    private String addressLine1, addressLine2,
            addressLine3, city, country, zipCode;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // getArguments can return null, in which case homeTabData and addressInfo both stay null.
        Bundle bundleArg = getArguments();
        if (bundleArg != null) {
            homeTabData = bundleArg.getParcelable("HOME_TAB_DATA");
            addressInfo = bundleArg.getParcelable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_edit_address, container, false);
        // Must run before populateFields and styleSaveButton, because both use the views it looks
        // up.
        bindViews();
        populateFields();
        styleSaveButton();
        return rootView;
    }

    private void bindViews() {

        saveButton = (AppCompatButton) rootView.findViewById(R.id.btSaveAddress);

        addressLine1Input = (AppCompatEditText) rootView.findViewById(R.id.etAddressLine1);
        addressLine2Input = (AppCompatEditText) rootView.findViewById(R.id.etAddressLine2);
        addressLine3Input = (AppCompatEditText) rootView.findViewById(R.id.etAddressLine3);
        cityInput = (AppCompatEditText) rootView.findViewById(R.id.etCity);
        countryInput = (AppCompatEditText) rootView.findViewById(R.id.etCountry);
        zipCodeInput = (AppCompatEditText) rootView.findViewById(R.id.etZipCode);

        addressLine1Layout = (TextInputLayout) rootView.findViewById(R.id.tilAddressLine1);
        addressLine2Layout = (TextInputLayout) rootView.findViewById(R.id.tilAddressLine2);
        addressLine3Layout = (TextInputLayout) rootView.findViewById(R.id.tilAddressLine3);
        cityLayout = (TextInputLayout) rootView.findViewById(R.id.tilCity);
        countryLayout = (TextInputLayout) rootView.findViewById(R.id.tilCountry);
        zipCodeLayout = (TextInputLayout) rootView.findViewById(R.id.tilZipCode);

    }

    private void populateFields() {
        // Without an address argument the inputs keep the layout's defaults.
        if (addressInfo != null) {
            addressLine1Input.setText(addressInfo.address_line_1);
            addressLine2Input.setText(addressInfo.address_line_2);
            addressLine3Input.setText(addressInfo.address_line_3);
            cityInput.setText(addressInfo.city);
            countryInput.setText(addressInfo.country);
            // The model's pincode value fills the zip code input, and saveAddress maps it back the
            // same way.
            zipCodeInput.setText(addressInfo.pincode);
        }

        countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

            }
        });

    }

    private void styleSaveButton() {
        // Tints the button with the activity's background colour so it matches the surrounding
        // screen.
        ViewCompat.setBackgroundTintList(saveButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
        saveButton.setTextColor(mActivity.getTextColor());
    }

    @Override
    public void onClick(View v) {
        // collectInputs returns true for any input, even all blanks, so each click sends a
        // request.
        if (collectInputs()) {
            saveAddress();
        }
    }

    private boolean collectInputs() {
        // Trimming drops outer spaces only, so "  12 Main St " is stored as "12 Main St".
        addressLine1 = addressLine1Input.getText().toString().trim();
        addressLine2 = addressLine2Input.getText().toString().trim();
        addressLine3 = addressLine3Input.getText().toString().trim();
        city = cityInput.getText().toString().trim();
        country = countryInput.getText().toString().trim();
        zipCode = zipCodeInput.getText().toString().trim();
        return true;
    }

    private void saveAddress() {

        ApiRequest apiRequest
                = new ApiRequest().addParam("fan_id",
                UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());
        // This local object hides the addressInfo field, which keeps the values the screen opened
        // with.
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.address_line_1 = addressLine1;
        addressInfo.address_line_2 = addressLine2;
        addressInfo.address_line_3 = addressLine3;
        addressInfo.city = city;
        addressInfo.country = country;
        addressInfo.pincode = zipCode;
        // Gson by default names the JSON keys after AddressInfo's fields, so the whole address
        // goes out as one JSON string in the address_info parameter.
        String addressJson = new Gson().toJson(addressInfo);
        apiRequest.addParam("address_info", addressJson);
        apiRequest.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity)).addParam("mobapp_id", app.getMobileAppId());
        ResultCallback apiCallback
                = new ResultCallback() {

            @Override
            public void onSuccess(Object res) {

                Gson gson = new Gson();
                ResponseObjectData responseObjectData
                        = gson.fromJson((String) res, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                JsonObject object
                        = responseObjectData.getResult().getData()
                        .getAsJsonObject("fan_data");
                // The fan_data object in the result is turned into a FanModel and saved, so other
                // screens see the new address.
                FanModel fanModel = gson.fromJson(object, FanModel.class);
                mActivity.getUserController().saveFanData(fanModel, mActivity);
                SnackbarUtils.showLong(rootView, message);
                // Closes this screen after the message is queued on the root view.
                mActivity.onBackPressed();
            }

            @Override
            public void onFailure(Object errorRes) {

                Gson gson = new Gson();
                try {
                    ResponseObjectData responseObjectData
                            = gson.fromJson((String) errorRes, ResponseObjectData.class);
                    String message = responseObjectData.getResult().getMessage();
                    // Status 403 means the fan session expired; the app is told through a local
                    // broadcast and no message is shown here.
                    if (responseObjectData != null && responseObjectData.getResult().getStatus() == 403) {
                        // Fan session expired: notify the app through a local broadcast
                        Intent intent = new Intent();
                        intent.setAction("BCAST_FAN_SESSSION_EXPIRED");
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    } else {
                        SnackbarUtils.showLong(rootView, message);
                    }
                } catch (Exception e) {
                    // If the body is not parsable JSON or lacks the expected result, the raw error
                    // text is shown instead.
                    SnackbarUtils.showLong(rootView, (String) errorRes);
                }
            }

        };

        String url = "https://api.app-backend.example/v2/fans/account_key_update.json";
        // The request is sent with the access token, and the result comes back through
        // apiCallback.
        BaseAPIController.callWithAccessToken(mActivity, apiCallback, url, apiRequest, true);

    }

    @Override
    public void addObservers() {
        // Saving works only while this fragment is the button's click listener.
        saveButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        // Detaching the listener stops clicks from starting a save while observers are off.
        saveButton.setOnClickListener(null);
    }
}

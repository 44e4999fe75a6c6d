/*
 * Shows the fan's notification choices and saves them. onCreate parses the two choice lists once.
 * onCreateView adds one check box per choice, tags each box with its id and ticks the boxes
 * already saved for the fan. addObservers wires the save button, and that click turns the ticked
 * tags back into comma-separated ids and sends them. The check-box lists are filled in
 * onCreateView and read in saveSettings, so saving depends on the view having been built. On
 * success the returned fan replaces the stored one and the screen closes.
 */
package com.galnevel.user.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the fan choose the locations and interests they get notifications for. The choices are the
 * app's "Locations" and "Interests" lists stored with the app data, the same lists that make the
 * profile show this screen's row; the fan's current picks are the comma-separated ids in the fan
 * data. Saving sends both id lists to the account update and stores the returned fan.
 */
public class NotificationSettingsFragment extends TopBarScreen implements View.OnClickListener {

    /**
     * Replaced wholesale in onCreate; it stays empty when its list cannot be parsed.
     */
    private ArrayList<LocationsInProfileDataModel> locations = new ArrayList<>();
    private ArrayList<InterestsInProfileDataModel> interests = new ArrayList<>();
    /**
     * One box per choice, in list order; each box's tag is the choice id as a String, which
     * joinChecked casts back.
     */
    private final List<AppCompatCheckBox> locationChecks = new ArrayList<>();
    private final List<AppCompatCheckBox> interestChecks = new ArrayList<>();
    /**
     * Set in onCreateView and used by addObservers and removeObservers, so those must run after
     * the view exists.
     */
    private AppCompatButton saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same stored lists the profile reads; a missing or unparsable list leaves it empty.
        SharedPreferences sharedPref = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            locations = app.getJsonParsingData().setLocationsInLoginData(
                    new JSONArray(app.getJsonParsingData().handleNullForString(sharedPref.getString("Locations", ""), "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each list has its own try, so a bad locations list does not stop the interests from
        // loading.
        try {
            interests = app.getJsonParsingData().setInterestsInLoginData(
                    new JSONArray(app.getJsonParsingData().handleNullForString(sharedPref.getString("Interests", ""), "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_notification_settings, container, false);
        saveButton = rootView.findViewById(R.id.btSaveNotificationSettings);

        // The fan's stored ids decide which boxes start ticked.
        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);
        List<String> selectedLocations = splitIds(fanModel.getLocations());
        List<String> selectedInterests = splitIds(fanModel.getInterests());

        LinearLayout locationList = rootView.findViewById(R.id.llNotificationLocations);
        for (LocationsInProfileDataModel location : locations) {
            locationChecks.add(addCheck(locationList, location.getId(), location.getName(), selectedLocations));
        }
        LinearLayout interestList = rootView.findViewById(R.id.llNotificationInterests);
        for (InterestsInProfileDataModel interest : interests) {
            interestChecks.add(addCheck(interestList, interest.getId(), interest.getName(), selectedInterests));
        }
        // A list without entries hides its heading too.
        rootView.findViewById(R.id.tvNotificationLocationsTitle).setVisibility(locations.isEmpty() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.tvNotificationInterestsTitle).setVisibility(interests.isEmpty() ? View.GONE : View.VISIBLE);
        return rootView;
    }

    /**
     * The box starts ticked only when its id equals a stored id exactly; stored "3, 7" ticks ids
     * "3" and "7" but not "07".
     */
    private AppCompatCheckBox addCheck(LinearLayout parent, String id, String name, List<String> selected) {
        AppCompatCheckBox checkBox = new AppCompatCheckBox(mActivity);
        checkBox.setText(name);
        checkBox.setTag(id);
        checkBox.setChecked(selected.contains(id));
        // Full width, with the height wrapping the name.
        parent.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return checkBox;
    }

    /**
     * "3, 7,9" gives [3, 7, 9]; null or empty gives an empty list.
     */
    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return list;
        }
        // Blank pieces from doubled or trailing commas are dropped, so "3,,7," gives [3, 7].
        for (String id : Arrays.asList(ids.split(","))) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }

    /**
     * Boxes with ids 3, 7 and 9, of which 3 and 9 are ticked, give "3,9". No ticked box gives "",
     * and that is sent as it is.
     */
    private static String joinChecked(List<AppCompatCheckBox> checks) {
        List<String> ids = new ArrayList<>();
        for (AppCompatCheckBox checkBox : checks) {
            if (checkBox.isChecked()) {
                ids.add((String) checkBox.getTag());
            }
        }
        return TextUtils.join(",", ids);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btSaveNotificationSettings) {
            saveSettings();
        }
    }

    private void saveSettings() {
        // When offline, no request is made; a snackbar explains why.
        if (!Utility.isOnline(mActivity)) {
            SnackbarUtils.showLong(rootView, getString(R.string.msg_no_network));
            return;
        }
        // Both lists go out on every save, so clearing one list sends "" for it.
        ApiRequest apiRequest = new ApiRequest()
                .addHeader("fan_id", mActivity.getFanId2())
                .addHeader("locations", joinChecked(locationChecks))
                .addHeader("interests", joinChecked(interestChecks))
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addHeader("mobapp_id", app.getMobileAppId());

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) response, ResponseObjectData.class);
                // A response without fan_data gives a null model, and the stored fan is then kept
                // as it was.
                FanModel fanModel = gson.fromJson(responseObjectData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                if (fanModel != null) {
                    UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
                }
                // The message is shown on the old view, and then the screen is left.
                SnackbarUtils.showLong(rootView, responseObjectData.getResult().getMessage());
                mActivity.onBackPressed();
            }

            @Override
            public void onFailure(Object response) {
                // Falls back to the raw body when it is not the usual error shape.
                try {
                    SnackbarUtils.showLong(rootView, new Gson().fromJson((String) response, ResponseObjectData.class).getResult().getMessage());
                } catch (Exception e) {
                    SnackbarUtils.showLong(rootView, (String) response);
                }
            }
        }, "https://api.fanbackend.example/v2/fans/account_key_update.json", apiRequest, true);
    }

    @Override
    public void addObservers() {
        // Cleared again in removeObservers, so the button does not reach this fragment while it is
        // not observing.
        saveButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        saveButton.setOnClickListener(null);
    }
}

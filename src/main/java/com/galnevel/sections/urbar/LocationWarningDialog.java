/*
 * Shows a dialog that lists the cities where a reward can be redeemed and, on confirmation, opens
 * the reward's description screen. The static show() method puts the reward, home tab data,
 * category and label into the fragment's arguments, and onCreate reads them back. onCreateView
 * builds the city list from the local database. The confirm button dismisses the dialog and posts
 * a navigation Message to the host activity's handler. The host must be a HolderActivity, which
 * onAttach captures.
 */
package com.galnevel.sections.urbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public class LocationWarningDialog extends DialogFragment implements View.OnClickListener {
    private static final String logTag;
    /**
     * Argument key for the reward. show() writes with it and onCreate reads with it, so both sides
     * use the same key.
     */
    private static String rewardBundleKey = "bundle_key_reward_model";
    private Reward reward;
    private Button coolButton;
    private View rootView;
    /**
     * Host captured in onAttach. It supplies string resources, the app's JSON parser and the
     * handler that receives the navigation message.
     */
    private HolderActivity activity;
    private HomeTabData homeTabData;
    private TextView locationText;
    private TextView labelText;
    private String redemptionPointLabel;
    private CategoryData categoryData;
    private ResultCallback callback;

    static {
        logTag = "d";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is non-null here because onCreateDialog has already run. The zoom style sets
        // the open and close animation, and 0.85 dims the content behind the dialog on a 0 to 1
        // scale.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    /**
     * Passes the inputs as arguments rather than fields, so they survive if the fragment is
     * recreated. The class name is used as the fragment tag.
     */
    public static void show(FragmentManager fragmentManager, Reward reward, HomeTabData homeTabData, String redemptionPointLabel, CategoryData categoryData) {
        LocationWarningDialog locationWarningDialog = new LocationWarningDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(rewardBundleKey, reward);
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putParcelable("bundle_urbar_category_data", categoryData);
        bundle.putString("BUNDLE_REDEMPTION_POINT_LABEL", "" + redemptionPointLabel);
        locationWarningDialog.setArguments(bundle);
        locationWarningDialog.show(fragmentManager, LocationWarningDialog.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException unless the host is a HolderActivity. The reference is stored
        // before any later lifecycle callback that uses it.
        activity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the dialog was created through show(); otherwise
        // getArguments() is null and this line throws.
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        reward = getArguments().getParcelable(rewardBundleKey);
        redemptionPointLabel = getArguments().getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");

        categoryData = getArguments().getParcelable("bundle_urbar_category_data");

        // setStyle must run before onCreateDialog builds the dialog, which is why it is here.
        // STYLE_NO_TITLE removes the title bar.
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, com.bigfishventures.bigfish.R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent because the dialog window hosts the view. bindViews needs reward
        // and activity, which onCreate and onAttach have already set.
        rootView = inflater.inflate(R.layout.dialog_urbar_location_availability_warning_dialog, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        coolButton = (Button) rootView.findViewById(R.id.bt_cool);
        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        labelText = (TextView) rootView.findViewById(R.id.tv_lable);
        locationText.setText(buildLocationText());

        // Lets the location text scroll by touch when the city list is taller than the view.
        locationText.setMovementMethod(new ScrollingMovementMethod());
        coolButton.setOnClickListener(this);

        // The string resource is a format string that takes the reward title as its argument.
        labelText.setText(activity.getString(R.string.label_urbar_available_cities, reward.getTitle()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides back press to clear the callback and then dismiss through the fragment.
        // Dismissing this way also removes the fragment from its manager.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (callback != null) {

                    callback = null;
                }
                LocationWarningDialog.this.dismiss();
            }
        };

        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, and the id check keeps any
        // other view from starting navigation.
        if (v.getId() == R.id.bt_cool) {
            confirmAndNavigate();
        }

    }

    private void confirmAndNavigate() {

        // With no reward nothing happens and the dialog stays open.
        if (reward != null) {
            // Dismissing with state loss allowed means the call does not throw if the activity has
            // already saved its state.
            dismissAllowingStateLoss();

            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
            try {
                // The next screen gets its own HomeTabData object. If cloning fails, the builder
                // has no title or tab data, but the message is still sent.
                HomeTabData cloneTabData = this.homeTabData.clone();
                uiCommandBuilder.showTopBarRightIcon().setTopBarTitle(cloneTabData.getTabCustomName()).setHomeTabData(cloneTabData);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            // The reward, the category and the target fragment class name all travel in one
            // bundle.
            uiCommandBuilder.putParcelable("bundle_urbar_reward", reward)
                    .putParcelable("bundle_urbar_category_data", categoryData)
                    .setPropertyFragmentName(UrbarRewardDescriptionFragment.class.getName());
            message.obj = uiCommandBuilder.getBundle();

            // The handler receives the action in arg1 and the bundle in obj. The message is sent
            // after the dismiss call.
            activity.handler.sendMessage(message);
        }
    }

    /**
     * Puts a blank line after each city, so cities [A, B] give "A\n\nB\n\n". No cities give an
     * empty string.
     */
    private String buildLocationText() {
        ArrayList<String> arrayList = getAvailableCities();
        StringBuilder builder = new StringBuilder();
        for (String location : arrayList) {
            builder.append(location).append("\n\n");
        }

        return builder.toString();
    }

    private ArrayList<String> getAvailableCities() {
        // The unavailable string must be non-null. It is split on commas without trimming, so
        // "4,7" gives ids 4 and 7, while "4, 7" gives " 7", which matches no id. An empty string
        // gives one empty id, so every location passes.
        String[] rewardLocations = this.reward.getUnavailableLocation().split(",");
        List<String> unavailableRewardLocationIdList = Arrays.asList(rewardLocations);
        ArrayList<String> avaialbleno = new ArrayList<>();
        ArrayList<LocationDataModel> alllocation = new ArrayList<>();
        GalneVelDatabase appDB = GalneVelDatabase.getInstance();
        // The database is opened before the rows for feature "19" are read. Each returned row is
        // parsed as a JSON array of locations.
        appDB.open();
        ArrayList<String> locations = appDB.getTableSections().getTabLogosUnselectedByFeature("19");
        ArrayList<LocationDataModel> availableLocationList = new ArrayList<>();
        HashSet<String> uniqueCities = new HashSet<>();

        for (int i = 0; i < locations.size(); i++) {
            try {
                // Each call receives the list built so far, and its result replaces it. A row that
                // fails to parse is logged and skipped, and the remaining rows still load.
                alllocation = this.activity.app.getJsonParsingData().setLocationData(new JSONArray(locations.get(i)), alllocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (LocationDataModel loc : alllocation) {
            // A location is kept only if it is an outlet, is not VIP, and its id, compared as
            // text, is not in the unavailable list. For example, unavailable "4,7" drops the
            // location with id 7.
            if (!loc.isNonOutletLocation() && !loc.isVipLocation()
                    && !unavailableRewardLocationIdList.contains("" + loc.getId())) {
                availableLocationList.add(loc);
                // The set removes duplicates, so several outlets in one city add that city once.
                uniqueCities.add(loc.getCity());
            }
        }

        AppLogger.info(logTag, "getAllAvailableCities: " + uniqueCities);

        ArrayList<String> list = new ArrayList<String>(uniqueCities);
        // HashSet order is unpredictable, so the list is sorted in natural String order. That
        // order is case-sensitive, so uppercase initials sort before lowercase ones.
        Collections.sort(list);

        return list;
    }

}

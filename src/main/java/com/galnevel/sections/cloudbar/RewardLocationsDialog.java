/*
 * Shows a dialog that lists, grouped by city, the outlet locations where a reward can be redeemed,
 * plus a button that goes on to the reward's detail screen. show() packs the reward, tab data,
 * category and point label into arguments, and onCreate reads them back before onCreateView builds
 * the list. Locations are parsed from database section rows, then filtered by the reward's
 * comma-separated unavailable ids and by their non-outlet and VIP flags. They are grouped in a
 * TreeMap, so cities appear in sorted order with sorted names beneath each. Confirming dismisses
 * the dialog and posts a message to the host activity's handler to open RewardDetailFragment.
 */
package com.galnevel.sections.cloudbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

public class RewardLocationsDialog extends DialogFragment implements View.OnClickListener
{
    private static final String TAG = "d";
    private static String rewardBundleKey = "bundle_key_reward_model";
    private View rootView;
    private Reward reward;
    private LinearLayout locationsList;
    private HomeTabData homeTabData;
    private ResultCallback callback;
    private TextView titleView;
    /**
     * The host is cast in onAttach, so any host that is not a HolderActivity throws
     * ClassCastException there.
     */
    private HolderActivity activity;
    private String redemptionPointLabel;
    private CategoryData categoryData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists only once the dialog is created. At that point it gets the zoom
        // animation and a 0.85 dim behind it.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    public static void show(FragmentManager fm, Reward
                                    reward, HomeTabData homeTabData, String redemptionPointLabel,
                            CategoryData categoryData) {
        RewardLocationsDialog d = new RewardLocationsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(rewardBundleKey, reward);
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putParcelable("bundle_urbar_category_data", categoryData);
        // Concatenation with "" stores a null label as the text "null". The "points" default in
        // onCreate therefore applies only when the key is absent.
        bundle.putString("BUNDLE_REDEMPTION_POINT_LABEL", "" + redemptionPointLabel);
        d.setArguments(bundle);
        d.show(fm, RewardLocationsDialog.class.getName());
    }
    @Override
    public void onAttach(Context context) {
        activity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        reward = getArguments().getParcelable(rewardBundleKey);
        redemptionPointLabel = getArguments().getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
        categoryData = getArguments().getParcelable("bundle_urbar_category_data");
        // The style must be set in onCreate, before onCreateDialog builds the dialog with
        // getTheme().
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cloudbar_item_locations, null);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        rootView.findViewById(R.id.diag_cloudbar_btn_agree).setOnClickListener(this);
        titleView = ((TextView) rootView.findViewById(R.id.diag_cloudbar_title));
        titleView.setTextColor(activity.getTextColor());
        titleView.setBackgroundColor(activity.getBackgroundColor());
        locationsList = (LinearLayout) rootView.findViewById(R.id.diag_cloudbar_locations_list);
        // The list is filled before the title is set. The title formats the reward's title into a
        // string resource.
        populateLocations();

        titleView.setText(activity.getString(R.string.label_urbar_available_locations, reward.getTitle()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back clears the callback and dismisses the dialog through the fragment, so the fragment
        // and dialog close together.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (callback != null) {
                    callback = null;
                }
                RewardLocationsDialog.this.dismiss();
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diag_cloudbar_btn_agree:
                confirmReward();
                break;
        }
    }

    private void populateLocations() {
        // Old rows are cleared first so a repeat call does not duplicate them.
        locationsList.removeAllViews();
        Map<String, ArrayList<String>> locations = groupLocationsByCity();
        // A TreeMap iterates its keys in natural String order, which is case-sensitive, so
        // "Zurich" comes before "amsterdam".
        for (Map.Entry<String, ArrayList<String>> cities : locations.entrySet()) {
            addLocationRow(true, cities.getKey());
            ArrayList<String> cityLocs = cities.getValue();
            // Each city's names are sorted in place, in the same case-sensitive order.
            Collections.sort(cityLocs);
            for (String locationName : cityLocs) {
                addLocationRow(false, locationName);
            }
        }
    }

    private void addLocationRow(boolean isCity, String text) {
        TextView prodTextView = new TextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        prodTextView.setLayoutParams(lp);

        // City rows are larger and shaded headers. Location rows are indented more and prefixed
        // with a bullet, for example "• Downtown".
        if (isCity) {
            prodTextView.setPadding(
                    CoreUtils.dpToPx(16.0f),
                    CoreUtils.dpToPx(8.0f),
                    CoreUtils.dpToPx(16.0f),
                    CoreUtils.dpToPx(8.0f));
            prodTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            prodTextView.setTextColor(ContextCompat.getColor(activity, R.color.grey_700));
            prodTextView.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_100));
            prodTextView.setText(text);
        } else    // a location
        {
            prodTextView.setPadding(
                    CoreUtils.dpToPx(24.0f),
                    CoreUtils.dpToPx(8.0f),
                    CoreUtils.dpToPx(24.0f),
                    CoreUtils.dpToPx(8.0f));
            prodTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            prodTextView.setTextColor(ContextCompat.getColor(activity, R.color.grey_500));
            prodTextView.setText(String.format("%s %s", "\u2022", text));
        }

        locationsList.addView(prodTextView);
    }

    private void confirmReward() {
        if (reward != null) {
            // The dialog is dismissed first, and only when a reward is present; with a null reward
            // the click does nothing.
            dismissAllowingStateLoss();
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
            try {
                // If cloning fails, the trace is printed and the bundle goes out without tab data,
                // the right icon or the title.
                HomeTabData hDataClone = homeTabData.clone();
                uiCommandBuilder
                        .setHomeTabData(hDataClone)
                        .showTopBarRightIcon()
                        .setTopBarTitle(hDataClone.getTabCustomName());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            uiCommandBuilder.putParcelable("bundle_urbar_reward", reward);
            uiCommandBuilder.putParcelable("bundle_urbar_category_data", categoryData);
            uiCommandBuilder.setPropertyFragmentName(RewardDetailFragment.class.getName());
            message.obj = uiCommandBuilder.getBundle();

            // The activity handler receives arg1 as the action code and obj as the navigation
            // bundle naming RewardDetailFragment.
            activity.handler.sendMessage(message);
        }
    }

    // Groups the names of the outlet locations where the reward is available by city.
    private Map<String, ArrayList<String>> groupLocationsByCity() {
        // Ids are split on commas without trimming. "3,7" excludes ids 3 and 7, but "3, 7" yields
        // " 7", which matches no id. An empty string yields [""], which excludes nothing.
        List<String> notInLocations = Arrays.asList(reward.getUnavailableLocation().split(","));
        List<String> availableLocations = new ArrayList<>();
        ArrayList<LocationDataModel> locations = new ArrayList<>();
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        // Each returned string is parsed below as a JSON array of location data.
        ArrayList<String> childSections = database.getTableSections().getTabLogosUnselectedByFeature("19");
        ArrayList<LocationDataModel> filteredLocations = new ArrayList<>();
        HashSet<String> locationFilter = new HashSet<>();
        for (int i = 0; i < childSections.size(); i++) {
            try {
                JSONArray childSectionsArray = new JSONArray(childSections.get(i));
                // The running list is passed in, and the returned list replaces it. A section that
                // fails to parse is skipped after its stack trace is printed.
                locations = activity.app.getJsonParsingData().setLocationData(childSectionsArray, locations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (LocationDataModel location : locations) {
            // Non-outlet, VIP and unavailable locations are dropped. The cities of the locations
            // that remain become the group keys.
            if (!location.isNonOutletLocation()
                    && !location.isVipLocation()
                    && !notInLocations.contains("" + location.getId())) {
                filteredLocations.add(location);
                locationFilter.add(location.getCity());
            }
        }

        // For each city, every filtered location is scanned, and names are kept in list order,
        // duplicates included.
        TreeMap<String, ArrayList<String>> groups = new TreeMap<>();
        for (String c : locationFilter) {
            ArrayList<String> cityLocations = new ArrayList<>();
            for (LocationDataModel l : filteredLocations) {
                if (c.equals(l.getCity())) {
                    cityLocations.add(l.getName());
                }
            }
            groups.put(c, cityLocations);
        }

        return groups;
    }
}

/*
 * Shows a list of venue locations that the user can filter by city or sort by distance, then acts
 * on the chosen location according to the mode passed in "bundle_last_screen". onCreate builds the
 * name-sorted list and a city-to-locations map, onCreateView binds the switch, city spinner and
 * RecyclerView to them, and the adapter reports a tapped location back through onResult. onResult
 * and handleLocationClick route that location by mode: to a details, reservation, loyalty-list or
 * VIP dashboard screen, or to a redeem request. The redeem reply comes back through resultHandler,
 * which opens a congratulations screen or shows the server message. In membership mode a profile
 * snapshot and a top-bar overflow menu are added, and an inactive membership hides the location
 * controls.
 */
package com.galnevel.sections.vip;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationTracker;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.location.AboutAppFragment;
import com.galnevel.sections.location.LocationDetailsFragment;
import com.galnevel.sections.loyalty.LoyaltyListFragment;
import com.galnevel.sections.reservation.ReservationFormFragment;
import com.galnevel.sections.wallet.dialog.WalletLocationAdapter;
import com.galnevel.spendloyalty.RedeemCongratsFragment;
import com.galnevel.spendloyalty.SpendLoyaltyTabsFragment;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipLocationsFragment extends TopBarScreen implements PopupMenu.OnMenuItemClickListener, View.OnClickListener,
        com.galnevel.sections.wallet.dialog.ResultCallback, Keys {
    protected String locationName;
    private int primaryColor;
    private int accentColor;
    private ImageView menuButton;
    private SwitchCompat nearbySwitch;
    private RecyclerView locationsRecycler;
    private WalletLocationAdapter locationsAdapter;
    private AppCompatSpinner citySpinner;
    private RelativeLayout nearbyContainer;
    private RelativeLayout cityContainer;
    private int[][] colorStates;
    private int[] thumbColors;
    private int[] trackColors;
    private HomeTabData homeTabData;
    private PopupMenu popupMenu;
    /**
     * Set in onCreate from the location provider state, before the view exists; bindViews reads it
     * to decide whether the nearby row is shown and clickable.
     */
    private boolean nearbyEnabled;
    private ArrayList<String> cityNames;
    private LinearLayout customAddonView;
    /**
     * Maps each trimmed city name to its locations, plus the "all cities" label mapped to the
     * whole list; the spinner's names are the keys used to look lists up here.
     */
    private HashMap<String, ArrayList<LocationDataModel>> locationsByCity;
    private ArrayList<LocationDataModel> locations;
    private LinearLayout locationsContainer;
    /**
     * Screen mode, one of the mode constants below; it picks what onResult, handleLocationClick
     * and setupMembershipMenu do, and it must be known before filterLoyaltyLocations runs.
     */
    private int lastScreen = 0;
    private final int modeDefault = 0, modeMembership = 1, modeReservation = 2, modeRedeem = 3,
            modeSpendLoyalty = 4;
    private String redeemId;
    private String offerTitle;
    private String barCode;
    /**
     * Base unit for the reservation and redeem throttles, which block a second tap for 15 times
     * this value, i.e. 15000 ms.
     */
    private int clickBlockMs = 1000;
    /**
     * The array index of each title becomes its menu item id in setupPopupMenu, so the order here
     * must match the cases in onMenuItemClick.
     */
    private String[] menuTitles = new String[]{"Transaction History", "My VIP Profile"};
    /**
     * Receives the redeem request's outcome on the main thread: what -1 carries the reply JSON
     * under "RESULT", and what 0 (a null reply) does nothing.
     */
    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // A reply such as
                    // {"result":{"status":"1","redeem_id":...,"reward":{"title":...}}} takes the
                    // success branch; any other status shows the server's "message" instead.
                    String string = msg.getData().getString("RESULT");
                    try {
                        JSONObject obj = new JSONObject(string);
                        obj = obj.getJSONObject("result");
                        String status = obj.getString("status");
                        if (status != null && status.equals("1")) {
                            // Pops the current top entry off the back stack before pushing the
                            // congratulations screen on top of what lies beneath it.
                            mActivity.getSupportFragmentManager().popBackStack();

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // getString throws JSONException if a key is missing, which skips the
                            // rest of this branch and lands in the catch below; optString for the
                            // bar code does not throw when it is absent.
                            redeemId = obj.getString("redeem_id");
                            offerTitle =
                                    obj.getJSONObject("reward").getString("title");
                            barCode = obj.optString("bar_code");
                            Fragment fragment = new RedeemCongratsFragment();
                            Bundle b = new Bundle();
                            b.putString("REWARD_ID", redeemId);
                            b.putString("OFFER_TITLE", offerTitle);
                            b.putString("BAR_CODE", barCode);
                            // locationName was set in handleLocationClick just before the request
                            // was sent, so it names the location the reward was redeemed at.
                            b.putString("LOCATION_NAME", locationName);
                            b.putParcelable("HOME_TAB_DATA", SpendLoyaltyTabsFragment.tabData);
                            fragment.setArguments(b);
                            transaction.replace(R.id.rootFrameLayout, fragment,
                                    "SpendLoyaltyCongratsActivity");
                            //add to back stack
                            transaction.addToBackStack("SpendLoyaltyCongratsActivity");
                            transaction.commit();
                        } else {
                            String message = obj.getString("message");
                            // On a non-success status the dialog title comes from the shared
                            // spend-loyalty tab data, and the back stack is popped so the user
                            // leaves this screen.
                            Utility.showDialog(getActivity(), SpendLoyaltyTabsFragment.tabData.getTabCustomName(), message);
                            FragmentManager fragMgr = getActivity().getSupportFragmentManager();
                            fragMgr.popBackStack();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                case 0:
                    break;
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Colors are read from the host activity, so mActivity must already be set when onCreate
        // runs.
        primaryColor = mActivity.getBackgroundColor();
        accentColor = mActivity.getAccentColor2();
        // Saved state is read first; the arguments below only fill in values still null after a
        // restore.
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            locations = savedInstanceState.getParcelableArrayList("bundle_location_array");
            lastScreen = savedInstanceState.getInt("bundle_last_screen", 0);
        }
        Bundle b = getArguments();
        if (b != null) {
            if (homeTabData == null)
                homeTabData = b.getParcelable("HOME_TAB_DATA");
            if (locations == null)
                locations = getArguments().getParcelableArrayList("bundle_location_array");
            homeTabData = b.getParcelable("HOME_TAB_DATA");
            if (b.containsKey("REWARD_ID")) {
                redeemId = b.getString("REWARD_ID");
                offerTitle = b.getString("SPEND_LOYALTY_OFFER_TITLE");
            }
            lastScreen = getArguments().getInt("bundle_last_screen", 0);
        }
        // Runs after lastScreen and locations are known; locations must be non-null here or the
        // loops below fail.
        filterLoyaltyLocations();
        // Sorts in place, so the map and every list derived below start in case-insensitive name
        // order.
        locations = sortLocationsByName(locations);
        locationsByCity = new HashMap<>();
        locationsByCity.put(getString(R.string.label_all_cities), locations);
        // append city to hashmap items
        for (int i = 0; i < locations.size(); i++) {
            // The city is trimmed so " Paris" and "Paris" share one key; e.g. A(" Paris"),
            // B("Paris"), C("Lyon") give Paris→[A,B], Lyon→[C] and "all cities"→[A,B,C].
            String city = locations.get(i).getCity().trim();
            ArrayList<LocationDataModel> l;
            if (locationsByCity.containsKey(city)) {
                l = locationsByCity.get(city);
            } else {
                l = new ArrayList<>();
            }
            l.add(locations.get(i));
            locationsByCity.put(city, l);
        }
        cityNames = new ArrayList<>();
        cityNames.add(getString(R.string.label_all_cities));
        ArrayList<String> temp = new ArrayList<>(locationsByCity.keySet());
        // The "all cities" key is removed before sorting so it can be put back at index 0; with
        // the example above cityNames becomes [all cities, Lyon, Paris].
        if (temp.contains(getString(R.string.label_all_cities)))
            temp.remove(getString(R.string.label_all_cities));
        temp = sortCityNames(temp);
        cityNames.addAll(1, temp);
        super.onCreate(savedInstanceState);
        // Asks for a fresh device location so that distance sorting has a current position to work
        // from.
        LocationTracker.getInstance().updateLocation(mActivity, false);

        if (LocationTracker.getInstance().isLocationProviderEnabled(mActivity))
            nearbyEnabled = true;

    }

    /**
     * In spend-loyalty mode keeps only locations with at least one loyalty entry; the list is
     * rewritten in place so the caller's reference sees the result, and it may end up empty.
     */
    private void filterLoyaltyLocations() {
        ArrayList<LocationDataModel> arrayList = new ArrayList<>();
        if (lastScreen == modeSpendLoyalty) {
            for (LocationDataModel locationDataModel : locations) {
                if (locationDataModel.getLoyalitydatas().size() > 0) {
                    arrayList.add(locationDataModel);
                }
            }
            locations.clear();
            locations.addAll(arrayList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout params are not applied against
        // the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_vip_locations, null);
        bindViews(view);
        tintCitySpinner(view);
        return view;
    }

    private void bindViews(View view) {
        customAddonView = view.findViewById(R.id.wallet_dlg_custom_addon_view);
        locationsContainer = view.findViewById(R.id.llLocations);
        nearbyContainer = view.findViewById(R.id.wallet_dlg_nearby_cntnr);
        cityContainer = view.findViewById(R.id.rlCityContainer);
        // The row is only shown and made clickable when the location provider was on at creation
        // time; otherwise it keeps its layout visibility.
        if (nearbyEnabled) {
            nearbyContainer = view.findViewById(R.id.wallet_dlg_nearby_cntnr);
            nearbyContainer.setVisibility(View.VISIBLE);
            nearbyContainer.setOnClickListener(this);
        }
        nearbySwitch = view.findViewById(R.id.wallet_switch_loc);
        setupSwitchTint();
        nearbySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on shows distance order and resets the spinner to all cities;
                // turning it off shows the full name-sorted list.
                if (isChecked) {
                    nearbySwitch.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                    nearbySwitch.setText("Nearby On");
                    showNearbyLocations();
                } else {
                    nearbySwitch.setTextColor(ContextCompat.getColor(mActivity, R.color.col_switch_off));
                    nearbySwitch.setText("Nearby Off");
                    showAllLocations();
                }
            }
        });
        citySpinner = view.findViewById(R.id.wallet_dialog_loc_spinner);
        setupCitySpinner();
        // Must run before setupMembershipMenu, because buildProfileSnapshot changes the recycler's
        // visibility, and before showAllLocations, which sets its adapter.
        setupRecycler(view);
        setupMembershipMenu();
        showAllLocations();
    }

    /**
     * The first state row matches an unchecked switch (negated attribute) and the second a checked
     * one, so each color array lists the off color then the on color.
     */
    private void setupSwitchTint() {
        colorStates = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        thumbColors = new int[]{
                -3355444,
                mActivity.getAccentColor2()
        };
        trackColors = new int[]{
                0x4DCCCCCC,
                (mActivity.getAccentColor2() & 0x00FFFFFF) | 0x4D000000
        };
        nearbySwitch.setTrackTintList(new ColorStateList(colorStates, trackColors));
        nearbySwitch.setThumbTintList(new ColorStateList(colorStates, thumbColors));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        UiCommandBuilder commandBuilder = new UiCommandBuilder();
        HomeTabData temp = null;
        try {
            // If cloning fails temp stays null, and the command is still sent with null tab data.
            temp = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        commandBuilder.setHomeTabData(temp);
        switch (item.getItemId()) {
            case 0:
                commandBuilder.setTopBarTitle("Transaction History");
                HomeTabNavigator.sendFragmentNameMessage(mActivity, commandBuilder.getBundle(), VipHistoryFragment.class);
                return true;
            case 1:
                commandBuilder.showTopBarRightIcon().setTopBarTitle("Profile");
                HomeTabNavigator.sendFragmentNameMessage(mActivity, commandBuilder.getBundle(), VipProfileFragment.class);
                return true;
            default:
                return false;
        }
    }

    /**
     * Only membership mode adds extra UI: the profile snapshot above the list and an overflow
     * button in the top bar; the other modes show just the list.
     */
    private void setupMembershipMenu() {
        switch (lastScreen) {
            case modeDefault:
                break;
            case modeMembership:
                buildProfileSnapshot();
                setupMenuButton();
                setupPopupMenu(menuButton);
                break;
            case modeReservation:
                break;
            case modeRedeem:
                break;
            case modeSpendLoyalty:
                break;
        }
    }

    private void buildProfileSnapshot() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_vip_profile_snapshot, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixel values, not converted from dp.
        params.setMargins(16, 20, 16, 20);
        view.setLayoutParams(params);
        TextView tvSnapShotName = view.findViewById(R.id.view_vip_snapshot_name);
        tvSnapShotName.setText(mActivity.getFanModel2().getName());
        ImageView snapShotImg = view.findViewById(R.id.view_vip_snapshot_img);

        Glide.with(this)
                .load(mActivity.getFanModel2().getPhoto())
                .apply(new RequestOptions()
                        .error(R.drawable.no_image_logo)
                        .placeholder(R.drawable.no_image_logo))
                .into(snapShotImg);
        ImageView snapShotIcon = view.findViewById(R.id.view_vip_snapshot_membership_icn);

        Glide.with(this)
                .load(mActivity.getFanModel2().getVipGroup().getGroupIcon())
                .apply(new RequestOptions()
                        .error(R.drawable.no_image_logo)
                        .placeholder(R.drawable.no_image_logo))
                .into(snapShotIcon);

        TextView snapShotMembership = view.findViewById(R.id.view_vip_snapshot_membership);
        snapShotMembership.setText(mActivity.getFanModel2().getVipGroup().getName());
        FanModel userModel = mActivity.getFanModel2();
        String startDate = userModel.getStartDate();
        String endDate = userModel.getEndDate();
        StringBuilder builder = new StringBuilder();
        // For an active member the status line reads "Valid from ... to ..." when both dates
        // exist, or only "Valid from ..." with a start date, and the location controls stay
        // visible.
        if (userModel.isActiveMember()) {
            if (!SnapTextUtil.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                // full range
                builder.append("Valid from: ").append(Utility.convertDate(startDate, "dd MMM yy"))
                        .append(" to: ")
                        .append(Utility.convertDate(endDate, "dd MMM yy"));
            } else if (!SnapTextUtil.isEmpty(startDate)) {
                // start date only
                builder.append("Valid from: ").append(Utility.convertDate(startDate, "dd MMM yy"));
            }
            locationsRecycler.setVisibility(View.VISIBLE);
            nearbyContainer.setVisibility(View.VISIBLE);
            citySpinner.setVisibility(View.VISIBLE);
            cityContainer.setVisibility(View.VISIBLE);
        } else {
            if (!SnapTextUtil.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                // end date only
                builder.append("Expired on: ").append
                        (Utility.convertDate(endDate, "dd MMM yy"));
            } else {
                // expired, no range
                builder.append("Expired");
            }
            // For an inactive member the list, nearby row and city filter are hidden, so no
            // location can be picked from this screen.
            locationsRecycler.setVisibility(View.GONE);
            nearbyContainer.setVisibility(View.GONE);
            citySpinner.setVisibility(View.GONE);
            cityContainer.setVisibility(View.GONE);
        }
        TextView snapShotStatus = view.findViewById(R.id.view_vip_snapshot_membership_status);
        snapShotStatus.setText(builder.toString());
        // The status text is green for an active membership and red otherwise.
        snapShotStatus.setTextColor(ContextCompat.getColor(mActivity, userModel.isActiveMember() ? R.color.green_700 :
                R.color.red_700));
        TextView snapShotPhone = view.findViewById(R.id.view_vip_snapshot_phone);
        snapShotPhone.setText(userModel.getMobileNumber());
        // Tapping the snapshot opens the profile screen with a clone of the tab data; if cloning
        // fails the command carries no tab data.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommandBuilder commandBuilder = new UiCommandBuilder();
                try {
                    commandBuilder.setHomeTabData(homeTabData.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                HomeTabNavigator.sendFragmentNameMessage(mActivity, commandBuilder.getBundle(),
                        VipProfileFragment.class);
            }
        });

        addSnapshotView(view);
    }

    private void setupRecycler(View view) {
        // The decoration does no drawing of its own; on every draw it sets the recycler's padding
        // to 16 px left and right, 8 px top and none at the bottom.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            int paddingLeft = 16;
            int paddingRight = 16;
            int paddingTop = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }
        };
        locationsRecycler = view.findViewById(R.id.locations_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false);
        locationsRecycler.setLayoutManager(manager);
        locationsRecycler.addItemDecoration(decoration);
    }

    /**
     * A new adapter is built on each call, with this fragment as the callback that receives the
     * tapped location in onResult.
     */
    private void showLocations(ArrayList<LocationDataModel> locations) {
        locationsAdapter = new WalletLocationAdapter(mActivity, locations, this);
        locationsRecycler.setAdapter(locationsAdapter);
    }

    private void setupCitySpinner() {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(mActivity, R.layout.row_simple_spinner_item,
                        cityNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(adapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "all cities" label, which maps to the full list; any other
                // position gives that city's locations in name order.
                String city = cityNames.get(position);
                ArrayList<LocationDataModel> locations = locationsByCity.get(city);
                // With nearby on, the city's outlets stay sorted by distance; turning it on resets
                // the spinner to all cities, and that reset lands here.
                showLocations(nearbySwitch.isChecked() ? sortByDistance(locations) : locations);
                // This clears the switch's selected state; its checked state, which decides the
                // sort, is left as it is.
                nearbySwitch.setSelected(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void tintCitySpinner(View view) {
        // Only the spinner's background tint is changed, to a fixed color resource rather than the
        // activity's accent color.
        ViewCompat.setBackgroundTintList(citySpinner, ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.oranges_500)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallet_dialog_close:
                break;
            case R.id.wallet_dlg_nearby_cntnr:
                // toggle the nearby switch
                nearbySwitch.setChecked(!nearbySwitch.isChecked());
                break;
        }
    }

    /**
     * Sorts a copy so the shared name-ordered list is left untouched; distances are compared as
     * Double values, nearest first.
     */
    protected ArrayList<LocationDataModel> sortByDistance(ArrayList<LocationDataModel> list) {
        ArrayList<LocationDataModel> temp = new ArrayList<>();
        temp.addAll(list);
        Collections.sort(temp, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel objLocationDataModel1,
                               LocationDataModel objLocationDataModel2) {
                return (Double.valueOf(objLocationDataModel1
                        .getDistanceFromCurLocCalculatedViaDevice2()))
                        .compareTo(Double.valueOf(objLocationDataModel2
                                .getDistanceFromCurLocCalculatedViaDevice2()));
            }
        });
        return temp;
    }

    private void showNearbyLocations() {
        showLocations(sortByDistance(locations));
        // Selecting index 0 also triggers the spinner listener, which shows the full list again in
        // distance order because the switch is now checked.
        citySpinner.setSelection(0);
    }

    private void showAllLocations() {
        showLocations(locations);
    }

    /**
     * Sorts in place and returns the same list; case-insensitive, so "apex" comes before "Bistro".
     */
    private ArrayList<String> sortCityNames(ArrayList<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return String.CASE_INSENSITIVE_ORDER.compare(first, second);
            }
        });
        return list;
    }

    /**
     * Sorts the passed list in place and returns it; String.CASE_INSENSITIVE_ORDER throws if a
     * location's name is null.
     */
    private ArrayList<LocationDataModel> sortLocationsByName(ArrayList<LocationDataModel> list) {
        Collections.sort(list, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel first, LocationDataModel second) {
                return String.CASE_INSENSITIVE_ORDER.compare(first.getName(), second.getName());
            }
        });
        return list;
    }

    /**
     * Allow custom addon view
     *
     * @param customView View that needs to be added to the dialog
     */
    public void addSnapshotView(View customView) {
        // A null view hides the addon container instead of adding anything to it.
        if (customView != null)
            customAddonView.addView(customView);
        else
            customAddonView.setVisibility(View.GONE);
    }

    @Override
    public void onResult(Object result) {
        LocationDataModel selectedLdm = (LocationDataModel) result;
        switch (lastScreen) {
            case modeDefault:
                handleLocationClick(selectedLdm);
                break;
            case modeMembership:
                // The location is stored with the API service before the privilege fetch, and the
                // dashboard opens only once that fetch succeeds; a failure leaves the user on this
                // screen.
                VipApiService.setLocation(selectedLdm);
                VipApiService.fetchPrivilegeList(mActivity, selectedLdm.getId() + "", mActivity.getFanId2(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        openLocationScreen(VipDashboardFragment.class, selectedLdm.getId() + "", homeTabData.getTabCustomName());
                    }

                    @Override
                    public void onFailure(Object o) {

                    }
                });
                // track
                Map<String, String> properties = new HashMap<>();
                properties.put("membership_id", mActivity.getFanId2());
                properties.put("location_id", selectedLdm.getId() + "");
                properties.put("location_name", selectedLdm.getCity());
                AnalyticsTracker.getInstance(mActivity).addEvent("Membership Location Selected", properties);
                break;
            case modeReservation:
                handleLocationClick(selectedLdm);
                break;
            case modeRedeem:
                handleLocationClick(selectedLdm);
                break;
            case modeSpendLoyalty:
                handleLocationClick(selectedLdm);
                break;
        }
    }

    /**
     * Sends the target screen class with a bundle holding the location id, a title and a clone of
     * the tab data; if cloning throws, neither the title nor the tab data is set.
     */
    private void openLocationScreen(Class classToOpen, String locationId, String vipMembershipGroupName) {
        UiCommandBuilder commandBuilder = new UiCommandBuilder();
        commandBuilder.putString("location_id", locationId);
        try {
            HomeTabData temp = homeTabData.clone();
            commandBuilder.setTopBarTitle(vipMembershipGroupName).setHomeTabData(temp);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        HomeTabNavigator.sendFragmentNameMessage(mActivity, commandBuilder.getBundle(),
                classToOpen);
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        // Saves the location list from the arguments, not the filtered and sorted field, so
        // onCreate filters and sorts it again after a restore; getArguments must not be null here.
        outState.putParcelableArrayList("bundle_location_array", getArguments().getParcelableArrayList("bundle_location_array"));
        outState.putInt("bundle_last_screen", lastScreen);
        super.onSaveInstanceState(outState);
    }

    private void handleLocationClick(LocationDataModel ldm) {
        getActivity().getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", 0);
        Message msg = new Message();
        // The bundle is handed to the activity's handler, which uses the "PROPERTY_FRAGMENT_NAME"
        // entry to decide which child screen to open.
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle b = new Bundle();
        b.putParcelable("LOCATION_DATA_MODEL", ldm);
        switch (lastScreen) {
            case modeDefault:
                b.putParcelable("LOCATION_DATA_MODEL", ldm);
                // In default mode the tapped location opens either the about-app screen or the
                // location details screen, depending on the app's about-app mode.
                if (mActivity.app.isAboutAppMode()) {
                    b.putString("PROPERTY_FRAGMENT_NAME", AboutAppFragment.class.getName());
                } else {
                    b.putString("PROPERTY_FRAGMENT_NAME", LocationDetailsFragment.class.getName());
                }
                b.putParcelable("HOME_TAB_DATA", homeTabData);
                msg.obj = b;
                mActivity.handler.sendMessage(msg);
                break;
            case modeMembership:
                break;
            case modeReservation:
                double lastReserve = app.getLastReservationTime();

                // Taps are blocked while isClickValid rejects the last reservation time against a
                // 15000 ms window; e.g. a reservation 4200 ms ago gives (15000 - 4200) / 1000 =
                // 10.8, cast to 10.
                if (!Utility.isClickValid(lastReserve, (clickBlockMs * 15))) {

                    String remainingTime = (int) ((lastReserve + (clickBlockMs * 15) - System.currentTimeMillis())
                            / (double) (clickBlockMs)) + "";

                    // The remaining whole seconds replace the "$$$" token in the localized warning
                    // text.
                    String msgReserve = app.getString(R.string.toast_reservation_blocker).replace("$$$", remainingTime);
                    ToastUtils.showLongToast(mActivity, msgReserve);
                    return;
                }

                // A signed-out user is sent to login instead, and the reservation form is not
                // opened.
                if (!UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
                    UserController.getInstance(mActivity).openLoginSectionAsChild(
                            mActivity);
                } else {
                    b.putString("PROPERTY_FRAGMENT_NAME", ReservationFormFragment.class.getName());
                    b.putParcelable("HOME_TAB_DATA", homeTabData);
                    msg.obj = b;
                    mActivity.handler.sendMessage(msg);
                }
                break;
            case modeRedeem:
                double lastRedeem = app.getLastRedeemTime();

                // Uses the same 15000 ms throttle as reservations, measured from the last redeem
                // time.
                if (!Utility.isClickValid(lastRedeem, (clickBlockMs * 15))) {

                    String remainingTime = (int) ((lastRedeem + (clickBlockMs * 15) - System.currentTimeMillis())
                            / (double) (clickBlockMs)) + "";

                    String msgRedeem = app.getString(R.string.toast_redemption_blocker).replace("$$$", remainingTime);
                    ToastUtils.showLongToast(mActivity, msgRedeem);
                    return;
                }
                // Kept in a field because resultHandler puts it into the congratulations screen's
                // arguments once the reply arrives.
                locationName = ldm.getName() + ", " + ldm.getBranch();
                String id = mActivity.getFanId2();
                // The request is only sent when the device is online and a fan id is present;
                // otherwise only a toast is shown.
                if (Utility.isOnline(getActivity()) && id != null && !id.isEmpty()) {
                    String redeemUrl = "https://api.backend.example/v2/" + "rewards/redeem_reward.json" +
                            "?fan_id=" + id +
                            "&mobapp_id=" + app.getMobileAppId() +
                            "&device_id=" + Utility.getUniqueIdentifierOfDevice(mActivity) +
                            "&reward_id=" + redeemId +
                            "&location_id=" + ldm.getId();
                    final ResultCallback attachBarCodeAsyncCallback = new ResultCallback() {
                        @Override
                        public void onFailure(Object result) {

                        }

                        @Override
                        public void onSuccess(Object result) {
                            // A null reply is posted as what 0 and a non-null one as what -1 with
                            // its text; the event is logged first, with "null" as its result for
                            // an empty reply.
                            if (resultHandler != null) {
                                Message msg = new Message();
                                if (result == null) {
                                    msg.what = 0;
                                } else {
                                    msg.what = -1;
                                    Bundle data = new Bundle();
                                    data.putString("RESULT", result.toString());
                                    msg.setData(data);
                                }

                                Map<String, String> properties = new HashMap<>();
                                properties.put("result", String.valueOf(result));
                                AnalyticsTracker.getInstance(mActivity).addEvent("Redeem Points", properties);
                                resultHandler.sendMessage(msg);
                            }
                        }
                    };

                    app.executeAsync(mActivity, redeemUrl, attachBarCodeAsyncCallback, null);

                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
                break;
            case modeSpendLoyalty:
                if (!UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
                    UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
                } else {
                    b.putString("PROPERTY_FRAGMENT_NAME", LoyaltyListFragment.class.getName());
                    // Opens the loyalty list for this location: an empty list goes under
                    // "POSITION" and the location id under "POSITION2", next to the "Flag" value.
                    b.putParcelableArrayList("POSITION", new ArrayList<>());
                    b.putInt("POSITION2", ldm.getId());
                    b.putBoolean("Flag", true);
                    b.putParcelable("HOME_TAB_DATA", homeTabData);
                    msg.obj = b;
                    mActivity.handler.sendMessage(msg);
                }
                break;
        }
    }

    private void setupPopupMenu(View view) {
        // The menu is anchored to the overflow button, so it must be created after setupMenuButton
        // has made that button.
        popupMenu = new PopupMenu(view.getContext(), view);
        try {
            for (int i = 0; i < menuTitles.length; i++) {
                String menuTitle = menuTitles[i];
                // Group, id and order are all the title's index, which is what onMenuItemClick
                // switches on.
                popupMenu.getMenu().add(i, i, i, menuTitle).setActionView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.setOnMenuItemClickListener(this);

    }

    private void setupMenuButton() {
        menuButton = new ImageView(mActivity);
        menuButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
        menuButton.setAdjustViewBounds(true);
        // The button is 32 dp square, converted to pixels for the layout params.
        menuButton.setLayoutParams(new ViewGroup.LayoutParams(DimensionUtil.dpToPx(32.0F), DimensionUtil.dpToPx(32.0F)));
        menuButton.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the popup once it has been built and has titles; otherwise a short toast
                // is shown instead.
                if (popupMenu != null && menuTitles.length > 0) {
                    popupMenu.show();
                } else {
                    ToastUtils.showShortToast(mActivity, mActivity.getString(R.string.toast_fetching_filters));
                }
            }
        });

        // The button goes into the activity's top bar rather than into this fragment's own layout.
        mActivity.navigationController.addTopBarView(menuButton);
    }
}

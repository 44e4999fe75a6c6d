/*
 * Lets the user choose a store location for the current order type (delivery, pickup or dine-in),
 * then opens that store's catalog through CatalogFacade. Creating the view wires the widgets and
 * starts one location load. For delivery, the saved order-later slot is restored first. Each load
 * posts to the server and matches the returned ids against the locations CatalogFacade already
 * holds. computeLocationState then sets the shared count and open flags, which updateLayoutState
 * turns into either the message page or the list page of the flipper. Picking a store ends in
 * selectLocation, while choosing a delivery slot stores it in the order preferences and reloads
 * the locations.
 */
package com.galnevel.sections.catalog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.widgets.SpacingItemDecoration;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.location.LocationProvider;
import com.galnevel.location.LocationTracker;
import com.galnevel.sections.catalog.orderlater.OrderLaterDialog;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.sections.catalog.entity.orderlater.PojoSlots;
import com.galnevel.sections.catalog.entity.orderlater.SlotsData;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the buttons wired in setupViews and dispatches on view id in
 * onClick. Most fields below are rewritten on each location load and then read by the layout code,
 * so the order in which loadLocations calls its steps matters.
 */
public class LocationMenuFragment extends TopBarScreen implements View.OnClickListener {

    private static final String TAG = "g";
    private boolean addressLast;
    /**
     * Comes from the arguments or the saved state. It picks the server endpoint, the distance and
     * open flags that are used, and which layout rules apply.
     */
    private CatalogFacade.OrderType orderType;
    private HomeTabData homeTabData;
    /**
     * Keys are trimmed city names plus the localized 'all' string, and each value holds that
     * city's locations. buildCityGroups rebuilds the map from scratch on every load.
     */
    private HashMap<String, List<LocationDataModel>> locationsByCity;//made this for segregating location by city
    private RecyclerView locationsList;
    private List<LocationDataModel> locations;
    /**
     * Names shown in the city picker. The 'all' entry comes first, but only when two or more
     * cities exist, followed by the cities in case-insensitive order. The list is empty when no
     * locations loaded.
     */
    private ArrayList<String> cityNames;
    private EditText searchInput;
    private LocationListAdapter adapter;
    private LinearLayout citySpinnerParent;
    /**
     * Key into locationsByCity for the list currently shown; a search scoped to one city reads it.
     */
    private String selectedCity;
    private LinearLayout deliveryTimeLayout;
    private TextView deliveryTimeText;
    private AppCompatButton laterButton;
    private TextView detectedAddressText;
    /**
     * Address sent with the delivery request. A null value or an empty display address puts
     * delivery into the locate-me state. It is replaced when the address dialog returns.
     */
    CurrentDeliveryAddressData deliveryAddress;
    private AppCompatButton seeMenuButton;
    private ImageView searchCloseButton;
    private boolean hasNoLocations;
    private boolean hasSingleLocation;
    LocationProvider locationProvider;
    /**
     * Set when the user opens the address dialog. It is cleared when a load completes or when the
     * dialog returns without RESULT_OK. shouldOpenMenuDirectly reads it.
     */
    private boolean locatingMe = false;
    /**
     * Once updateOrderLaterVisibility sets this from any location, that method no longer clears
     * it. Only the fetch response handling and the slot dialog change it afterwards.
     */
    private boolean orderLaterAvailable = false;
    private View timeAddressParent;
    private View addressLayout;
    /**
     * True when the app setting asks to pick the best location and at least one location loaded.
     * For several delivery locations it shows the best-location message instead of the list.
     */
    private boolean selectBestLocation;
    private boolean singleLocationOpen;
    private ViewFlipper rootFlipper;
    /**
     * Store targeted by the see-menu, later and check-timing buttons. It is the only location, or
     * the nearest one after the distance sort, and null when none loaded.
     */
    private LocationDataModel selectedLocation;
    private String locationsTitle;
    /**
     * Reused for each slot response; parseDeliverySlots clears it before filling it.
     */
    private List<SlotsData> slots = new ArrayList<>();
    /**
     * Chosen order-later date as 'yyyy-MM-dd', the pattern that updateDeliveryTimeText and
     * isSelectedDateToday parse.
     */
    private String selectedDate;
    /**
     * Chosen slot text. isSlotValid expects it to start with 'hour:minute' before a '-'. It is
     * sent together with the date as request headers.
     */
    private String selectedSlot;
    private boolean orderLater = false;
    /**
     * True when a saved slot passes restoreOrderLaterState's checks or the server reports
     * is_valid_cart. Together with openMenuDirectly, it makes the delivery fetch open the cart's
     * location directly.
     */
    private boolean validCart = false;
    /**
     * Read from the order preferences, default true, when the view is created. Later writes change
     * only the stored value, not this field.
     */
    private boolean openMenuDirectly = true;
    /**
     * Taken from the last parsed location response and sent as location_id when fetching delivery
     * slots. It stays empty until a response has been parsed.
     */
    private String availableLocationId = "";
    /**
     * True only when the app setting isTimingInLast is exactly '1'. It hides the delivery time row
     * and changes when a single closed store counts as closed.
     */
    private boolean timingInLast = false;
    /**
     * Set when the delivery response status is not '200'. updateLayoutState then skips every
     * location state and falls through to the no-store-at-this-address message.
     */
    private boolean addressError = false;
    private View checkTimingButton;
    private SharedPreferences prefs;

    /**
     * Picking a location from the list opens it straight away if the store is open for this order
     * type, or if AppConstants.WIPERR is set. Otherwise the timing dialog runs first, and order
     * later is turned on after the user confirms.
     */
    private ResultCallback locationSelectedCallback = new ResultCallback() {
        @Override
        public void onSuccess(final Object result) {
            final LocationDataModel location = (LocationDataModel) result;
            if(CatalogTimingUtility.isStoreOpenAtServerForThisType(orderType,location) || AppConstants.WIPERR){
                selectLocation(location);
            }
            else {
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        selectLocation(location);
                        // selectLocation may only open the cart-change confirmation, so this flag
                        // is set before the user has answered it.
                        CatalogFacade.setOrderLater(true);
                    }

                    @Override
                    public void onFailure(Object result) {

                    }
                };

                // The dialog receives both the facade's current order type and this fragment's
                // orderType. Its failure callback does nothing, so the list stays as it was.
                CatalogTimingUtility.initTimingDialog(mActivity,CatalogFacade.getCurrentOrderType(),location, callback,orderType);
            }
        }

        @Override
        public void onFailure(Object result) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addressLast = mActivity.getMobAppSettings().is_address_last();

        // The same preferences object the rest of the class edits for the slot cache, the
        // order-later flag and the chosen date and time.
        prefs = mActivity.app.getOrderPreferences();

        locationProvider = new LocationProvider(mActivity);

        Utility.disableWindowResizing(getActivity());

        // On restore, the saved tab data is also pushed back into CatalogFacade. The fresh path
        // leaves the facade as it is and needs arguments that carry both keys.
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            orderType = (CatalogFacade.OrderType) savedInstanceState.getSerializable("catalogue_order_type");
            CatalogFacade.initCatalogData(mActivity, homeTabData);
        } else {
            Bundle bundle = getArguments();
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            orderType = (CatalogFacade.OrderType) bundle.getSerializable("catalogue_order_type");
        }

        locationsByCity = new HashMap<>();
        locations = new ArrayList<>();
        cityNames = new ArrayList<>();
        // May be null; for delivery, updateLayoutState then shows the locate-me state.
        deliveryAddress = CatalogFacade.getDeliveryAddress();
        locationsTitle = CatalogFacade.getLocationsTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.catalogue_new_location_filters, container, false);
        rootFlipper = (ViewFlipper) rootView.findViewById(R.id.rootFlipper);
        locationsList = (RecyclerView) rootView.findViewById(R.id.locationsListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        locationsList.setLayoutManager(layoutManager);
        locationsList.addItemDecoration(new SpacingItemDecoration(8));
        adapter = new LocationListAdapter(mActivity, orderType);
        // Read before any load, so fetchLocations and shouldOpenMenuDirectly see the stored value
        // from when the view was created.
        openMenuDirectly = mActivity.app.getOrderPreferences().getBoolean("openMenuDirectly",true);
        timingInLast = mActivity.getMobAppSettings().isTimingInLast().equals("1");
        locationsList.setAdapter(adapter);
        // setupViews has to run before any load, because the load callbacks write to the views it
        // looks up, such as deliveryTimeLayout.
        setupViews();
        // The cached slot response is dropped on each view creation, so the first tap on the
        // delivery time row fetches fresh slots.
        clearSavedSlots();
        // Both branches end in exactly one loadLocations call. For delivery, the saved order-later
        // date and slot are restored first so the request can carry them.
        if (orderType == CatalogFacade.OrderType.DELIVERY) {
            restoreOrderLaterState();
        } else {
            loadLocations();
        }


        return rootView;
    }

    /**
     * Fetches locations for the current address or device position. It then refreshes the
     * order-later row, recomputes the location flags and redraws the layout, in that order,
     * because the layout reads the flags that computeLocationState sets.
     */
    private void loadLocations() {
        fetchLocations(deliveryAddress, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Replaces the list object; computeLocationState rebuilds locationsByCity from it.
                locations = (List<LocationDataModel>) result;
                updateOrderLaterVisibility();
                computeLocationState();
                updateLayoutState();

                if (orderType == CatalogFacade.OrderType.DELIVERY) {

                    // The click routes through onClick to selectLocation(selectedLocation). Only
                    // the stored preference is cleared, so later view creations skip this step,
                    // while the field keeps its value for this view.
                    if (shouldOpenMenuDirectly()) {
                        rootView.findViewById(R.id.btn_delivery_see_menu).performClick();
                        mActivity.app.getOrderPreferences().edit().putBoolean("openMenuDirectly",false).apply();
                    }
                }

                // This callback is not called when fetchLocations returns early, when the request
                // fails, or when it opens the cart's location directly. In those cases locatingMe
                // and the layout keep their earlier values.
                locatingMe = false;
            }

            @Override
            public void onFailure(Object result) {

            }
        });
    }

    /**
     * Shows the delivery time row only when some location offers order later and timing is not
     * deferred to last. For example, with timingInLast true the row stays hidden even if every
     * location offers order later.
     */
    private void updateOrderLaterVisibility() {
        if (!orderLaterAvailable) {
            for (LocationDataModel model : locations) {
                if (model.isOrderLaterAvailable()) {
                    orderLaterAvailable = true;
                    break;
                }
            }
        }
        if (orderLaterAvailable && !timingInLast) {
            deliveryTimeLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts locations by distance, groups them by city, builds the picker names and applies them
     * through setupCityPicker.
     */
    private void buildCityGroups() {
        locationsByCity.clear();
        cityNames.clear();
        sortByDistance(locations,orderType);
        // The "all" entry starts as the same list object as locations; setupCityPicker sorts a
        // copy of it by name, so locations keeps its distance order.
        locationsByCity.put(mActivity.getString(R.string.all), locations);
        // Each location joins its trimmed city's list in distance order. Example: A in 'Pune', B
        // in 'Mumbai' and C in ' Pune' give Pune → [A, C], Mumbai → [B] and 'all' → [A, B, C].
        for (int j = 0; j < locations.size(); j++) {
            String city = locations.get(j).getCity().trim();
            List<LocationDataModel> temp;
            if (locationsByCity.containsKey(city)) {
                temp = locationsByCity.get(city);
            } else {
                temp = new ArrayList<>();
            }
            temp.add(locations.get(j));
            locationsByCity.put(city, temp);
        }

        // The 'all' key is removed before counting. A single city therefore gives a cityNames list
        // of just that city with no 'all' entry, and zero locations give an empty cityNames.
        ArrayList<String> temp = new ArrayList<>(locationsByCity.keySet());
        if (temp.contains(mActivity.getString(R.string.all)))
            temp.remove(mActivity.getString(R.string.all));
        if (temp.size() > 1)
            cityNames.add(mActivity.getString(R.string.all));
        temp = sortCityNames(temp);
        cityNames.addAll(temp);
        setupCityPicker();
    }

    /**
     * Looks up the widgets, installs the search and click listeners and applies the theme. Both
     * the search bar and the detected-address block start hidden until updateLayoutState decides.
     */
    private void setupViews() {
        searchInput = (EditText) rootView.findViewById(R.id.EditText_search);
        checkTimingButton = rootView.findViewById(R.id.btn_delivery_check_timing);
        seeMenuButton = (AppCompatButton) rootView.findViewById(R.id.btn_delivery_see_menu);
        laterButton = (AppCompatButton) rootView.findViewById(R.id.btn_delivery_later);
        citySpinnerParent = (LinearLayout) rootView.findViewById(R.id.LinearLayout_spinnerParent);
        searchInput.setHint("Search ");
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only IME_NULL, the action reported for the Enter key, runs the search. Other
                // editor actions return false and are left to the system.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    List<LocationDataModel> tempSearchedLocation = new ArrayList<>();
                    List<LocationDataModel> tempAllLocation = null;
                    // Search scope: with the address-last setting, or for pickup and dine-in, it
                    // searches the selected city's list. For delivery without that setting, it
                    // searches a copy of all locations.
                    if (mActivity.getMobAppSettings().is_address_last() || orderType == CatalogFacade.OrderType.PICKUP || orderType == CatalogFacade.OrderType.DINE_IN) {
                        tempAllLocation = locationsByCity.get(selectedCity);

                    } else if (orderType == CatalogFacade.OrderType.DELIVERY && !mActivity.getMobAppSettings().is_address_last()) {
                        tempAllLocation = new ArrayList<>();
                        tempAllLocation.addAll(locations);
                    }
                    String query = searchInput.getText().toString().trim();
                    // An empty query restores the whole scope list unfiltered.
                    if (query.length() == 0) {
                        showLocations(tempAllLocation);
                    } else {
                        AppLogger.info(this.getClass().getSimpleName(), "Query : " + query);
                        for (int i = 0; i < tempAllLocation.size(); i++) {
                            // A location matches when the trimmed, lower-cased query is a
                            // substring of its city, name, tags or branch; for example, 'ark'
                            // matches a name such as 'Park Street'.
                            if (tempAllLocation.get(i).getCity().trim().toLowerCase().contains(query.trim().toLowerCase()) || tempAllLocation.get(i).getName().trim().toLowerCase().contains(query.trim().toLowerCase()) || tempAllLocation.get(i).getTags().toLowerCase().contains(query.trim().toLowerCase()) || tempAllLocation.get(i).getBranch().toLowerCase().contains(query.trim().toLowerCase()))
                                tempSearchedLocation.add(tempAllLocation.get(i));

                        }
                        // With no match, a toast appears and the list keeps showing its previous
                        // rows.
                        if (tempSearchedLocation.size() == 0) {
                            Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
                        } else {
                            // Matches are sorted by name; the sort acts on this new list, not on
                            // the source lists.
                            showLocations(sortByName(tempSearchedLocation));

                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });
        deliveryTimeLayout = (LinearLayout) rootView.findViewById(R.id.llDeliveryTime);
        deliveryTimeText = (TextView) rootView.findViewById(R.id.tvDeliveryTime);
        searchCloseButton = (ImageView) rootView.findViewById(R.id.ImageView_searchClose);
        timeAddressParent = rootView.findViewById(R.id.time_address_parent);
        addressLayout = rootView.findViewById(R.id.ll_address);
        detectedAddressText = (TextView) rootView.findViewById(R.id.tv_delivery_detected_address);
        searchCloseButton.setOnClickListener(this);
        // Row taps go through locationSelectedCallback, which checks opening hours before
        // selecting.
        adapter.setListener(locationSelectedCallback);
        rootView.findViewById(R.id.btn_delivery_locate_me).setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        deliveryTimeLayout.setOnClickListener(this);
        checkTimingButton.setOnClickListener(this);
        seeMenuButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        applyThemeColors();
        hideDetectedAddressView();
        hideSearchView();
    }

    /**
     * Tints the see-menu and later buttons with accent color 2 and draws the locate-me button as a
     * 2-pixel accent outline with a transparent fill. The casts need that button's background to
     * be a GradientDrawable, which is what a shape drawable gives. onResume and showLayoutState
     * call this again.
     */
    private void applyThemeColors(){

        ImageView imTarget = (ImageView) rootView.findViewById(R.id.imLocateMe);
        TextView tvLocateMe = (TextView) rootView.findViewById(R.id.tvLocateMe);
        View btnDeliveryLocateMe = rootView.findViewById(R.id.btn_delivery_locate_me);
        ViewCompat.setBackgroundTintList(seeMenuButton, ColorStateList.valueOf(mActivity.getAccentColor2()));
        seeMenuButton.setTextColor(mActivity.getAccentTextColor2());
        ViewCompat.setBackgroundTintList(laterButton, ColorStateList.valueOf(mActivity.getAccentColor2()));
        laterButton.setTextColor(mActivity.getAccentTextColor2());
        ((GradientDrawable) btnDeliveryLocateMe.getBackground())
                .setStroke(2,mActivity.getAccentColor2());
        imTarget.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_detect),mActivity.getAccentColor2()));
        tvLocateMe.setTextColor(mActivity.getAccentColor2());
        ((GradientDrawable)btnDeliveryLocateMe.getBackground()).setColor(ContextCompat.getColor(mActivity,R.color.transparent));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null) {
            adapter.refresh();
        }
        applyThemeColors();
    }

    private void showLocations(List<LocationDataModel> locations) {
        adapter.setLocations(locations);
    }

    /**
     * Sorts in place, ignoring case, and returns the same list; 'pune', 'Mumbai', 'delhi' become
     * 'delhi', 'Mumbai', 'pune'.
     */
    private ArrayList<String> sortCityNames(ArrayList<String> cityList) {
        Collections.sort(cityList, new Comparator() {
            public int compare(Object o1, Object o2) {
                String x1 = (String) o1;
                String x2 = (String) o2;
                return String.CASE_INSENSITIVE_ORDER.compare(x1, x2);
            }
        });
        return cityList;
    }

    /**
     * Sorts in place by name, ignoring case, and returns the same list. Passing a shared list such
     * as locations therefore reorders it for every holder.
     */
    protected List<LocationDataModel> sortByName(List<LocationDataModel> locationDataModels) {
        Collections.sort(locationDataModels, new Comparator() {
            public int compare(Object o1, Object o2) {
                LocationDataModel x1 = (LocationDataModel) o1;
                LocationDataModel x2 = (LocationDataModel) o2;
                return String.CASE_INSENSITIVE_ORDER.compare(x1.getName(), x2.getName());
            }
        });
        return locationDataModels;
    }

    /**
     * Sorts in place, ascending, by the server distance that parseLocations stored for the
     * fragment's order type. Distances 3.2, 0.8 and 1.5 come out as 0.8, 1.5, 3.2. Any other order
     * type compares equal, and because Collections.sort is stable the existing order is kept.
     */
    protected List<LocationDataModel> sortByDistance(List<LocationDataModel> locationDataModels, CatalogFacade.OrderType typeOfOrder) {
        Collections.sort(locationDataModels, new Comparator() {
            public int compare(Object o1, Object o2) {
                LocationDataModel x1 = (LocationDataModel) o1;
                LocationDataModel x2 = (LocationDataModel) o2;

                // The device-calculated distance is only logged; it plays no part in the ordering.
                AppLogger.info(this.getClass().getSimpleName(),x1.getName() + "  :" + x1.getDistanceFromCurLocCalculatedViaDevice2());
                AppLogger.info(this.getClass().getSimpleName(),x2.getName() + "  :" + x2.getDistanceFromCurLocCalculatedViaDevice2());

                switch (orderType) {
                    case DELIVERY:
                        return Double.valueOf(x1.getActualDistanceDelivery()).compareTo(Double.valueOf(x2.getActualDistanceDelivery()));

                    case DINE_IN:
                        return Double.valueOf(x1.getActualDistanceDineIn()).compareTo(Double.valueOf(x2.getActualDistanceDineIn()));

                    case PICKUP:
                        return Double.valueOf(x1.getActualDistancePickup()).compareTo(Double.valueOf(x2.getActualDistancePickup()));

                    default:
                        return 0;
                }
            }
        });
        return locationDataModels;
    }

    /**
     * Refreshes the list rows on a local BCAST_REFRESH_LOCATIONS broadcast. It is registered in
     * onStart and removed in onStop, so it only receives while the fragment is started.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BCAST_REFRESH_LOCATIONS")) {
                adapter.refresh();
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, new IntentFilter("BCAST_REFRESH_LOCATIONS"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the order type and tab data survive recreation. Locations are reloaded, and for
        // delivery the slot comes back from the order preferences.
        outState.putSerializable("catalogue_order_type", orderType);
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        super.onSaveInstanceState(outState);
    }

    public void hideSearchView(){
        rootView.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.GONE);
        AppLogger.info(TAG,"hideSearchView: typeOfOrder"+orderType);
    }
    public void showSearchView(){
        rootView.findViewById(R.id.LinearLayout_searchParent).setVisibility(View.VISIBLE);
        AppLogger.info(TAG,"showSearchView: typeOfOrder"+orderType);
    }
    public void hideDetectedAddressView(){
        timeAddressParent.setVisibility(View.GONE);
        AppLogger.info(TAG,"hideDetectedAddressView: typeOfOrder"+orderType);
    }
    /**
     * Does nothing when there is no display address, which leaves the block hidden. Each time the
     * block is shown, the encoded address is pushed to CatalogFacade as the selected address.
     */
    public void showDetectedAddress(){
        if (deliveryAddress == null || TextUtils.isEmpty(deliveryAddress.getDisplayAddress())) {
            return;
        }
        detectedAddressText.setText(deliveryAddress.getDisplayAddress());
        timeAddressParent.setVisibility(View.VISIBLE);
        CatalogFacade.setSelectedAddress(deliveryAddress.getSelectedAddressBase64());
    }

    /**
     * Results from AddressSelectionDialogFragment arrive here through setTargetFragment; the
     * request code is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleLocationResult(requestCode, resultCode, data);
    }

    private void handleLocationResult(int requestCode, int resultCode, Intent intent) {
        // On RESULT_OK the intent has to carry the new address under BUNDLE_RESPONSE_DATA. The
        // address is stored in CatalogFacade and the locations reload for it.
        if (mActivity.RESULT_OK == resultCode) {
            AppLogger.info(TAG, "validateCallbackFromServer: call success");
            deliveryAddress = intent.getParcelableExtra("BUNDLE_RESPONSE_DATA");
            CatalogFacade.setDeliveryAddress(false,deliveryAddress);
            loadLocations();
            AppLogger.info(TAG, "Location interface finished");
        } else {
            // On any other result, only the locating flag is cleared and the screen stays as it
            // was.
            locatingMe = false;
            AppLogger.info(TAG, "validateCallbackFromServer: call failed");
        }
    }

    /**
     * The cart keeps its location id as the address name, which fetchLocations parses as an
     * integer. This method therefore compares ids as strings, ignoring case.
     */
    private boolean isSelectedLocation(String id) {
        return CartManager.getInstance(mActivity).getAddressName().equalsIgnoreCase(id);
    }

    /**
     * Chooses one screen state from the flags that computeLocationState set. For delivery: no
     * address shows locate-me, and an address error skips every check and ends in the final
     * no-store state. Zero locations show nothing-delivering, one location shows closed or best,
     * and several show the list unless best-location selection is on. Pickup and dine-in show the
     * list. Flipper child 0 is the message page and child 1 is the list.
     */
    private void updateLayoutState() {
        hideDetectedAddressView();
        hideSearchView();

        boolean showLocate = false;
        boolean showClosed = false;
        boolean showMultiple = false;
        boolean showbestLocation = false;
        boolean showNoOrders = false;

        if (orderType == CatalogFacade.OrderType.DELIVERY) {
            if (deliveryAddress == null || TextUtils.isEmpty(deliveryAddress.getDisplayAddress())) {
                showLocate = true;
            } else if (!addressError) {
                if (hasNoLocations) {
                    showNoOrders = true;
                } else if (hasSingleLocation) {
                    // With order later available, a closed single store counts as closed only when
                    // timing is not deferred to last. For example, a closed store with order later
                    // available and timingInLast true gets the best-location state.
                    if (orderLaterAvailable ? (!timingInLast && !singleLocationOpen) : !singleLocationOpen) {
                        showClosed = true;
                    } else {
                        showbestLocation = true;
                    }
                } else if (!selectBestLocation) {
                    showMultiple = true;
                } else {
                    showbestLocation = true;
                }
            }

        } else {
            showMultiple = true;
        }

        if (showLocate) {
            showLayoutState(0);
            rootFlipper.setDisplayedChild(0);

        } else if (showClosed) {
            showLayoutState(1);
            showDetectedAddress();
            rootFlipper.setDisplayedChild(0);
        } else if (showMultiple) {
            // For delivery, the list hides the city picker and keeps the detected address visible.
            // The search bar appears only when there is more than one location.
            if (orderType == CatalogFacade.OrderType.DELIVERY) {
                if (locations.size() > 1) {
                    showSearchView();
                }
                showDetectedAddress();
                citySpinnerParent.setVisibility(View.GONE);
            } else {
                hideDetectedAddressView();
                if (locations.size() > 1) {
                    showSearchView();
                }
            }
            rootFlipper.setDisplayedChild(1);
        } else if (showbestLocation) {
            showDetectedAddress();
            showLayoutState(2);
            rootFlipper.setDisplayedChild(0);
        } else if (showNoOrders) {
            showLayoutState(4);
            showDetectedAddress();
            rootFlipper.setDisplayedChild(0);
        } else {
            showDetectedAddress();
            showLayoutState(3);
            rootFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Requests locations and passes the matched list to callback. Delivery sends the selected
     * address, plus slot headers when needed. Other order types send the app and tab ids, the
     * device position and a type code: 0 for dine-in, 1 for pickup, 2 for delivery. A null
     * callback means nothing is requested.
     */
    private void fetchLocations(CurrentDeliveryAddressData address, final ResultCallback callback) {
        if (callback == null) {
            return;
        }

        final List<LocationDataModel> results = new ArrayList<LocationDataModel>();
        if (orderType == CatalogFacade.OrderType.DELIVERY) {
            if (orderType == CatalogFacade.OrderType.DELIVERY) {
                // With no address it returns without calling back, so loadLocations leaves the
                // screen unchanged.
                if (deliveryAddress == null) {
                    return;
                } else {
                    ApiRequest apiRequest = new ApiRequest();
                    apiRequest.setResponseType(ApiRequest.BodyType.JSON);
                    apiRequest.addHeader("selected_address", deliveryAddress.getSelectedAddressBase64());
                    // Timing headers: a valid cart with openMenuDirectly sends the cart's location
                    // id plus the slot and date. Order later sends the slot and date only.
                    // Otherwise no timing is sent, which matches the 'Now' label.
                    if (validCart && openMenuDirectly) {
                        apiRequest.addHeader("location_id", CartManager.getInstance(mActivity).getAddressName());
                        apiRequest.addHeader("slot", selectedSlot);
                        apiRequest.addHeader("date", selectedDate);
                    } else if (orderLater) {
                        apiRequest.addHeader("slot", selectedSlot);
                        apiRequest.addHeader("date", selectedDate);
                    }

                    app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/shipping_addresses/return_locations.json", new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            AppLogger.info(TAG, "onSuccess: " + result);
                            JSONObject response = (JSONObject) result;
                            String status = "";
                            try {
                                // status and is_valid_cart are read from the 'result' object. If
                                // only is_valid_cart fails, status is already '200' and the
                                // catch's flags stand. If status itself fails, it stays empty and
                                // the non-200 branch below resets those flags.
                                status = new JSONObject(String.valueOf(response.get("result").toString())).getString("status");
                                validCart = new JSONObject(String.valueOf(response.get("result").toString())).getBoolean("is_valid_cart");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                validCart = false;
                                orderLaterAvailable = true;
                            }

                            addressError = false;
                            if (status.equals("200")) {
                                // A valid cart skips the list: the stored flag is cleared and the
                                // cart's location opens without calling back, so the layout is not
                                // redrawn.
                                if (validCart && openMenuDirectly) {
                                    mActivity.app.getOrderPreferences().edit().putBoolean("openMenuDirectly",false).apply();
                                    selectLocation(CatalogFacade.getLocationById(Integer.parseInt(CartManager.getInstance(mActivity).getAddressName())));

                                } else {
                                    results.addAll(parseLocations(response));
                                    callback.onSuccess(results);
                                }
                            } else {
                                // On a non-200 status the flags are reset and addressError is set
                                // before calling back, so updateLayoutState shows the no-store
                                // message. The server's message, or a generic one, is then shown
                                // as a toast.
                                validCart = false;
                                orderLaterAvailable = false;
                                addressError = true;
                                results.addAll(parseLocations(response));
                                callback.onSuccess(results);
                                String message = null;
                                try {
                                    message = new JSONObject(String.valueOf(response.get("result").toString())).getString("message");
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, "Some error occurred. Try Later.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // A request failure calls nothing back, so the screen keeps its previous
                        // state.
                        @Override
                        public void onFailure(Object result) {

                        }
                    }, apiRequest);
                }
            }
        } else {
            final LocationTracker tracker = LocationTracker.getInstance();
            Location location = tracker.getLocation();

            ApiRequest apiRequest = new ApiRequest().setResponseType(ApiRequest.BodyType.JSON)
                    .addHeader("mobapp_id", app.getMobileAppId())
                    .addHeader("apptab_id", homeTabData.get_id());

            // Coordinates are sent only when a fix exists and neither axis is exactly 0.
            if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                apiRequest.addHeader("latitude", location.getLatitude() + "")
                        .addHeader("longitude", location.getLongitude() + "");
            }

            if(orderType == CatalogFacade.OrderType.DINE_IN){
                apiRequest.addHeader("type","0");
            }
            else if(orderType == CatalogFacade.OrderType.PICKUP){
                apiRequest.addHeader("type","1");
            }
            else if(orderType == CatalogFacade.OrderType.DELIVERY){
                apiRequest.addHeader("type","2");
            }

            // This branch uses the activity's progress handler, while the delivery branch casts
            // the activity itself to ProgressHandler.
            app.executeWithProgress(mActivity.getProgressHandler(), "https://api.backend.example/v1/shipping_addresses/get_locations.json", new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    AppLogger.info(TAG, "onSuccess: " + result);
                    JSONObject response = (JSONObject) result;
                    results.addAll(parseLocations(response));
                    callback.onSuccess(results);
                }

                @Override
                public void onFailure(Object result) {

                }
            }, apiRequest);
        }

    }

    /**
     * Resets every flag first so nothing from the previous load carries over, then groups the
     * locations. buildCityGroups sorts locations by distance, so index 0 is the nearest store;
     * distances 2.0, 0.5 and 1.1 make the 0.5 store the selected one.
     */
    private void computeLocationState() {
        hasNoLocations = false;
        hasSingleLocation = false;
        selectedLocation = null;
        singleLocationOpen = false;
        selectBestLocation = false;
        buildCityGroups();

        if (locations.size() == 0) {
            hasNoLocations = true;
        } else if (locations.size() == 1) {
            hasSingleLocation = true;
            selectedLocation = locations.get(0);
            // With AppConstants.WIPERR set, the single store counts as open whatever the server
            // reported.
            if (AppConstants.WIPERR) {
                singleLocationOpen = true;
            } else {
                singleLocationOpen = CatalogTimingUtility.isStoreOpenAtServerForThisType(orderType, selectedLocation);
            }
            // selectBestLocation follows the app setting whenever at least one location exists,
            // and stays false when there are none.
            if (mActivity.getMobAppSettings().isSelectBestLocation()) {
                selectBestLocation = true;
            }
        } else {
            hasSingleLocation = false;
            singleLocationOpen = false;

            if (locations.size() > 0) {
                selectedLocation = locations.get(0);
            }
            if (mActivity.getMobAppSettings().isSelectBestLocation()) {
                selectBestLocation = true;
            }
        }
    }


    /**
     * Switching location goes through confirmLocationChange only when the cart has items from another
     * location. An empty cart, or the same location, switches immediately and opens the catalog.
     */
    private void selectLocation(final LocationDataModel location) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                CatalogFacade.selectLocation(location.getId(), mActivity);
                CatalogFacade.openTabScreen();
            }

            @Override
            public void onFailure(Object result) {
                Toast.makeText(mActivity, "please Select Any Other Location", Toast.LENGTH_SHORT).show();
            }
        };
        // An empty cart, or the store the cart already belongs to, switches at once. Otherwise the
        // user confirms through CatalogFacade.confirmLocationChange, and its failure shows the
        // toast above.
        if (CartManager.getInstance(mActivity).isCartEmpty() || isSelectedLocation(String.valueOf(location.getId()))) {
            callback.onSuccess(null);
        } else {
            CatalogFacade.confirmLocationChange(mActivity, callback, location);
        }
    }

    /**
     * Opens the address picker with request code 11, so its result comes back through
     * onActivityResult. The current address is passed as pre-selected when one exists.
     */
    private void openAddressDialog() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        if (deliveryAddress != null) {
            bundle.putString("PRE_SELECTED_ADDRESS", deliveryAddress.getSelectedAddressBase64());
        }
        AddressSelectionDialogFragment dialogFragment = new AddressSelectionDialogFragment();
        dialogFragment.setArguments(bundle);
        dialogFragment.setTargetFragment(this, 11);
        dialogFragment.show(getFragmentManager(), "ManageAddressDialog");
    }

    /**
     * With no city, nothing is shown. With one city, its list is sorted by distance and shown, and
     * the picker visibility is left untouched. With several, the first name, which is 'all', is
     * shown sorted by name, and the picker is visible except for delivery without address-last.
     */
    private void setupCityPicker() {
        if (cityNames.size() <= 1) {

            if (cityNames.size() == 1) {
                selectedCity = cityNames.get(0);
                List<LocationDataModel> temp = locationsByCity.get(selectedCity);
                sortByDistance(temp, orderType);
                showLocations(locationsByCity.get(selectedCity));
            }
        } else {
            if (orderType == CatalogFacade.OrderType.DELIVERY && !mActivity.getMobAppSettings().is_address_last()) {
                citySpinnerParent.setVisibility(View.GONE);
            } else {
                citySpinnerParent.setVisibility(View.VISIBLE);
            }
            selectedCity = cityNames.get(0);
            // Stores a name-sorted copy under 'all', so that entry stops sharing the locations
            // object and locations keeps its distance order.
            locationsByCity.put(selectedCity, sortByName(new ArrayList<>(locationsByCity.get(selectedCity))));
            showLocations(locationsByCity.get(selectedCity));
            citySpinnerParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the picker lists cityNames. A choice updates the label and shows
                    // that city's list, sorted by name in place.
                    final CharSequence[] cities = cityNames.toArray(new CharSequence[cityNames.size()]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(mActivity.getString(R.string.select_city)).setItems(cities, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((TextView) rootView.findViewById(R.id.spinnerLocationsTV)).setText(cities[which]);
                            selectedCity = cityNames.get(which);
                            locationsByCity.put(selectedCity, sortByName(locationsByCity.get(selectedCity)));
                            showLocations(locationsByCity.get(selectedCity));
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Clears the query and hides the keyboard, then shows the full list. Outside delivery without
     * address-last, it sorts locations by name in place and stores it under the first picker name.
     * That step needs cityNames to hold an entry, which it does once a location has loaded.
     */
    private void resetSearch() {
        searchInput.setText("");
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        if (orderType == CatalogFacade.OrderType.DELIVERY && !mActivity.getMobAppSettings().is_address_last()) {
            showLocations(locations);
        } else {
            selectedCity = cityNames.get(0);
            locationsByCity.put(selectedCity, sortByName(locations));
            showLocations(locations);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Runs the timing dialog for selectedLocation and opens that store when the dialog
            // confirms.
            case R.id.btn_delivery_check_timing:
                CatalogTimingUtility.initTimingDialog(mActivity, CatalogFacade.getCurrentOrderType(), selectedLocation, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        selectLocation(selectedLocation);
                    }

                    @Override
                    public void onFailure(Object result) {

                    }
                },orderType);
                break;

            // Both buttons open selectedLocation; showLayoutState decides which one is visible,
            // based on order later.
            case R.id.btn_delivery_see_menu:
            case R.id.btn_delivery_later:
                selectLocation(selectedLocation);
                break;

            // Falls through, so the locate-me button and the address row both mark locatingMe and
            // open the address picker.
            case R.id.btn_delivery_locate_me:

            case R.id.ll_address:
                locatingMe = true;
                openAddressDialog();
                break;

            case R.id.ImageView_searchClose:
                resetSearch();
                break;

            // Uses the cached slot response when there is one, otherwise fetches it. The cache is
            // cleared on each view creation and filled after the first fetch parses.
            case R.id.llDeliveryTime:
                String slotsResponse = prefs.getString("delivery_slots", null);
                if (slotsResponse != null) {
                    parseDeliverySlots(slotsResponse); // Show cached slots
                } else {
                    fetchDeliverySlots(); // Fetch again if not found
                }
                break;
        }
    }

    /**
     * Shows the slot picker with the current choice pre-filled and the timezone of the first known
     * location. Confirming empties the cart and saves or clears the order-later flag, date and
     * slot in the preferences. It then reloads locations so the request carries the new timing,
     * and updates the time label.
     */
    private void showSlotDialog(List<SlotsData> slots) {
        String timezone = Utility.getAllLocations(mActivity).get(0).getLocationPropertyDataModel().getTimezone();
        String timeZoneName = Utility.getAllLocations(mActivity).get(0).getLocationPropertyDataModel().getTimezoneName();

        OrderLaterDialog dialog = new OrderLaterDialog(mActivity, slots, selectedDate, selectedSlot, timezone, timeZoneName, (isOrderLater, date, time) -> {
            // Any answer, including ordering now, sets orderLaterAvailable to true.
            orderLaterAvailable = true;
            CartManager.getInstance(mActivity).clearCartItems();
            orderLater = isOrderLater;
            if (orderLater) {
                selectedDate = date;
                selectedSlot = time;
                prefs.edit().putBoolean("is_order_later", true).apply();
                prefs.edit().putString("delivery_time", time).apply();
                prefs.edit().putString("delivery_date", date).apply();
                loadLocations();
            } else {
                selectedDate = null;
                selectedSlot = null;
                prefs.edit().putBoolean("is_order_later", false).apply();
                prefs.edit().remove("delivery_date").apply();
                prefs.edit().remove("delivery_time").apply();
                loadLocations();
            }
            updateDeliveryTimeText();
        });
        dialog.show(getChildFragmentManager(), OrderLaterDialog.class.getSimpleName());
    }

    /**
     * Builds the label as the day of month with its suffix from DateUtils2, a space, the short
     * month name, a comma and the slot. If the date fails to parse, the raw date text is used.
     * Without order later, or with a missing date or slot, the label reads 'Now'.
     */
    private void updateDeliveryTimeText() {
        if (orderLater && selectedDate != null && selectedSlot != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = selectedDate;

            try {
                Date date = simpleDateFormat.parse(selectedDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                StringBuilder builder = new StringBuilder();
                builder.append(calendar.get(Calendar.DAY_OF_MONTH)).append(DateUtils2.getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH))).append(" ").append(new SimpleDateFormat("MMM").format(calendar.getTime()));
                dateString = builder.toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            deliveryTimeText.setText(dateString + ", " + selectedSlot);
        } else {
            deliveryTimeText.setText("Now");
        }
    }

    /**
     * Resets the message page to a base state, then shows the parts of one state: 0 locate-me, 1
     * store closed, 2 best store, 3 no store at this address, 4 no store delivering now. Any other
     * code leaves only the base state.
     */
    private void showLayoutState(int statusCode) {
        TextView bottomMessage1 = (TextView) rootView.findViewById(R.id.tv_delivery_bottom_message1);
        TextView bottomMessage2 = (TextView) rootView.findViewById(R.id.tv_delivery_bottom_message2);
        TextView bottomMessage3 = (TextView) rootView.findViewById(R.id.tv_delivery_bottom_message3);
        TextView bottomMessage4 = (TextView) rootView.findViewById(R.id.tv_delivery_bottom_message4);
        TextView bottomMessage5 = (TextView) rootView.findViewById(R.id.tv_delivery_bottom_message5);
        ImageView imCenter = (ImageView) rootView.findViewById(R.id.im_delivery_center);
        LinearLayout btnLocate = (LinearLayout) rootView.findViewById(R.id.btn_delivery_locate_me);
        TextView tvLocate = (TextView) rootView.findViewById(R.id.tvNiceToMeetYou);
        ImageView imSelectedOutlet1 = (ImageView) rootView.findViewById(R.id.imSelectedOutlet);
        ImageView imSelectedOutlet2 = (ImageView) rootView.findViewById(R.id.imSelectedOutlet2);
        ImageView imSelectedOutlet4 = (ImageView) rootView.findViewById(R.id.imSelectedOutlet4);
        LinearLayout llBottomMessage3 = (LinearLayout) rootView.findViewById(R.id.llBottomMessage3);
        // Every state-specific view is hidden first, so no part of an earlier state stays visible.
        llBottomMessage3.setVisibility(View.GONE);
        bottomMessage3.setVisibility(View.GONE);
        checkTimingButton.setVisibility(View.GONE);
        btnLocate.setVisibility(View.GONE);
        seeMenuButton.setVisibility(View.GONE);
        laterButton.setVisibility(View.GONE);
        tvLocate.setVisibility(View.GONE);
        bottomMessage1.setVisibility(View.VISIBLE);
        imSelectedOutlet2.setVisibility(View.GONE);
        imSelectedOutlet4.setVisibility(View.GONE);
        bottomMessage5.setVisibility(View.GONE);
        bottomMessage4.setVisibility(View.GONE);
        applyThemeColors();
        if (statusCode == 1) {
            imCenter.setImageResource(R.drawable.ic_outlet_closed);
            if (selectedLocation != null) {
                bottomMessage1.setText(MessageFormat.format("{0}, {1}", selectedLocation.getName(), selectedLocation.getCity()));
                imSelectedOutlet2.setVisibility(View.VISIBLE);
            } else {
                bottomMessage1.setText("TAP. TAP. EAT. Repeat");
            }

            // A closed store with order later shows check-timing plus the later button; without
            // order later it shows check-timing plus see-menu.
            if (orderLaterAvailable) {
                imCenter.setImageResource(R.drawable.ic_no_outlet_open_with_orderlater);
                checkTimingButton.setVisibility(View.VISIBLE);
                laterButton.setVisibility(View.VISIBLE);
                bottomMessage2.setText(R.string.lbl_delivery_option_closed_timing_order_later);
            } else {
                checkTimingButton.setVisibility(View.VISIBLE);
                seeMenuButton.setVisibility(View.VISIBLE);
                bottomMessage2.setText(R.string.lbl_delivery_option_closed_timing);
            }

        } else if (statusCode == 0) {
            tvLocate.setVisibility(View.VISIBLE);
            imCenter.setImageResource(R.drawable.ic_locate_me);
            bottomMessage1.setVisibility(View.VISIBLE);
            bottomMessage1.setText("We are unable to find your location.");
            bottomMessage2.setText(R.string.lbl_delivery_option_locate_me);
            btnLocate.setVisibility(View.VISIBLE);

        } else if (statusCode == 2) {
            imCenter.setImageResource(R.drawable.ic_outlet);
            bottomMessage3.setVisibility(View.VISIBLE);
            imSelectedOutlet1.setVisibility(View.VISIBLE);
            llBottomMessage3.setVisibility(View.VISIBLE);
            bottomMessage1.setVisibility(View.GONE);
            bottomMessage2.setText(R.string.lbl_delivery_option_see_menu_best_outlet);
            if (selectedLocation != null) {
                bottomMessage3.setText(MessageFormat.format("{0}, {1}", selectedLocation.getName(), selectedLocation.getCity()));
            }

            // For the best store, a chosen slot shows the later button; otherwise see-menu shows,
            // relabelled 'Order Now'.
            if(orderLater){
                seeMenuButton.setVisibility(View.GONE);
                laterButton.setVisibility(View.VISIBLE);
            }else{
                seeMenuButton.setText("Order Now");
                seeMenuButton.setVisibility(View.VISIBLE);
                laterButton.setVisibility(View.GONE);
            }

        } else if (statusCode == 4) {
            imCenter.setImageResource(R.drawable.ic_no_outlet_open_with_orderlater);
            bottomMessage1.setText("We are closed for orders right now");
            bottomMessage2.setText("No store is delivering at this time. Try for different time slot.");
        } else if (statusCode == 3) {
            imCenter.setImageResource(R.drawable.ic_no_outlet);
            bottomMessage1.setText("No store delivering at your location");
            bottomMessage2.setText("We are not currently available in this area");
            bottomMessage4.setVisibility(View.VISIBLE);
            bottomMessage5.setText("Please select a different delivery address.");
            bottomMessage5.setVisibility(View.VISIBLE);
            // updateLayoutState reaches state 3 only with an address that has display text.
            bottomMessage4.setText(deliveryAddress.getDisplayAddress());
            imSelectedOutlet4.setVisibility(View.VISIBLE);
            laterButton.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps only the server ids that match a location CatalogFacade holds for this order type, in
     * the server's order. It updates those shared models with the open status, distance and server
     * time for that type. Server ids 7, 99 and 3, with local ids 3 and 7, give [7, 3].
     */
    private List<LocationDataModel> parseLocations(JSONObject response) {
        ArrayList<LocationDataModel> temResult = new ArrayList<LocationDataModel>();
        JSONObject result = response.optJSONObject("result");
        if (result != null) {
            // Captured even when the response has no data, for the later slot request.
            availableLocationId = result.optString("available_location_id");
            try {
                JSONObject data = result.optJSONObject("data");
                // With no data object the list is empty, which computeLocationState treats as no
                // locations.
                if (data == null) {
                    AppLogger.info(TAG, "parseLocations: no location returned");
                    return temResult;
                }
                JSONArray location = data.optJSONArray("Location");
                List<LocationDataModel> localList = CatalogFacade.getLocationsForType(orderType);
                if (location != null) {
                    for (int i = 0; i < location.length(); i++) {
                        JSONObject tempLocation = location.getJSONObject(i);
                        if (tempLocation != null) {
                            // Entries without an id are skipped.
                            int idServer = tempLocation.optInt("id", -1);
                            if (idServer != -1) {
                                for (int j = 0; j < localList.size(); j++) {
                                    LocationDataModel model = localList.get(j);
                                    if (model.getId() == idServer) {

                                        if(orderType == CatalogFacade.OrderType.PICKUP) {
                                            // A store_open of 1 means open; any other or missing
                                            // value means closed. A missing distance becomes 0.
                                            model.setPicUpStoreOpenAtServerTime(tempLocation.optInt("store_open", 0)==1);
                                            model.setActualDistancePickup(tempLocation.optDouble("actual_distance",0));
                                        }
                                        else if(orderType == CatalogFacade.OrderType.DELIVERY) {
                                            model.setDeliveryStoreOpenAtServerTime(tempLocation.optInt("store_open", 0)==1);
                                            model.setActualDistanceDelivery(tempLocation.optDouble("actual_distance",0));
                                        }
                                        else if(orderType == CatalogFacade.OrderType.DINE_IN) {
                                            model.setDineINStoreOpenAtServerTime(tempLocation.optInt("store_open", 0)==1);
                                            model.setActualDistanceDinein(tempLocation.optDouble("actual_distance",0));
                                        }
                                        AppLogger.info(TAG,"parseLocations: "+model.getName()+" :"+model.isStoreOpenforPickupAtServerTime());


                                        model.setCurrentDateTime(tempLocation.optString("current_datetime", ""));
                                        model.setCurrentDateTimeStamp(tempLocation.optLong("current_datetime_stamp", 0));
                                        AppLogger.info(TAG, "parseLocations: server " + model.getCurrentDateTimeStamp());
                                        AppLogger.info(TAG, "parseLocations: local " + Calendar.getInstance().getTimeInMillis());
                                        temResult.add(model);
                                        // Stops at the first local match for this id.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error ends the loop but keeps the models already matched.
                e.printStackTrace();
            }
        }
        return temResult;
    }

    /**
     * All four branches need openMenuDirectly and selectBestLocation, and each also needs
     * orderLaterAvailable or singleLocationOpen. The result is therefore openMenuDirectly &&
     * selectBestLocation && (orderLaterAvailable || singleLocationOpen).
     */
    private boolean shouldOpenMenuDirectly() {
        if ((openMenuDirectly && hasSingleLocation && singleLocationOpen && locatingMe && selectBestLocation)) {
            return true;
        } else if ((openMenuDirectly && hasSingleLocation && orderLaterAvailable && selectBestLocation)) {
            return true;
        } else if ((openMenuDirectly && selectBestLocation) && (orderLaterAvailable)) {
            return true;
        } else if ((openMenuDirectly && selectBestLocation) && (singleLocationOpen && selectBestLocation)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the saved order-later choice. With a non-empty cart and openMenuDirectly, a saved slot
     * must still be for today and far enough ahead. Otherwise the date and slot are dropped and
     * the whole order preferences file is cleared, including openMenuDirectly and the order-later
     * flag. It ends with the delivery screen's single loadLocations call.
     */
    private void restoreOrderLaterState(){
        orderLater = mActivity.app.getOrderPreferences().getBoolean("is_order_later",false);
        if(orderLater){
            selectedDate = mActivity.app.getOrderPreferences().getString("delivery_date",null);
            selectedSlot = mActivity.app.getOrderPreferences().getString("delivery_time",null);
            if(!CartManager.getInstance(mActivity).isCartEmpty() && openMenuDirectly) {
                selectedDate = mActivity.app.getOrderPreferences().getString("delivery_date",null);
                selectedSlot = mActivity.app.getOrderPreferences().getString("delivery_time",null);
                if(selectedSlot == null || selectedDate == null || !isSelectedDateToday(selectedDate) || !isSlotValid(selectedSlot)) {
                    selectedDate = null;
                    selectedSlot = null;
                    prefs.edit().clear().apply();
                }
                else{
                    // The saved slot passed the checks, so fetchLocations will ask for the cart's
                    // own location directly.
                    validCart = true;
                }

            }
            // With a dropped slot the label reads 'Now', even though orderLater is still true for
            // this view.
            updateDeliveryTimeText();
        }

        loadLocations();
    }

    /**
     * Tells whether the slot's start time is more than the minimum gap from settings, in minutes,
     * ahead of now. Now 14:50, slot '16:20-17:00', gap 30: hourDiff 2, minuteDiff (60-50)+20 = 30,
     * total 60+30 = 90 > 30, so the slot is valid. Now 14:10, slot starting 14:30, gap 30: 20
     * minutes, so it is not valid. Earlier hours are invalid, and non-numeric parts throw
     * NumberFormatException.
     */
    private boolean isSlotValid(String slot) {
        String firstPart = slot.split("-")[0];
        String times[] = firstPart.split(":");
        float slotHour,slotMin;

        slotHour = Float.parseFloat(times[0]);
        slotMin = Float.parseFloat(times[1]);

        Calendar calendar = Calendar.getInstance();
        float hourDiff = slotHour - calendar.get(Calendar.HOUR_OF_DAY);
        float minuteDiff = (60-calendar.get(Calendar.MINUTE))+slotMin;

        float minGap = Float.parseFloat(mActivity.app.getMobAppSettings().getMinSlotGapFromCurrentTime());

        if(hourDiff < 0){
            return false;
        }
        else if(hourDiff == 0){
            float diffMinutes = slotMin - calendar.get(Calendar.MINUTE);
            return diffMinutes > minGap;
        }
        else if(hourDiff == 1){
            return minuteDiff > minGap;
        }
        else if(hourDiff > 1) {
            return (((hourDiff-1)*60)+minuteDiff) > minGap;
        }

        return false;
    }

    /**
     * Only the day-of-month fields of the given date and of now are compared. Text that fails
     * 'yyyy-MM-dd' parsing counts as not today.
     */
    private boolean isSelectedDateToday(String inputDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = simpleDateFormat.parse(inputDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            int dateTime1 = calendar.get(Calendar.DAY_OF_MONTH);

            calendar = Calendar.getInstance();
            int dateTime2 = calendar.get(Calendar.DAY_OF_MONTH);
            return dateTime1 == dateTime2;

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void clearSavedSlots() {
        prefs.edit().remove("delivery_slots").apply();
    }

    /**
     * Requests slots for availableLocationId and shows them. The raw response is cached only after
     * parseDeliverySlots returns without throwing.
     */
    private void fetchDeliverySlots(){
        final ApiRequest request = new ApiRequest()
                .addHeader("mobapp_id",mActivity.app.getMobileAppId())
                .addHeader("location_id",availableLocationId);

        app.executeAsync(mActivity, "https://api.backend.example/v1/Mobapps/slots.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                String slotsResponse = result.toString();
                AppLogger.error(TAG,"getDeliverySlots onSuccess: "+slotsResponse);

                try {
                    parseDeliverySlots(slotsResponse);
                    prefs.edit().putString("delivery_slots", slotsResponse).apply();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object result) {
                AppLogger.error(TAG,"onFailure: "+result);
            }
        },request);
    }

    /**
     * A successful result with a non-empty list opens the slot dialog. addAll returns false for an
     * empty list, so that case shows a toast instead. An unsuccessful result shows the server's
     * message as a toast.
     */
    private void parseDeliverySlots(String result) {
        Gson gson = new Gson();
        PojoSlots pojoSlots = gson.fromJson(result, PojoSlots.class);

        if(pojoSlots.getResult().getSuccess()) {
            slots.clear();
            if (slots.addAll(pojoSlots.getResult().getSlotsList()) && slots.size() > 0) {
                showSlotDialog(slots);
            } else {
                Toast.makeText(mActivity, "No delivery slots available", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, pojoSlots.getResult().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

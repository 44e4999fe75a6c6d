/*
 * Shows a two-page pager screen under a wallet balance header, with a title flipper that follows
 * the selected page and a notification button in the top bar. When the app settings turn on
 * location-based mode, the user must pick an outlet location before the pager and tabs appear. The
 * pick comes back through onResult and is stored in app preferences under one key. The static
 * helpers read that key later, and addLocationParam sends it as a location_id header on API
 * requests. The wallet balance is refreshed 300 ms after each resume, and a back press on the
 * second page returns to the first before leaving the screen.
 */
package com.galnevel.sections.cloudbar;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.ui.NavigationUICommand;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.cloudbar.redeem.ConsumableRewardFragment;
import com.galnevel.sections.events.LocationPickerDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CloudbarFragment extends TopBarScreen implements View.OnClickListener, com.galnevel.sections.wallet.dialog.ResultCallback {
    private ViewPager viewPager;
    private HomeTabData homeTabData;
    private AppCompatTextView walletBalanceView;
    private ViewFlipper titleFlipper;
    /**
     * The pattern always gives two decimals and at least one integer digit, so 5 becomes "5.00"
     * and 0.5 becomes "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    private TabLayout tabLayout;
    private DialogFragment locationDialog;
    private TextView locationView;
    /**
     * Null means no location is chosen yet. It is filled from preferences when the view is built,
     * or by the picker through onResult.
     */
    private LocationDataModel selectedLocation;
    /**
     * The adapter is kept in a field so it can be set on the pager again after a location pick or
     * an activity result, which rebuilds both pages.
     */
    private CloudbarPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, homeTabData stays null.
        if (getArguments() != null)
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");

        // With location mode off, any stored location is removed, so a value saved while the mode
        // was on does not linger in preferences.
        if (!app.getMobAppSettings().isLocationBasedCloudBar()) {
            clearSelectedLocation();
        }

        // These flags route back presses to onBackPressed here and deliver activity results to
        // onActivityResult.
        setOverrideBackutton(true);
        setForceOnActivityResult(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloudbar_item_pager, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_container);
        pagerAdapter = new CloudbarPagerAdapter(getChildFragmentManager(), homeTabData);
        viewPager.setAdapter(pagerAdapter);
        walletBalanceView = (AppCompatTextView) rootView.findViewById(R.id.tv_brew_bucks);
        tabLayout = (TabLayout) rootView.findViewById(R.id.cloudbar_main_pager_tab_layout);
        LinearLayout locationViewParent = (LinearLayout) rootView.findViewById(R.id.locationViewParent);
        locationView = (TextView) rootView.findViewById(R.id.tvLocation);
        // Theme colors are stored as hex without a leading '#', so each use adds one before
        // parsing ("1A2B3C" becomes "#1A2B3C"). Color.parseColor throws IllegalArgumentException
        // on text it cannot read.
        String backgroundColor = app.getThemeConfig().getTopBarTheme().getBackground_color();
        String moneyColor = app.getThemeConfig().getTopBarTheme().getText_color();

        if (!app.getMobAppSettings().isLocationBasedCloudBar()) {
            locationViewParent.setVisibility(View.GONE);
            locationViewParent.setBackgroundColor(Color.parseColor("#" + backgroundColor));
        } else {
            locationViewParent.setVisibility(View.VISIBLE);
            // The stored id is matched against the full location list. If that id no longer
            // exists, the result is null and the picker opens as if nothing had been chosen.
            selectedLocation = getSelectedLocation(mActivity);
            if (selectedLocation != null) {
                locationView.setText(selectedLocation.getName());
            } else {
                // Pager and tabs stay hidden until onResult receives a location and makes them
                // visible again.
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                showLocationPicker();
            }

            // Tapping the location label reopens the picker so the user can switch location.
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLocationPicker();
                }
            });
        }
        int moneyColorInt = Color.parseColor("#" + moneyColor);
        tabLayout.setBackgroundColor(
                Color.parseColor("#" + backgroundColor));
        // Normal and selected tab text share one color, so only the indicator marks the current
        // tab.
        tabLayout.setTabTextColors(moneyColorInt, moneyColorInt);
        tabLayout.setSelectedTabIndicatorColor(moneyColorInt);
        // With autoRefresh false, the tabs are not rebuilt when the adapter changes. The two
        // titles are fixed, so nothing is lost.
        tabLayout.setupWithViewPager(viewPager, false);
        walletBalanceView.setTextColor(moneyColorInt);
        // Background tinting is only applied on Lollipop and later. Older devices keep the default
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DimensionUtil.setBackgroundTint(walletBalanceView, moneyColorInt);
            DimensionUtil.setBackgroundTint(rootView.findViewById(R.id.rlWalletContainer), moneyColorInt);
        }

        titleFlipper = (ViewFlipper) rootView.findViewById(R.id.cloudbar_main_screen_title_flipper);
        titleFlipper.setBackgroundColor(Color.parseColor("#" + backgroundColor));
        // The flipper's child index follows the page index, so page 0 shows the first title and
        // page 1 the second.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleFlipper.setDisplayedChild(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TextView userBarTitle = (TextView) rootView.findViewById(R.id.cloudbar_user_bar_title);
        userBarTitle.setTextColor(moneyColorInt);
        // An empty first name falls back to the full name, and the title then reads "<name>'s
        // Bar".
        String userName = UserController.getInstance(mActivity).getFanModel(mActivity).getFirstName();
        userBarTitle.setText(String.format("%s's Bar", TextUtils.isEmpty(userName) ?
                UserController.getInstance(mActivity).getFanModel(mActivity).getName() : userName));
        setupNotificationButton();

        return rootView;
    }

    @Override
    public void onBackPressed() {
        // On the second page, back returns to the first. Otherwise the override is switched off
        // before the call is passed on, so the activity's own back handling runs instead of
        // routing back here.
        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            setOverrideBackutton(false);
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs on the root view's queue 300 ms after each resume, so the balance
        // updates every time the screen returns.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshWalletBalance();
            }
        }, 300);
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Wallet clicks are handled only between addObservers and removeObservers.
        walletBalanceView.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        walletBalanceView.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_brew_bucks:
                openWallet();
                break;

        }
    }

    private void openWallet() {
        Bundle bundle = new Bundle();
        // The wallet tab's data is looked up by id, then given this tab's custom name so the
        // wallet screen carries the same title.
        HomeTabData homeTabData = HomeTabNavigator.getTabDataById(33);
        homeTabData.setTabCustomName(this.homeTabData.getTabCustomName());
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, WalletMoneyFragment.class);
    }

    /**
     * The adapter has a fixed count of two pages. getItem builds a fresh fragment whenever the
     * state adapter needs one, and each page gets the same tab data and a not-navigable UI
     * command.
     */
    private static class CloudbarPagerAdapter extends FragmentStatePagerAdapter {
        private HomeTabData homeTabData;

        public CloudbarPagerAdapter(FragmentManager fm,
                                    HomeTabData homeTabData) {
            super(fm);
            this.homeTabData = homeTabData;
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            // Position 0 yields CloudBarFragment; every other position yields
            // ConsumableRewardFragment.
            if (position == 0) {
                Fragment fragment = new CloudBarFragment();
                bundle.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand
                        .createNotNavigable());
                fragment.setArguments(bundle);
                return fragment;
            } else {
                Fragment fragment = new ConsumableRewardFragment();
                bundle.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand
                        .createNotNavigable());
                fragment.setArguments(bundle);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                // The first tab's title depends on the PYRAMID flag. The second is always
                // "CONSUME".
                return AppConstants.PYRAMID ? "BOOK NOW" : "RESERVE";
            } else {
                return "CONSUME";
            }
        }
    }

    private void setupNotificationButton() {

        // Utility builds the button, and it is then added to the activity's top bar through
        // navigationController.
        ImageView notificationButton = Utility.prepareNotificationButtonForTopbar(mActivity);

        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.navigationController.addTopBarView(notificationButton);
    }

    private void openNotifications() {
        HomeTabData homeTabData = null;
        try {
            // The tab data is cloned so that renaming it to "Notifications" leaves this screen's
            // own tab data unchanged.
            homeTabData = this.homeTabData.clone();
            homeTabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }


        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
        // The builder fills its bundle with the title, the tab data and the fragment name. The
        // extra keys are then added to that same bundle.
        NotificationFragment.buildNavigation(mActivity,
                homeTabData.getTabCustomName(), uiCommandBuilder)
                .setHomeTabData(homeTabData)
                .setPropertyFragmentName(NotificationFragment.class.getName());

        Bundle mBundle = uiCommandBuilder.getBundle();
        mBundle.putInt("filter_value", 4);
        mBundle.putBoolean("DOADD", true);

        HomeTabNavigator.sendFragmentNameMessage(mActivity, mBundle, NotificationFragment.class);
    }

    private void refreshWalletBalance() {
        // When offline, only a toast is shown and the balance text keeps its last value.
        if (Utility.isOnline(mActivity)) {
            WalletPointsManager.syncUserPoints(mActivity, new ResultCallback() {

                @Override
                public void onSuccess(Object object) {
                    // The total is read from WalletPointsManager after the sync, not from the
                    // callback argument. For example, 12.5 is formatted to "12.50" and shown as
                    // "<label> balance: 12.50".
                    double userMoney = WalletPointsManager.getTotalMoney();
                    String formattedMoney = formatMoney("" + userMoney);
                    // The view is checked because this callback can run after the sync completes.
                    if (walletBalanceView != null) {
                        AppLogger.warn(BaseFragment.TAG, "handleMessage: userMoney: 2 " + userMoney);
                        String walletMoneyLabel = app.getMobAppSettings().getWalletMoneyLabel();
                        walletBalanceView.setText(walletMoneyLabel + " balance: " + formattedMoney);
                    }
                }

                @Override
                public void onFailure(Object object) {
                    // On failure the text is set to "<label> balance: 0.0", written directly
                    // rather than through formatMoney.
                    String userMoney = "0.0";
                    if (walletBalanceView != null) {
                        AppLogger.warn(BaseFragment.TAG, "handleMessage: userMoney: 2 " + userMoney);
                        String walletMoneyLabel = app.getMobAppSettings().getWalletMoneyLabel();
                        walletBalanceView.setText(walletMoneyLabel + " balance: " + userMoney);
                    }
                }
            }, false);
        } else {
            ToastUtils.showShortToast(mActivity, R.string.msg_no_network);
        }
    }

    /**
     * An empty string returns "0.00". Otherwise the text is parsed as a float and formatted to two
     * decimals. If parsing throws, for example on non-numeric text, the input is returned
     * unchanged. A float keeps about seven significant digits, so 12345678.91 formats as
     * "12345679.00".
     */
    public String formatMoney(String money) {
        try {
            if (money.isEmpty()) {
                return "0.00";
            }
            float money_f = Float.parseFloat(money);
            money = decimalFormat.format(money_f);
        } catch (Exception e) {
        }
        return money;
    }

    @Override
    public void onResult(Object object) {
        // Only LocationDataModel results are handled; any other object is ignored.
        if (object instanceof LocationDataModel) {
            // dismissAllowingStateLoss does not throw when the activity state is already saved.
            // The reference is then cleared so the next pick creates a fresh dialog.
            if (locationDialog != null) {
                locationDialog.dismissAllowingStateLoss();
                locationDialog = null;
            }
            selectedLocation = (LocationDataModel) object;
            saveSelectedLocation(selectedLocation);
            AppLogger.info(TAG, "onLocationSelected: " + selectedLocation.getName());

            locationView.setText(selectedLocation.getName());
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // Setting the adapter again recreates the pages so they load for the new location.
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private void showLocationPicker() {
        // The picker lists outlet locations only, while getSelectedLocation matches stored ids
        // against Utility.getAllLocations.
        ArrayList<LocationDataModel> allLocations = Utility.getAllAppOutletLocations(mActivity);
        locationDialog = new LocationPickerDialog(this, allLocations, false);
        locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
        // The dialog is not cancelable, so it closes only when a location is chosen and onResult
        // dismisses it.
        locationDialog.setCancelable(false);
    }

    private void saveSelectedLocation(LocationDataModel location) {

        // commit() writes synchronously, so getSelectedLocation and addLocationParam see the new
        // id right away.
        app.getAppPreferences().edit().putInt("CLOUDBAR_SELECTED_LOCATION",
                location.getId()).commit();
    }

    private void clearSelectedLocation() {
        app.getAppPreferences().edit().remove("CLOUDBAR_SELECTED_LOCATION").commit();
    }

    public static LocationDataModel getSelectedLocation(HolderActivity activity) {
        // When no id is stored, the default 0 is used. The first location whose id matches is
        // returned, and null is returned if none matches.
        int selectedLocId = activity.app.getAppPreferences().getInt("CLOUDBAR_SELECTED_LOCATION",
                0);
        ArrayList<LocationDataModel> allLocations = Utility.getAllLocations(activity);
        for (LocationDataModel location : allLocations) {
            if (location.getId() == selectedLocId) {
                return location;
            }
        }
        return null;
    }

    /**
     * The header is added only in location mode, and only when a stored location still matches one
     * in the list. The id is sent as its decimal text.
     */
    public static void addLocationParam(HolderActivity activity, ApiRequest localApiRequest) {
        if (activity.app.getMobAppSettings().isLocationBasedCloudBar()) {
            LocationDataModel location = getSelectedLocation(activity);
            if (location != null)
                localApiRequest.addHeader("location_id", location.getId() + "");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 123 with RESULT_OK rebuilds the pages by setting the adapter again;
        // every other result is ignored.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            AppLogger.info(TAG, "onActivityResult: ");
            viewPager.setAdapter(pagerAdapter);
        }
    }
}

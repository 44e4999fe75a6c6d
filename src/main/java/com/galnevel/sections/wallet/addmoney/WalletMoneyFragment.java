/*
 * Shows the wallet money screen: a balance header, an optional QR code for the signed-in fan that
 * is redrawn every minute, and a tab pager for adding, spending and referring. onCreate reads the
 * tab data and any prefilled amount from the arguments, and onCreateView inflates the layout and
 * adds one top-bar button. onResume then either rebinds cached wallet data or fetches it, and for
 * one feature id it first prepends the reserved rewards. bindWalletData builds the pager and
 * starts the QR timer, and refreshBalance syncs and shows the total. The "sync_points" receiver is
 * live between onStart and onStop, and onStop also cancels the timer.
 */
package com.galnevel.sections.wallet.addmoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.vip.VipApiService;
import com.galnevel.sections.wallet.activities.ReferralFragment;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.sections.wallet.history.WalletHistoryFragment;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WalletMoneyFragment extends TopBarScreen {

    /**
     * QR refresh period: 1 × 60000 = 60000 ms, one minute. It is used as the period of the
     * fixed-rate timer.
     */
    private static int REFRESH_INTERVAL_MILLIS = 1 * 60000;
    /**
     * "#0.00" keeps at least one integer digit and exactly two decimals, so 5 becomes "5.00" and
     * 0.5 becomes "0.50".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");
    private WalletMoneyPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private int headerColor;
    private int accentColor;
    private TextView balanceLabel;
    private TextView balanceValue;

    private WalletMoneyAppTabData walletData;
    private HomeTabData homeTabData;
    private String currencySymbol;

    private ImageView qrCodeView;
    private String logoUrl;


    /**
     * Copied from walletData in bindWalletData. The pager adapter takes its own reference from
     * walletData, not from this field.
     */
    private List<SpendLoyaltyGetRedeemsModel> rewards;

    /**
     * Created only inside bindWalletData. A cancelled Timer cannot be reused, so a new one is
     * built each time the QR branch starts it.
     */
    private Timer refreshTimer = null;
    /**
     * Stops a second bindWalletData call (for example from onResume) from starting another timer.
     * onStop resets it to false.
     */
    private boolean refreshTimerRunning;
    private boolean showReferEarn = true;
    /**
     * Set to true only after bindWalletData has run on the fetch path. onResume uses it to skip
     * the network fetch when data is already held.
     */
    private boolean dataLoaded;
    /**
     * Passed unchanged to the add-money tab under "BUNDLE_PREFILLED_MONEY". It stays 0 when the
     * argument is absent.
     */
    private float prefilledMoney = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, homeTabData stays null, and loadWalletData and the pager read it
        // later.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            try {
                // The default of 0 applies when the key is missing.
                prefilledMoney = bundle.getFloat("BUNDLE_PREFILLED_MONEY", 0);
            } catch (Exception e) {
                AppLogger.info(TAG, "onCreate: requiredMoney" + e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for the delayed task in onResume and for the later callbacks that look
        // up views and show snackbars.
        rootView = inflater.inflate(R.layout.fragment_base_wallet_money, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.wallet_money_pager);
        balanceLabel = (TextView) rootView.findViewById(R.id.tvWalletMoneyLabel);
        qrCodeView = (ImageView) rootView.findViewById(R.id.ivQRCode);
        balanceValue = (TextView) rootView.findViewById(R.id.tvWalletMoneyValue);

        // get the theme colors here itself for reuse
        headerColor = mActivity.getBackgroundColor();
        accentColor = mActivity.getAccentColor2();


        // The constant decides which single top-bar button is added: wallet history or
        // notifications.
        if (AppConstants.SHOW_WALLET_MONEY_HISTORY) {
            /*Adds wallet money history action bar button*/
            addUsageHistoryButton();
        } else {
            addNotificationsButton();
        }


        tabLayout = (TabLayout) rootView.findViewById(R.id.wallet_money_tab_layout);
        // The adapter is attached later, in bindWalletData. With autoRefresh set to false the tab
        // strip does not watch the adapter for data changes.
        tabLayout.setupWithViewPager(viewPager, false);

        // This must run after tabLayout is assigned, because applyThemeColors sets its indicator
        // and text colours.
        applyThemeColors();

        return rootView;

    }

    /**
     * Paints the header with the background colour and tints the arrow's circle background with
     * the accent colour. It also uses the accent colour for the selected tab text and indicator.
     */
    private void applyThemeColors() {
        rootView.findViewById(R.id.wallet_st_money_top_view)
                .setBackgroundColor(headerColor);

        ImageView rightButton = (ImageView) rootView.findViewById(R.id.ivRightArrow);
        rightButton.setBackground(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.bg_circle),
                mActivity.getAccentColor2()));
        // setImageTintList needs API 21. On older devices the arrow keeps its drawable's own
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            rightButton.setImageTintList(ColorStateList.valueOf(mActivity.getAccentTextColor2()));

        tabLayout.setSelectedTabIndicatorColor(mActivity.getAccentColor2());
        // The first argument is the colour of unselected tabs and the second is the colour of the
        // selected tab.
        tabLayout.setTabTextColors(
                ContextCompat.getColor(mActivity, R.color.secondary_text),
                mActivity.getAccentColor2()
        );
    }

    /**
     * Builds a 32 dp bell button with a press selector that opens the notifications screen.
     */
    private void addNotificationsButton() {
        ImageView bellImageView = new ImageView(mActivity);
        bellImageView.setImageResource(R.drawable.ic_notifications_small);
        bellImageView.setAdjustViewBounds(true);
        bellImageView.setLayoutParams(new ViewGroup.LayoutParams(DimensionUtil.dpToPx(32), DimensionUtil.dpToPx(32)));
        bellImageView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        bellImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        mActivity.navigationController.addTopBarView(bellImageView);
    }

    /**
     * Builds a 32 dp history button that opens WalletHistoryFragment through HomeTabNavigator,
     * titled "Wallet History".
     */
    private void addUsageHistoryButton() {
        ImageView historyImageView = new ImageView(mActivity);
        historyImageView.setImageResource(R.drawable.ic_usage_history);
        historyImageView.setAdjustViewBounds(true);
        historyImageView.setLayoutParams(new ViewGroup.LayoutParams(DimensionUtil.dpToPx(32), DimensionUtil.dpToPx(32)));
        historyImageView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        historyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
                uiCommandBuilder.setTopBarTitle("Wallet History");
                HomeTabNavigator.sendFragmentNameMessage(mActivity, uiCommandBuilder.getBundle(), WalletHistoryFragment.class);
            }
        });
        mActivity.navigationController.addTopBarView(historyImageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 30 ms post runs on the UI thread after the resume completes.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isAdded check stops the post from touching a fragment that was detached
                // during the delay. Cached data is rebound, and in every other case the data is
                // fetched again.
                if (dataLoaded && walletData != null && WalletMoneyFragment.this.isAdded()) {
                    bindWalletData();
                    refreshBalance();
                } else
                    loadWalletData();
            }
        }, 30);
    }

    /**
     * Requires walletData to be non-null. It derives the currency symbol and label, builds a new
     * pager adapter, sets up the QR code and then requests the balance.
     */
    private void bindWalletData() {
        if (!isAdded())
            return;

        rewards = walletData.getReward();
        logoUrl = walletData.getLogo();
        // The symbol is decoded from HTML into plain text. The flag overload of Html.fromHtml
        // needs API 24, and older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            currencySymbol = Html.fromHtml(walletData.getCurrency().getSymbol(), Html.FROM_HTML_MODE_LEGACY).toString();
        else
            currencySymbol = Html.fromHtml(walletData.getCurrency().getSymbol()).toString();

        // The section label is placed into the balance label's string resource.
        balanceLabel.setText(getString(R.string.label_money_balance, walletData.getSectionLabel()));

        // The adapter fixes its spend and refer flags at construction, so each bind recomputes
        // them from the current settings and rewards.
        pagerAdapter = new WalletMoneyPagerAdapter(getChildFragmentManager(), homeTabData, showReferEarn, walletData, prefilledMoney);
        // A non-null section label replaces the adapter's default "Wallet Money" and is used in
        // the tab titles.
        pagerAdapter.updateLabel(walletData.getSectionLabel());
        viewPager.setAdapter(pagerAdapter);

        // When the QR code is shown, the fan id is read once here and captured by the timer task.
        if (walletData.getShowQr()) {
            String fanId = UserController.getInstance(mActivity).getFanModel(mActivity)
                    .getFanId();
            if (!refreshTimerRunning) {
                refreshTimerRunning = true;
                // regenerate the user's QR code periodically
                refreshTimer = new Timer("refreshTimer");
                // The first run has a delay of 0, then it repeats every REFRESH_INTERVAL_MILLIS.
                // TimerTask runs on the timer's own thread, so drawing the QR code into the
                // ImageView is posted to the UI thread.
                refreshTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UserController.getInstance(mActivity).setUserQrCodeBitmap(mActivity, qrCodeView, 300, fanId, app.getMobileAppId());
                            }
                        });
                    }
                }, 0, REFRESH_INTERVAL_MILLIS);
            }
            rootView.findViewById(R.id.tvTapToZoom).setVisibility(View.VISIBLE);
        } else {
            // Without a QR code, both the hint and the image are hidden.
            rootView.findViewById(R.id.tvTapToZoom).setVisibility(View.GONE);
            qrCodeView.setVisibility(View.GONE);
        }

        refreshBalance();
    }

    /**
     * Works only when online; offline it shows a snackbar and leaves the balance text unchanged.
     * On both sync success and failure it shows the total held by WalletPointsManager, prefixed
     * with the currency symbol.
     */
    private void refreshBalance() {
        if (Utility.isOnline(mActivity)) {
            WalletPointsManager.syncUserPoints(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    double userMoney = WalletPointsManager.getTotalMoney();
                    // userMoney + "" uses Double.toString, so 12.5 becomes "12.5" and formatMoney
                    // turns it into "12.50".
                    String formattedMoney = formatMoney(userMoney+"");
                    WalletPointsManager.setTotalMoney(userMoney);
                    AppLogger.warn(TAG, "handleMessage: userMoney: 1 " + userMoney );
                    // The success path checks balanceValue for null before setting the text.
                    if (balanceValue != null) {
                        AppLogger.warn(TAG, "handleMessage: userMoney: 2 " + userMoney );
                        balanceValue.setText(currencySymbol + formattedMoney);
                    }
                    AppLogger.warn(TAG, "handleMessage: userMoney: 3 " + userMoney );
                }

                @Override
                public void onFailure(Object obj) {
                    // On failure the last stored total is still shown, so the label never stays
                    // blank after a sync attempt.
                    double userMoney = WalletPointsManager.getTotalMoney();
                    String formattedMoney = formatMoney(userMoney+"");
                    balanceValue.setText(currencySymbol + formattedMoney);
                }
            },false);
        } else {
            SnackbarUtils.showLong(mActivity, R.string.msg_no_network);
        }
    }

    /**
     * Fetches this section's data using the home tab's id. On success it checks the data, may
     * merge in reserved rewards, then binds it and sets dataLoaded.
     */
    private void loadWalletData() {
        VipApiService.fetchSectionData(mActivity, homeTabData.get_id(), new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                walletData = (WalletMoneyAppTabData) obj;
                // The data is accepted only with exactly three quick-money tags. Any other count
                // shows an error and leaves the screen.
                if (walletData.getQuickMoneyTags().size() != 3) {
                    SnackbarUtils.showLong(rootView, R.string.msg_error_fetching_failed);
                    mActivity.onBackPressed();
                } else {

                    // Only this feature id triggers the reserved-rewards request. The id is
                    // compared ignoring case.
                    if(homeTabData != null && homeTabData.getFeatureId().equalsIgnoreCase("35")) {

                        fetchReservedRewards(new ResultCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                if(obj!= null) {
                                    List<SpendLoyaltyGetRedeemsModel> temp = (List<SpendLoyaltyGetRedeemsModel>) obj;

                                    if (walletData.getReward() == null)
                                        walletData.setReward(new ArrayList<SpendLoyaltyGetRedeemsModel>());
                                    // addAll at index 0 puts the reserved rewards first. For
                                    // example, section rewards [A, B] and reserved [R] give [R, A,
                                    // B].
                                    walletData.getReward().addAll(0, temp);
                                }
                                // Binding happens before dataLoaded is set, so a resume during
                                // binding still takes the fetch path.
                                bindWalletData();
                                dataLoaded = true;
                                AppLogger.info(TAG, "onSuccess: " + obj);
                            }

                            @Override
                            public void onFailure(Object obj) {
                                // If the reserved rewards cannot be loaded, the screen still binds
                                // with only the section's own rewards.
                                bindWalletData();
                                dataLoaded = true;
                                AppLogger.info(TAG, "onSuccess: " + obj);
                            }

                        });

                    } else {

                        bindWalletData();
                        dataLoaded = true;
                        AppLogger.info(TAG, "onSuccess: " + obj);
                    }
                }
            }

            // A failed fetch leaves dataLoaded false, so the next onResume fetches again.
            @Override
            public void onFailure(Object obj) {
            }
        }, 33);
    }

    private void openNotifications() {
        HomeTabData notificationTabData = null;
        try {
            // Cloning lets the notifications title be changed without renaming the tab data this
            // screen keeps using.
            notificationTabData = homeTabData.clone();
            notificationTabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();

        // Opens NotificationFragment with the cloned tab data, the menu icon hidden and
        // "filter_value" set to 4.
        uiCommandBuilder.setHomeTabData(notificationTabData).setTopBarTitle(notificationTabData.getTabCustomName())
                .hideMenuIcon().putInt("filter_value", 4);
        HomeTabNavigator.sendFragmentNameMessage(mActivity, uiCommandBuilder.getBundle(), NotificationFragment.class);
    }

    /**
     * An empty string gives "0.00". Any other text is parsed as a float and formatted, so "3.456"
     * becomes "3.46". Text that does not parse is returned unchanged, so "abc" stays "abc".
     */
    public String formatMoney(String money) {
        try {
            if(money.isEmpty())
                return "0.00";

            float values = Float.parseFloat(money);
            money = moneyFormat.format(values);

        } catch (Exception e) {
        }
        return money;
    }

    /**
     * An inner class that reads mActivity, tabLayout and viewPager from the enclosing fragment.
     * Its tab set depends on the spend and refer flags it computes once when built.
     */
    private class WalletMoneyPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<String> tabTitles;
        private final boolean spendEnabled;
        private final boolean referEnabled;
        private HomeTabData tabData;
        private boolean referralFlag;
        private WalletMoneyAppTabData walletData;
        private String label = "Wallet Money";
        /**
         * Defaults to an empty list, so the size check in the constructor works when the wallet
         * data has no rewards.
         */
        private ArrayList<SpendLoyaltyGetRedeemsModel> rewards = new ArrayList<>();
        private float prefilledMoney = 0;

        public WalletMoneyPagerAdapter(FragmentManager fm, HomeTabData tabData,
                                       boolean referralFlag, WalletMoneyAppTabData walletData,
                                       float prefilledMoney) {
            super(fm);
            this.tabData = tabData;
            this.referralFlag = referralFlag;
            if(walletData.getReward()!= null)
                this.rewards = walletData.getReward();
            this.walletData = walletData;
            this.prefilledMoney = prefilledMoney;
            tabTitles = new ArrayList<>();

            // The spend tab appears when the app settings allow paying with wallet money or when
            // at least one reward exists.
            spendEnabled = mActivity.getMobAppSettings().isPayByWalletMoney() || rewards.size() > 0;
            referEnabled = mActivity.isReferralMoneyEnabled();
        }

        /**
         * A null label keeps the current one. A new label refreshes the adapter so the titles can
         * pick it up.
         */
        private void updateLabel(String label) {
            if (label != null) {
                this.label = label;
                notifyDataSetChanged();
            }
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    fragment = new AddMoneyFragment();
                    new UiCommandBuilder(bundle).setHomeTabData(tabData)
                            .setTopBarTitle(tabData.getTabCustomName()).showTopBarRightIcon()
                            .disableNavigation().hideMenuIcon();
                    // The add tab receives the wallet data, the home tab data and the prefilled
                    // amount under these keys.
                    bundle.putParcelable("BUNDLE_TAB_DATA", walletData);
                    bundle.putParcelable("HOME_TAB_DATA", tabData);
                    bundle.putFloat("BUNDLE_PREFILLED_MONEY", prefilledMoney);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    // The spend tab receives the label, redemption type 1 and the reward list,
                    // including any reserved rewards prepended in loadWalletData.
                    if (spendEnabled) {
                        fragment = new SpendFragment();
                        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder(bundle);
                        uiCommandBuilder.setHomeTabData(tabData)
                                .setTopBarTitle(tabData.getTabCustomName()).showTopBarRightIcon()
                                .disableNavigation().hideMenuIcon()
                                .putParcelable("BUNDLE_TAB_DATA", walletData).putParcelable("HOME_TAB_DATA", tabData)
                                .putString("BUNDLE_REDEMPTION_POINT_LABEL", label)
                                .putInt("REDEMPTION_TYPE", 1)
                                .putParcelableList("BUNDLE_REDEMPTION_REWARD_LIST", rewards)
                                .putParcelableList("BUNDLE_REDEMPTION_REWARD_LIST", rewards);
                        fragment.setArguments(uiCommandBuilder.getBundle());
                        break;
                    } else {
                        // With spending off, the referral tab takes position 1, so the positions
                        // stay consecutive.
                        fragment = new ReferralFragment();
                        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder(bundle);
                        uiCommandBuilder.setHomeTabData(tabData)
                                .setTopBarTitle(tabData.getTabCustomName()).showTopBarRightIcon()
                                .disableNavigation().hideMenuIcon()
                                .putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", true)
                                .putParcelable("BUNDLE_TAB_DATA", walletData).putParcelable("HOME_TAB_DATA", tabData);
                        fragment.setArguments(bundle);
                        break;
                    }
                case 2:
                    fragment = new ReferralFragment();
                    UiCommandBuilder uiCommandBuilder = new UiCommandBuilder(bundle);
                    uiCommandBuilder.setHomeTabData(tabData)
                            .setTopBarTitle(tabData.getTabCustomName()).showTopBarRightIcon()
                            .disableNavigation().hideMenuIcon()
                            .putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", true)
                            .putParcelable("BUNDLE_TAB_DATA", walletData).putParcelable("HOME_TAB_DATA", tabData);
                    fragment.setArguments(bundle);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The titles are rebuilt on every call. getPageTitle depends on getCount running first
            // and always reflects the current label.
            tabTitles.clear();
            // With spend and refer both on there are 3 tabs; with only one of them there are 2;
            // with neither there is 1.
            if (spendEnabled) {
                if (referEnabled) {
                    tabTitles.add("ADD " + label);
                    tabTitles.add("SPEND " + label);
                    tabTitles.add("REFER & EARN ");
                    return 3;
                } else {
                    tabTitles.add("ADD " + label);
                    tabTitles.add("SPEND " + label);
                    return 2;
                }
            } else {
                if (referEnabled) {
                    tabTitles.add("ADD " + label);
                    tabTitles.add("REFER & EARN ");
                    return 2;
                } else {
                    // a single tab needs no tab strip
                    tabTitles.add("ADD " + label);
                    tabLayout.setVisibility(View.GONE);
                    // With the strip hidden, the pager's top margin is set to 0 so it moves up
                    // into the space the strip used.
                    ViewGroup.MarginLayoutParams layoutParams =(ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                    layoutParams.topMargin = 0;
                    viewPager.setLayoutParams(layoutParams);
                    return 1;
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes into the list that getCount built, so a position must be below the last
            // count.
            return tabTitles.get(position);
        }
    }

    @Override
    public void onStop() {
        // The flag is reset so that the next bind after a restart creates a new timer.
        if (refreshTimer != null) {
            refreshTimerRunning = false;
            refreshTimer.cancel();
        }
        // This pairs with the registration in onStart, so balance broadcasts reach the screen only
        // while it is started.
        LocalBroadcastManager.getInstance(mActivity)
                .unregisterReceiver(syncReceiver);
        super.onStop();
    }

    /**
     * Any local broadcast with the "sync_points" action, matched ignoring case, reloads the
     * displayed balance.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sync_points")) {
                refreshBalance();
            }
        }
    };

    @Override
    public void onStart() {
        // Listens only for "sync_points" through LocalBroadcastManager, so the broadcasts stay
        // inside the app.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity)
                .registerReceiver(syncReceiver, intentFilter);
        super.onStart();
    }

    // loads the rewards the user has already reserved and marks them as owned
    private void fetchReservedRewards(final ResultCallback callback) {

        // The request headers carry the app id, device id and fan id, plus a timestamp in seconds
        // (milliseconds divided by 1000).
        final ApiRequest apiRequest = new ApiRequest()
                .addHeader("mobapp_id", app.getMobileAppId())
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addHeader("fan_id", mActivity.getFanId2())
                .addHeader("timestamp", (System.currentTimeMillis() / 1000) + "");
            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        Gson gson = new Gson();
                        // The raw response string is parsed into ResponseObjectData, and the
                        // reward list is read from its data object.
                        ResponseObjectData responseObjectData = gson.fromJson((String) obj, ResponseObjectData.class);
                        String message = responseObjectData.getResult().getMessage();
                        JsonObject ResponseObjectData = responseObjectData.getResult().getData();
                        // A TypeToken keeps the generic type List<SpendLoyaltyGetRedeemsModel>,
                        // which a plain class literal cannot express.
                        Type resultData = new TypeToken<List<SpendLoyaltyGetRedeemsModel>>() {
                        }.getType();
                        List<SpendLoyaltyGetRedeemsModel> responseObjects = gson.fromJson(
                                ResponseObjectData.getAsJsonArray("reward_list"), resultData);

                        // The list is null when the data has no "reward_list" member. Otherwise
                        // every entry is marked as already owned.
                        if(responseObjects!= null) {
                            for (SpendLoyaltyGetRedeemsModel model : responseObjects) {
                                model.setAlreadyOwned(true);
                            }
                        }

                        // The caller receives the list, which may be null; loadWalletData checks
                        // for null before merging.
                        callback.onSuccess(responseObjects);
                        AppLogger.info(TAG, "getReservedRewards: onSuccess");
                    }

                    @Override
                    public void onFailure(Object obj) {
                        // Failures are passed straight to the caller, which still binds the
                        // screen.
                        callback.onFailure(obj);
                        AppLogger.info(TAG, "getReservedRewards: onFailure");

                    }
                }, "https://api.rewards-host.example/v1/rewards/get_reserved_reward.json", apiRequest,
                true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to every child fragment, such as the pager's tabs, because
        // results reach only this parent fragment.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if(fragments != null) {
            for(Fragment f : fragments){
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

/*
 * Shows the screen that follows a successful reward reservation. onCreate reads the tab data and a
 * message from the arguments, and onCreateView puts that message into the view. On every resume
 * the wallet balance is synced and written into a tappable balance line. Tapping the receipt
 * button pops the tab's back stack to the feature's tag and then opens the notification list.
 * Tapping the balance opens the wallet screen, and back presses also pop to the feature's tag.
 */
package com.galnevel.sections.urbar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;

/**
 * A class that represents reward reservation was a success.
 *
 * If reservation is a success display success message and a receipt button to
 * navigate user to notification screen to view the reward receipt.
 */
public class UrbarReserveSuccessFragment extends TopBarScreen implements View.OnClickListener {

    /**
     * Tab data from the arguments. Its feature id drives the back stack pops, a clone of it opens
     * notifications, and its custom name is copied onto the wallet tab data.
     */
    private HomeTabData homeTabData;
    private Button      receiptButton;
    private String      message;
    private TextView messageView;
    private TextView balanceView;
    /**
     * The pattern always gives two decimals and at least one integer digit, so 5.5 becomes "5.50"
     * and 0.3 becomes "0.30".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public UrbarReserveSuccessFragment() {
        //empty constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            // If the key is absent the message defaults to an empty string, so the view shows
            // nothing. If there are no arguments at all, the message stays null.
            message = getArguments().getString("message", "");
        }
        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_reserve_success, container, false);
        receiptButton = (Button) rootView.findViewById(R.id.bt_receipt);
        messageView = (TextView) rootView.findViewById(R.id.tv_message);
        balanceView = (TextView) rootView.findViewById(R.id.tv_balance);
        // The message is already set here because onCreate runs before onCreateView.
        messageView.setText(message);
        return rootView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Besides the default back handling, this returns the tab to the feature's tagged entry.
        // It needs homeTabData from the arguments.
        HomeTabNavigator.popBackStackToTag(mActivity, homeTabData.getFeatureId(), true);
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Listeners are attached in addObservers and cleared in removeObservers, so clicks only
        // reach this fragment between those two calls.
        receiptButton.setOnClickListener(this);
        balanceView.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        receiptButton.setOnClickListener(null);
        balanceView.setOnClickListener(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bt_receipt:
                // The pop happens first so the notification screen is pushed onto the feature's
                // entry rather than on top of this success screen.
                HomeTabNavigator.popBackStackToTag(mActivity, homeTabData.getFeatureId(), true);
                openNotifications();
                break;
            case R.id.tv_balance:
                openWallet();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is refreshed on every resume, so coming back from the wallet screen shows a
        // freshly synced value.
        updateBalance();
    }

    private void updateBalance() {
        // When offline, only a snackbar is shown and the balance text keeps whatever it held
        // before.
        if (Utility.isOnline(mActivity)) {
            WalletPointsManager
                    .syncUserPoints(mActivity, new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // After the sync, the total is read back from the manager. It is
                            // formatted for display and then stored again unchanged.
                            double userMoney = WalletPointsManager.getTotalMoney();
                            // Concatenating with an empty string turns the double into text, so
                            // 12.5 becomes "12.5" and formatBalance then returns "12.50".
                            String finalBalance = formatBalance("" + userMoney);
                            WalletPointsManager.setTotalMoney(userMoney);
                            if (balanceView != null) {
                                AppLogger.warn(BaseFragment.TAG, "handleMessage: userMoney: 2 " + userMoney);

                                String walletLabel = mActivity.getMobAppSettings().getWalletMoneyLabel();
                                // With a wallet label of "Money", for example, the view reads
                                // "Money balance: 12.50".
                                balanceView.setText(walletLabel + " balance: " + finalBalance);
                            }
                        }

                        @Override
                        public void onFailure(Object object) {
                            if (balanceView != null) {
                                AppLogger.warn(BaseFragment.TAG, "handleMessage: userMoney: 2 " + "0.0");

                                String walletLabel = app.getMobAppSettings().getWalletMoneyLabel();
                                // On failure a fixed "0.0" is written, so it has one decimal,
                                // unlike the two-decimal success path.
                                balanceView.setText(walletLabel + " balance: 0.0");
                            }
                        }
                    }, false);
        } else {
            SnackbarUtils.showShort(mActivity, R.string.msg_no_network);
        }
    }

    /**
     * An empty input gives "0.00". Otherwise the input is parsed as a float and printed with two
     * decimals. Any exception, such as from "abc" or a null input, returns the input unchanged.
     * Because the value passes through float, large balances can lose precision.
     */
    public String formatBalance(String string) {
        try {
            if (string.isEmpty()) {
                string = "0.00";
            } else {
                float temp = Float.parseFloat(string);
                string = decimalFormat.format(temp);
            }
        } catch (Exception e) {

        }
        return string;
    }

    private void openNotifications() {
        HomeTabData homeTabData = null;
        try {
            // The clone lets the tab be renamed to "Notifications" without changing this
            // fragment's own tab data.
            homeTabData = this.homeTabData.clone();
            homeTabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
        uiCommandBuilder.setPropertyFragmentName(NotificationFragment.class.getName())
                .disableNavigation().setHomeTabData(homeTabData);

        Bundle notificationBundle = uiCommandBuilder.getBundle();
        notificationBundle.putInt("filter_value", 4);
        HomeTabNavigator
                .sendFragmentNameMessage(mActivity, notificationBundle, NotificationFragment.class);
    }

    private void openWallet() {
        Bundle bundle = new Bundle();
        // The tab data is fetched by the fixed id 33. It is relabelled with the current tab's
        // custom name before being passed to the wallet screen.
        HomeTabData data = HomeTabNavigator
                .getTabDataById(33);
        data.setTabCustomName(homeTabData.getTabCustomName());
        bundle.putParcelable("HOME_TAB_DATA", data);
        HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, WalletMoneyFragment.class);
    }
}

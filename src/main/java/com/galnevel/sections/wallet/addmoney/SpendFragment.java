/*
 * Shows the rewards the user can spend their wallet on, plus an optional card for paying a bill
 * with wallet money. onCreate reads the tab data, redemption type, point label and an optional
 * reward list from the arguments, and initViews falls back to WalletPointsManager when no list is
 * given. A reward tap reaches onSuccess, which routes it to a buyable detail, a consume dialog, or
 * a balance check followed by a confirmation or the redeem detail. The pay card opens a location
 * picker; the chosen outlet arrives in onResult and is forwarded to PayByMoneyFragment.
 */
package com.galnevel.sections.wallet.addmoney;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.wallet.consume.ConsumeRewardDialog;
import com.galnevel.sections.events.LocationPickerDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.sections.wallet.purchasesuccess.BuyableItemDetailsFragment;
import com.galnevel.sections.wallet.purchasesuccess.RedeemDetailFragment;
import com.galnevel.sections.wallet.purchasesuccess.RedeemItemsAdapter;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * Two callback roles are combined here: onSuccess casts its argument to a reward and onResult
 * casts its argument to a picked location.
 */
public class SpendFragment extends TopBarScreen implements ActionListener, ResultCallback, com.galnevel.sections.wallet.dialog.ResultCallback {
    /**
     * Held so that onResult can dismiss the picker and drop the reference.
     */
    private DialogFragment locationDialog;

    private ArrayList<SpendLoyaltyGetRedeemsModel> rewardList = new ArrayList<>();
    private RedeemItemsAdapter adapter;
    private RelativeLayout redeemParent;
    private SpendLoyaltyGetRedeemsModel selectedRedeem;
    private HomeTabData homeTabData;
    private TextView payAtStoreDescription, buyItemsView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WalletMoneyAppTabData walletTabData;

    private int redemptionType = 0; // 0 -> by points, 1 -> by money
    private String pointLabel = "points";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            walletTabData = bundle.getParcelable("BUNDLE_TAB_DATA");
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            redemptionType = bundle.getInt("REDEMPTION_TYPE", 0);
            // The label used in messages, in the adapter and in the child screens; it defaults to
            // "points".
            pointLabel = bundle.getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
            rewardList = bundle.getParcelableArrayList("BUNDLE_REDEMPTION_REWARD_LIST");
        }

        AnalyticsTracker.getInstance(mActivity.getApplicationContext())
                .addUserEvent(getString(R.string.segment_screen_wallet_redeem), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wallet_spend_money, null);

        initViews();
        return rootView;
    }

    private void initViews() {
        redeemParent = (RelativeLayout) rootView.findViewById(R.id.redeem_parent);
        payAtStoreDescription = (TextView) rootView.findViewById(R.id.tvPayAtStoreDescription);

        // A missing or empty list is rebuilt from the home tab id and redemptionType, which
        // requires homeTabData to have been passed in the arguments.
        if (rewardList == null || rewardList.size() == 0) {
            rewardList = WalletPointsManager.getRewardsByRedemptionVia(app, homeTabData.get_id(), redemptionType);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.wallet_redeem_recycler);
        buyItemsView = (TextView) rootView.findViewById(R.id.tvBuyItems);

        View payByMoney = rootView.findViewById(R.id.cvPayByWalletMoney);

        // The pay card is shown only when settings allow it, and its description names the wallet
        // tab's section label.
        if (app.getMobAppSettings().isPayByWalletMoney()) {
            payAtStoreDescription.setText(mActivity.getString(R.string.str_pay_your_bill, walletTabData.getSectionLabel()));
            payByMoney.setVisibility(View.VISIBLE);
            payByMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLocationDialog();
                }
            });
        } else {
            payByMoney.setVisibility(View.GONE);
        }

        // The header above the list and the list itself are shown only when at least one reward is
        // available.
        if (rewardList.size() > 0) {
            buyItemsView.setVisibility(View.VISIBLE);
            setupRecycler();
        } else {
            buyItemsView.setVisibility(View.GONE);
        }
        applyColors();
    }

    private void applyColors() {
        ImageView storeImage = (ImageView) rootView.findViewById(R.id.ivStore);
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_store);
        // Tints the store icon with the activity's second accent colour.
        drawable = Utility.reColorIt(drawable, mActivity.getAccentColor2());
        storeImage.setImageDrawable(drawable);
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RedeemItemsAdapter(mActivity, rewardList, this, pointLabel);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSuccess(Object reward) {
        selectedRedeem = (SpendLoyaltyGetRedeemsModel) reward;

        // Reward type "4" always goes to the buyable detail, before the ownership and balance
        // checks run.
        if (selectedRedeem.getRewardType().equals("4")) {
            openBuyableDetail(selectedRedeem);
            return;
        }

        // A reward the user already owns opens the consume dialog instead of being redeemed again.
        if (selectedRedeem.isAlreadyOwned()) {
            ConsumeRewardDialog.show(getFragmentManager(), selectedRedeem, homeTabData, pointLabel);
            return;
        }

        // redemptionVia 0 checks the points balance and 1 checks the money balance. In both cases
        // getRedemption_points holds the cost; for example, a cost of "150" against 100 points
        // shows the too-few-points message with 100.
        if (selectedRedeem.getRedemptionVia() == 0) {
            if (WalletPointsManager.totalPoints == 0) {
                String msg = app.getString(R.string.error_msg_less_points_zero, pointLabel);
                SnackbarUtils.showShort(redeemParent, msg);
                return;
            }

            if (Integer.valueOf(selectedRedeem.getRedemption_points()) > WalletPointsManager.totalPoints) {
                String msg = app.getString(R.string.error_msg_less_points_redeem,
                        String.valueOf(WalletPointsManager.totalPoints), pointLabel);
                SnackbarUtils.showShort(redeemParent, msg);
                return;
            }
        } else if (selectedRedeem.getRedemptionVia() == 1) {

            if (WalletPointsManager.getTotalMoney() == 0) {
                String msg = app.getString(R.string.error_msg_less_money_zero, pointLabel);
                SnackbarUtils.showShort(redeemParent, msg);
                return;
            }

            if (Integer.valueOf(selectedRedeem.getRedemption_points()) > WalletPointsManager.getTotalMoney()) {
                String msg = app.getString(R.string.error_msg_less_money_redeem,
                        String.valueOf(WalletPointsManager.getTotalMoney()), pointLabel);
                SnackbarUtils.showShort(redeemParent, msg);
                return;
            }

        }

        // With auto deduction on, a confirmation replaces "XXXX" with the cost and Proceed leads
        // to onConfirm; otherwise the redeem detail opens directly. A via value other than 0 or 1
        // opens no dialog here.
        if (mActivity.getMobAppSettings().isAutoPointDeductionEnabled()) {
            String msg = "";
            if (selectedRedeem.getRedemptionVia() == 0) {
                msg = app.getString(R.string.warning_msg_pts_redeem).replace("XXXX", selectedRedeem.getRedemption_points());
                Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this,
                        app.getString(R.string.btn_lbl_proceed), null);
            } else if (selectedRedeem.getRedemptionVia() == 1) {
                msg = app.getString(R.string.warning_msg_money_redeem)
                        .replace("XXXX", selectedRedeem.getRedemption_points() + " " + pointLabel);
                Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this,
                        app.getString(R.string.btn_lbl_proceed), null);
            }
        } else {
            openRedeemDetail(selectedRedeem);
        }
    }

    private void openRedeemDetail(SpendLoyaltyGetRedeemsModel selectedRedeem) {
        // The activity's handler opens the child fragment named in the bundle when it receives
        // ACTION_OPEN_SECTION_CHILD_FRAGMENT.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        Bundle b = new Bundle();
        b.putParcelable("HOME_TAB_DATA", homeTabData);
        b.putString("PROPERTY_FRAGMENT_NAME", RedeemDetailFragment.class.getName());
        b.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", selectedRedeem);
        b.putString("BUNDLE_REDEMPTION_POINT_LABEL", pointLabel);
        msg.obj = b;
        mActivity.handler.sendMessage(msg);
    }

    @Override
    public void onConfirm() {
        // selectedRedeem was set in onSuccess before the dialog was shown, so it is the reward
        // that was confirmed.
        openRedeemDetail(selectedRedeem);
    }

    @Override
    public void onCancel() {
        //do nothing
    }

    @Override
    public void onFailure(Object error) {
        //do nothing
    }

    private void openBuyableDetail(SpendLoyaltyGetRedeemsModel item) {
        // Uses the activity's home tab data rather than this fragment's, and sets the reward title
        // as the top bar title.
        UiCommandBuilder cmd = new UiCommandBuilder()
                .setHomeTabData(mActivity.getHomeTabData())
                .setPropertyFragmentName(BuyableItemDetailsFragment.class.getName())
                .setTopBarTitle(item.getTitle())
                .putParcelable("HOME_TAB_DATA", mActivity.getHomeTabData())
                .putParcelable("DATA_BUNDLE_REDEEM_DETAILS", item)
                .putString("BUNDLE_REDEMPTION_POINT_LABEL", pointLabel);

        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = cmd.getBundle();
        mActivity.handler.sendMessage(msg);
    }

    private void showLocationDialog() {
        ArrayList<LocationDataModel> locList = Utility.getAllAppOutletLocations(mActivity);
        // The picker lists every outlet of the app. Making it non-cancelable means it can only
        // close through onResult.
        locationDialog = new LocationPickerDialog(this, locList, false);
        locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
        locationDialog.setCancelable(false);
    }

    @Override
    public void onResult(Object result) {
        if (locationDialog != null) {
            // Dismissing while allowing state loss avoids an exception if the fragment state has
            // already been saved.
            locationDialog.dismissAllowingStateLoss();
            locationDialog = null;
        }
        LocationDataModel location = (LocationDataModel) result;
        SnackbarUtils.showShort(rootView, location.getName());
        navigateToPayByMoney(location);
    }

    private void navigateToPayByMoney(LocationDataModel location) {
        UiCommandBuilder cmd = new UiCommandBuilder();

        HomeTabData homeTabData = null;
        try {
            // A clone gives the next screen its own copy of the tab data. If cloning fails, null
            // is passed to the next screen.
            homeTabData = this.homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        cmd.setTopBarTitle("Pay By Wallet Money")
                .setHomeTabData(homeTabData)
                .putParcelable("location", location)
                .putParcelable("BUNDLE_TAB_DATA", this.walletTabData);

        // Opens PayByMoneyFragment with the outlet under "location" and the wallet tab data under
        // "BUNDLE_TAB_DATA", the keys that fragment's onCreate reads.
        HomeTabNavigator.sendFragmentNameMessage(mActivity, cmd.getBundle(), PayByMoneyFragment.class);
    }
}

/*
 * Shows a list of loyalty rewards and decides what happens when one is chosen. The list comes from
 * the fragment arguments, or from WalletPointsManager when none were passed. The adapter is given
 * this fragment as its callback, and onSuccess checks the chosen reward in a fixed order: reward
 * type, then ownership, then balance, then whether a confirmation is needed. Each accepted choice
 * ends in a Message posted to the activity handler, which opens a child detail fragment. The
 * chosen reward is kept in selectedRedeem so that onConfirm can send it after the confirmation
 * dialog.
 */
package com.galnevel.sections.wallet;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bigfishventures.bigfish.R;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.wallet.consume.ConsumeRewardDialog;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.sections.wallet.purchasesuccess.BuyableItemDetailsFragment;
import com.galnevel.sections.wallet.purchasesuccess.RedeemDetailFragment;
import com.galnevel.sections.wallet.purchasesuccess.RedeemItemsAdapter;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class WalletRedeemFragment2 extends TopBarScreen implements ActionListener, ResultCallback {


    private HomeTabData homeTabData;
    private ArrayList<SpendLoyaltyGetRedeemsModel> rewards = new ArrayList<>();
    private RelativeLayout redeemParent;
    private RecyclerView recyclerView;
    private RedeemItemsAdapter adapter;
    private SpendLoyaltyGetRedeemsModel selectedRedeem;
    private LinearLayoutManager layoutManager;
    /**
     * Picks which reward list the fallback fetch in bindViews returns; read from REDEMPTION_TYPE
     * with a default of 0.
     */
    private int redemptionType = 0;
    /**
     * Currency or points word used in every snackbar and passed on to every screen this fragment
     * opens.
     */
    private String pointsLabel = "points";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the defaults above stay and homeTabData stays null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            redemptionType = bundle.getInt("REDEMPTION_TYPE", 0);
            pointsLabel = bundle.getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
            // Can set rewards to null when the key is absent; bindViews treats null the same as an
            // empty list.
            rewards = bundle.getParcelableArrayList("BUNDLE_REDEMPTION_REWARD_LIST");
        }

        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_wallet_redeem), null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        LayoutInflater inflaterLayout = LayoutInflater.from(this.getActivity());
        // Inflated with a null root, so no parent layout params are applied to the root view.
        View rootview = inflaterLayout.inflate(R.layout.frag_wallet_redeem, null);
        bindViews(rootview);
        return rootview;

    }

    private void bindViews(View view) {
        redeemParent = (RelativeLayout) view.findViewById(R.id.redeem_parent);

        // Falls back to the manager's cached rewards when the arguments gave none; homeTabData
        // must be non-null here, since its id is read.
        if (rewards == null || rewards.size() == 0) {
            //fetch rewards
            rewards = WalletPointsManager.getRewardsByRedemptionVia(app, homeTabData.get_id(), redemptionType);
        }


        recyclerView = (RecyclerView) view.findViewById(R.id.wallet_redeem_recycler);

        setupRecycler();
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Passing this as the adapter's callback is what routes a chosen reward into onSuccess.
        adapter = new RedeemItemsAdapter(mActivity, rewards, this, pointsLabel);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onSuccess(Object redeem) {

        // The callback object must be a SpendLoyaltyGetRedeemsModel or the cast throws.
        selectedRedeem = (SpendLoyaltyGetRedeemsModel) redeem;

        // now checking for reward type
        if (selectedRedeem.getRewardType().equals("4")) {
            // Reward type "4" goes straight to the buyable item page, before any ownership or
            // balance check.
            openRedeemPage(selectedRedeem);
            return;
        }


        // An owned reward opens the consume dialog instead of being redeemed again, and no balance
        // is checked.
        if (selectedRedeem.isAlreadyOwned()) {
            // show consume dialog
            ConsumeRewardDialog.show(getFragmentManager(), selectedRedeem, homeTabData, pointsLabel);
            return;
        }


        // now we need to check for available points before making redeem request
        if (selectedRedeem.getRedemptionVia() == 0) {
            // redemption via points

            if (WalletPointsManager.totalPoints == 0) {
                // A zero balance gets its own message before the price comparison runs.
                String msg = app.getString(R.string.error_msg_less_points_zero, pointsLabel);
                SnackbarUtils.showShort(redeemParent, msg);
                return;
            }

            // less points
            if (Integer.valueOf(selectedRedeem.getRedemption_points()) > WalletPointsManager.totalPoints) {
                // Example: redemption_points "500" with totalPoints 300 gives 500 > 300, so the
                // message shows "300" and nothing is opened. The price must be an integer string,
                // since Integer.valueOf throws otherwise.
                String msg = app.getString(R.string.error_msg_less_points_redeem, String.valueOf(WalletPointsManager.totalPoints), pointsLabel);
                SnackbarUtils.showShort(redeemParent, msg);
                return;
            }


        } else if (selectedRedeem.getRedemptionVia() == 1) {
            // redemption via money

            if (WalletPointsManager.getTotalMoney() == 0) {
                String msg = app.getString(R.string.error_msg_less_money_zero, pointsLabel);
                SnackbarUtils.showShort(redeemParent, msg);
                return;
            }

            // Same comparison as for points, but against the money total. For a redemptionVia
            // other than 0 or 1, no balance check runs at all.
            if (Integer.valueOf(selectedRedeem.getRedemption_points()) > WalletPointsManager.getTotalMoney()) {
                // less money
                String msg = app.getString(R.string.error_msg_less_money_redeem, String.valueOf(WalletPointsManager.getTotalMoney()), pointsLabel);
                SnackbarUtils.showShort(redeemParent, msg);
                return;
            }

        }

        //here we need to check for auto deductibility
        if (mActivity.getMobAppSettings().isAutoPointDeductionEnabled()) {
            // ask for confirmation before redeeming
            if (selectedRedeem.getRedemptionVia() == 0) {
                // The "XXXX" placeholder in the warning is replaced by the point price; the money
                // warning below also appends the label.
                String msg = app.getString(R.string.warning_msg_pts_redeem).replace("XXXX", selectedRedeem.getRedemption_points());
                // This fragment is the dialog listener, so Proceed leads to onConfirm and the send
                // happens there.
                Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this, app.getString(R.string.btn_lbl_proceed), null);
            } else if (selectedRedeem.getRedemptionVia() == 1) {
                String msg = app.getString(R.string.warning_msg_money_redeem).replace("XXXX", selectedRedeem.getRedemption_points() + " " + pointsLabel);
                Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, msg, this, app.getString(R.string.btn_lbl_proceed), null);
            }

        } else {
            // just show redeem detail page
            sendRedeemMessage(selectedRedeem);
        }

    }

    /**
     * Opens RedeemDetailFragment by posting a section child fragment action to the activity
     * handler, with the reward and this fragment's tab data in the bundle.
     */
    private void sendRedeemMessage(SpendLoyaltyGetRedeemsModel redeem) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
        bundle.putString("PROPERTY_FRAGMENT_NAME", RedeemDetailFragment.class.getName());
        bundle.putParcelable("DATA_BUNDLE_REDEEM_DETAILS", redeem);
        bundle.putString("BUNDLE_REDEMPTION_POINT_LABEL", pointsLabel);
        message.obj = bundle;

        mActivity.handler.sendMessage(message);
    }

    /**
     * A failure reported by the list leaves the screen unchanged.
     */
    @Override
    public void onFailure(Object object) {

    }

    @Override
    public void onConfirm() {
        // just show redeem detail page
        sendRedeemMessage(selectedRedeem);
    }

    @Override
    public void onCancel() {

    }


    /**
     * Unlike sendRedeemMessage, this uses the activity's current tab data, and it builds the
     * bundle through UiCommandBuilder so that a top bar title can be set.
     */
    private void openRedeemPage(SpendLoyaltyGetRedeemsModel redeem) {
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder()
                // set tab information to be opened in the process
                .setHomeTabData(mActivity.getHomeTabData())

                // set the fragment name which will be the right part
                .setPropertyFragmentName(BuyableItemDetailsFragment.class.getName())
                .setTopBarTitle(redeem.getTitle())

                .putParcelable("HOME_TAB_DATA", mActivity.getHomeTabData())

                .putParcelable("DATA_BUNDLE_REDEEM_DETAILS", redeem)

                .putString("BUNDLE_REDEMPTION_POINT_LABEL", pointsLabel);

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        // The handler reads the fragment name and extras from this bundle, just as it does for the
        // bundle in sendRedeemMessage.
        message.obj = uiCommandBuilder.getBundle();

        mActivity.handler.sendMessage(message);
    }

}

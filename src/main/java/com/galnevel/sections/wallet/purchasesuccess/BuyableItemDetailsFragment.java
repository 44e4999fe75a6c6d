/*
 * Shows the details of one redeemable reward passed in through the fragment arguments. The user
 * picks a quantity between the reward's minimum and maximum, and the screen shows the total as
 * quantity times the per-unit points. Tapping buy compares that total with the wallet balance held
 * by WalletPointsManager. If the balance is too low, the user is offered a move to the add-money
 * screen with the shortfall prefilled. Otherwise the user confirms, the redeem request is sent,
 * and a successful response opens the order summary through the activity's message handler. The
 * fields quantity and totalPoints carry the user's choice from the plus and minus handlers to the
 * balance check, the confirm text and the request.
 */
package com.galnevel.sections.wallet.purchasesuccess;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.sections.wallet.models.buyrewarditems.BoughtItemData;
import com.galnevel.sections.wallet.models.buyrewarditems.PojoBuyRewardItems;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class BuyableItemDetailsFragment extends TopBarScreen implements View.OnClickListener, Keys {

    private static final String TAG = "b";

    private View mRootView;
    private ImageView itemImage;
    private TextView titleView;
    private TextView priceView;
    private TextView shortDescView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView startDateLabel;
    private TextView endDateLabel;
    private TextView locationView;
    private TextView locationLabel;
    private TextView quantityView;
    private TextView buyButton;
    private TextView totalView;
    private TextView totalAmountView;
    private TextView quantityLabel;


    private View dividerLine;

    /**
     * Tab the screen was opened from. It is forwarded to the add-money screen, and its feature id
     * decides whether that screen is restored in place or opened as a child fragment.
     */
    private HomeTabData homeTabData;
    /**
     * Reward being shown. Almost every method reads it, so the arguments must supply it before
     * onCreate builds the analytics tags.
     */
    private SpendLoyaltyGetRedeemsModel redeemModel;
    private LinearLayout bottomBuyBar, quantityBar, quantityButton, endDateLayout, voucherTypeLayout, itemLayout;

    /**
     * Count the user has chosen. bindData starts it at the reward's minimum, and the plus and
     * minus handlers keep it within the reward's minimum and maximum.
     */
    private int quantity = 1;
    /**
     * Quantity times the reward's unit points, recomputed whenever the quantity changes. The
     * balance check, the shortfall amount and the confirm text all use it.
     */
    private int totalPoints = 0;

    /**
     * Unit word appended to every amount shown; it stays "money" when the arguments leave it out.
     */
    private String pointsLabel = "money";


    public BuyableItemDetailsFragment() {
        // empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.homeTabData = args.getParcelable("HOME_TAB_DATA");
            this.redeemModel = getArguments().getParcelable("DATA_BUNDLE_REDEEM_DETAILS");
            this.pointsLabel = args.getString("BUNDLE_REDEMPTION_POINT_LABEL", "money");
        }
        // The screen-view analytics event is tagged with the reward's id and title, so the reward
        // must already have been read from the arguments.
        Map<String, String> tagMap = new HashMap<>();
        tagMap.put("reward_id", redeemModel.getId());
        tagMap.put("reward_name", redeemModel.getTitle());
        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_wallet_details), tagMap);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.frag_wallet_buyable_item_details, container, false);

        // initViews has to run first, because bindData and applyColors use the view fields it
        // fills in.
        initViews();

        bindData();

        applyColors();


        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is refreshed only for a logged-in, verified user; otherwise the check has
        // already sent the user to login.
        if (isLoggedInAndVerified())
            refreshBalance();
    }

    private void initViews() {
        itemImage = (ImageView) mRootView.findViewById(R.id.ivItemImage);
        ImageView minusButton = (ImageView) mRootView.findViewById(R.id.ivMinus);
        ImageView plusButton = (ImageView) mRootView.findViewById(R.id.ivPlus);
        titleView = (TextView) mRootView.findViewById(R.id.tvItemTitle);
        priceView = (TextView) mRootView.findViewById(R.id.tvItemPrice);
        shortDescView = (TextView) mRootView.findViewById(R.id.tvItemShortDesc);
        priceView = (TextView) mRootView.findViewById(R.id.tvItemPrice);
        endDateLayout = (LinearLayout) mRootView.findViewById(R.id.llDate2);
        startDateLabel = (TextView) mRootView.findViewById(R.id.tvDateLabel1);
        endDateLabel = (TextView) mRootView.findViewById(R.id.tvDateLabel2);
        startDateView = (TextView) mRootView.findViewById(R.id.tvDate1);
        endDateView = (TextView) mRootView.findViewById(R.id.tvDate2);
        locationLabel = (TextView) mRootView.findViewById(R.id.tvLocationLabel);
        locationView = (TextView) mRootView.findViewById(R.id.tvLocation);
        quantityView = (TextView) mRootView.findViewById(R.id.tvQuantity);
        bottomBuyBar = (LinearLayout) mRootView.findViewById(R.id.llBottomBuyBar);
        quantityBar = (LinearLayout) mRootView.findViewById(R.id.llQuantityBar);
        quantityButton = (LinearLayout) mRootView.findViewById(R.id.llQuantityButton);
        voucherTypeLayout = (LinearLayout) mRootView.findViewById(R.id.llVoucherType);
        itemLayout = (LinearLayout) mRootView.findViewById(R.id.llItem);
        totalAmountView = (TextView) mRootView.findViewById(R.id.tvTotalAmount);
        quantityLabel = (TextView) mRootView.findViewById(R.id.tvQuantityLabel);
        totalView = (TextView) mRootView.findViewById(R.id.tvTotal);

        dividerLine = mRootView.findViewById(R.id.viewLine2);

        buyButton = (TextView) mRootView.findViewById(R.id.tvBuy);

        // Only plus, minus and buy get listeners, and onClick tells them apart by view id.
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    private void bindData() {
        titleView.setText(redeemModel.getTitle());

        // A missing or "0" minimum is written back to the model as "1", so decreaseQuantity later
        // parses a real floor; a minimum of "3" starts the quantity at 3.
        if (redeemModel.getMinQty() == null || redeemModel.getMinQty().equals("0")) {
            redeemModel.setMinQty("1");
            this.quantity = 1;
        } else {
            this.quantity = Integer.valueOf(redeemModel.getMinQty());
        }
        quantityView.setText(String.valueOf(quantity));
        // For example, a quantity of 3 at "50" points per unit gives 150, shown as "150 money"
        // with the default label.
        totalPoints = quantity * Integer.valueOf(redeemModel.getRedemption_points());
        totalAmountView.setText(MessageFormat.format("{0} {1}", String.valueOf(totalPoints), pointsLabel));
        if (redeemModel.getShortDescription() != null)
            shortDescView.setText(redeemModel.getShortDescription());
        else
            shortDescView.setText("No description available");
        priceView.setText(MessageFormat.format("{0} {1}", redeemModel.getRedemption_points(), pointsLabel));

        // The same image is used as both placeholder and error fallback, and Glide caches both
        // source and transformed images on disk.
        Glide.with(this).load(redeemModel.getImage()).apply(new RequestOptions().placeholder(R.drawable.no_image_wide).error(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL)).into(itemImage);


        // Types "0" to "3" show only a date-only start date labelled "Valid Till:". Any other type
        // leaves the date views as the layout defines them.
        switch (redeemModel.getRewardType()) {
            case "0":
            case "1":
            case "2":
            case "3":

                startDateView.setText((DateUtils2.formatTimestamp("" + redeemModel.getStartDate(), "dd MMM yyyy")));
                startDateLabel.setText("Valid Till:");

                break;

            case "4":

                // Type "4" is laid out as a ticket: the voucher and item sections are hidden, the
                // quantity bar is shown, and the start date includes the time.
                voucherTypeLayout.setVisibility(View.GONE);
                quantityBar.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
                startDateView.setText((DateUtils2.formatTimestamp("" + redeemModel.getStartDate(), "dd MMM yyyy, hh:mm a")));
                quantityLabel.setText("Ticket Quantity:");
                startDateLabel.setText("Date:");
                locationLabel.setText("Location:");

                // An end date appears only when it is positive. With no end date the single
                // "Date:" label stays; with one, the labels switch to start and end.
                if (redeemModel.getEndDate() > 0) {
                    endDateLayout.setVisibility(View.VISIBLE);
                    endDateView.setText((DateUtils2.formatTimestamp("" + redeemModel.getEndDate(), "dd MMM yyyy, hh:mm a")));

                    startDateLabel.setText("Start Date:");
                    endDateLabel.setText("End Date:");

                }
                break;
        }


        // A location id string of two characters or fewer shows "All Locations"; a longer one is
        // resolved to location names through Utility.
        if (redeemModel.getAvailableLocationId().length() > 2) {
            locationView.setText(Utility.getLocationNamesFromList(Utility.filterLocationBasedOnId(mActivity, redeemModel.getAvailableLocationId())));
        } else {
            locationView.setText("All Locations");
        }

    }

    private void applyColors() {

        // The quantity button's background must be a GradientDrawable, or the cast fails; its
        // outline gets a 2-pixel stroke in the accent colour.
        GradientDrawable bg = (GradientDrawable) quantityButton.getBackground();
        bg.setStroke(2, mActivity.getAccentColor2());

        ViewCompat.setBackgroundTintList(bottomBuyBar, ColorStateList.valueOf(mActivity.getAccentColor2()));
        ViewCompat.setBackgroundTintList(dividerLine, ColorStateList.valueOf(mActivity.getAccentTextColor2()));
        quantityView.setTextColor(mActivity.getAccentColor2());
        buyButton.setTextColor(mActivity.getAccentTextColor2());
        totalView.setTextColor(mActivity.getAccentTextColor2());
        totalAmountView.setTextColor(mActivity.getAccentTextColor2());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMinus:
                decreaseQuantity();
                break;

            case R.id.ivPlus:
                increaseQuantity();
                break;

            case R.id.tvBuy:
                // The purchase flow starts only with a network connection; offline, a snackbar is
                // shown and nothing else happens.
                if (Utility.isOnline(mActivity))
                    onBuyClicked();
                else
                    SnackbarUtils.showShort(mRootView, getString(R.string.msg_no_network));
                break;
        }
    }

    private void increaseQuantity() {

        // The maximum is parsed again on every tap. With a maximum of 5 and a quantity of 5, the
        // toast is shown and the count stays at 5.
        int maxAllowedQuantity = Integer.valueOf(redeemModel.getMaxQty());
        if (quantity < maxAllowedQuantity) {
            quantity++;
            quantityView.setText(String.valueOf(quantity));
            totalPoints = quantity * Integer.valueOf(this.redeemModel.getRedemption_points());
            totalAmountView.setText(MessageFormat.format("{0} {1}", String.valueOf(totalPoints), pointsLabel));
        } else
            Toast.makeText(mActivity, "Quantity more than this not allowed.", Toast.LENGTH_SHORT).show();

    }

    private void decreaseQuantity() {

        // Mirrors increaseQuantity using the minimum, which bindData has already forced to at
        // least "1".
        int minRequiredQuantity = Integer.valueOf(redeemModel.getMinQty());
        if (quantity > minRequiredQuantity) {
            quantity--;
            quantityView.setText(String.valueOf(quantity));
            totalPoints = quantity * Integer.valueOf(this.redeemModel.getRedemption_points());
            totalAmountView.setText(MessageFormat.format("{0} {1}", String.valueOf(totalPoints), pointsLabel));
        } else
            Toast.makeText(mActivity, "Quantity less than this not allowed.", Toast.LENGTH_SHORT).show();
    }


    private void onBuyClicked() {
        // Only rewards with redemption via 1 go through the balance check; for any other value,
        // tapping buy does nothing here.
        if (redeemModel.getRedemptionVia() == 1) {

            // A zero balance always takes the low-balance branch. With a total of 150 and a
            // balance of 100, the shortfall is 50.0, which goes into the message and prefills the
            // add-money screen.
            if (WalletPointsManager.getTotalMoney() == 0 || totalPoints > WalletPointsManager.getTotalMoney()) {

                double parkingFees = (double) totalPoints - WalletPointsManager.getTotalMoney();
                String message = app.getString(R.string.wallet_money_low_balance_to_buy, pointsLabel, String.valueOf(parkingFees));

                showLowBalanceDialog(message, parkingFees);

            } else {
                confirmPurchase();
            }
        }

    }


    private void showLowBalanceDialog(String message, final double parkingFees) {

        // Confirming leads to the add-money screen, and cancelling just closes the dialog.
        Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, message, new ActionListener() {
            @Override
            public void onConfirm() {
                navigateToAddMoney(parkingFees);
            }

            @Override
            public void onCancel() {

            }
        }, "ADD", "CANCEL");

    }

    private void navigateToAddMoney(double parkingFees) {
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
        // The prefilled amount is narrowed from double to float for the bundle.
        uiCommandBuilder.putParcelable("HOME_TAB_DATA",
                homeTabData);
        uiCommandBuilder.putFloat("BUNDLE_PREFILLED_MONEY", (float) parkingFees);

        Message message;
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();
        // Looks up the tab registered under id 33 in the local database. If no such tab is stored,
        // the method returns and no navigation happens.
        HomeTabData homeTabData1 = db.getTableSections().getTabById((HomeTabNavigator.getTabDataById(
                33).get_id()));
        if (homeTabData1 == null) {
            return;
        }
        homeTabData1.setClearStack(true);
        // if someone clicks on wallet tab
        if (homeTabData.getFeatureId().equals(String.valueOf(33))) {
            // When the current tab is already that feature, the bundle (holding only the tab data
            // and prefilled amount) is handed to the activity's restoreState instead of opening a
            // new child fragment.
            mActivity.restoreState(uiCommandBuilder.getBundle());
            return;
        }
        // Otherwise the activity handler is asked to open WalletMoneyFragment as a child of the
        // looked-up tab, and clearStack is set on that tab first.
        message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        uiCommandBuilder.setHomeTabData(homeTabData1)
                .setPropertyFragmentName(WalletMoneyFragment.class.getName());
        message.obj = uiCommandBuilder.getBundle();
        mActivity.handler.sendMessage(message);
    }

    private void confirmPurchase() {

        // The text is pluralised by quantity, for example "buy 2 tickets of X for 100 money?";
        // only confirming sends the redeem request.
        Utility.showOKAndCancelDialogWithCallback(mActivity, "Are you sure you want to buy " + quantity + (quantity > 1 ? " tickets" : " ticket") + " of " + redeemModel.getTitle() + " for " + totalPoints + " " + pointsLabel + "?", new ActionListener() {
            @Override
            public void onConfirm() {
                redeemReward();
            }

            @Override
            public void onCancel() {

            }
        });

    }

    private void openOrderSummary(BoughtItemData data) {

        // The order summary gets the bought item, the reward type and the points label, with the
        // label stored under the "message" key.
        UiCommandBuilder build = new UiCommandBuilder()
                .setHomeTabData(mActivity.getHomeTabData())
                .setTopBarTitle("Order Summary")
                .setPropertyFragmentName(PurchaseSuccessFragment.class.getName())
                .putParcelable("data", data)
                .putString("type", redeemModel.getRewardType())
                .putString("message", pointsLabel);

        android.os.Message message = new android.os.Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        message.obj = build.getBundle();
        mActivity.handler.sendMessage(message);


    }

    /*
    * Buy API
    * */

    private void redeemReward() {

        // The request carries the fan, app, device and reward ids plus a timestamp in whole
        // seconds, since the milliseconds are divided by 1000.
        String url = "https://api.wallet-service.example/v2/rewards/redeem_reward.json?fan_id="
                + UserController.getInstance(mActivity).getFanModel(mActivity).getFanId()
                + "&mobapp_id=" + app.getMobileAppId()
                + "&device_id=" + Utility.getUniqueIdentifierOfDevice(mActivity)
                + "&reward_id=" + redeemModel.getId()
                + "&timestamp=" + System.currentTimeMillis() / 1000;


        // Quantity and location ids are sent only for type "4"; other types send no quantity and
        // rely on the server's default.
        if (redeemModel.getRewardType().equals("4")) {
            url = url + "&quantity=" + String.valueOf(quantity);
            url = url + "&location_id=" + redeemModel.getAvailableLocationId();
        }


        final ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Whatever the status, the server's message is shown first, and only status 1 goes
                // on to the order summary.
                PojoBuyRewardItems pojoBuyRewardItems = new Gson().fromJson((String) data, PojoBuyRewardItems.class);
                String message = pojoBuyRewardItems.result.message;
                SnackbarUtils.showLong(mRootView, message);
                if (pojoBuyRewardItems.result.status == 1) {

                    openOrderSummary(pojoBuyRewardItems.result.boughtItemData);


                }
            }

            @Override
            public void onFailure(Object data) {
                try {
                    // Tries to read the error message from the JSON body. If parsing or reading a
                    // field throws, the raw response text is shown instead.
                    ResponseObjectData error = new Gson().fromJson((String) data, ResponseObjectData.class);
                    String errormsg = error.getResult().getMessage();
                    SnackbarUtils.showLong(mRootView, errormsg);
                } catch (Exception e1) {

                    SnackbarUtils.showLong(mRootView, data.toString());
                }
            }
        };

        ApiRequest apiRequest = new ApiRequest();

        app.executeAsync(mActivity, url, resultCallback, apiRequest);

    }


    private void refreshBalance() {
        // Offline, a short no-network snackbar is shown and no sync is attempted.
        if (Utility.isOnline(mActivity)) {

            WalletPointsManager.syncUserPoints(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    WalletPointsManager.setTotalMoney(Double.valueOf(WalletPointsManager.getTotalMoney()));
                }

                @Override
                public void onFailure(Object data) {

                }
            }, false);
        } else {
            SnackbarUtils.showShort(mActivity, R.string.msg_no_network);
        }
    }

    private boolean isLoggedInAndVerified() {
        // Returns true when the combined login, verification and merge check passes. Otherwise it
        // sends the user to login and returns false if the user is logged out, needs verification,
        // or skip-and-continue is enabled; in any other case it still returns true.
        if (!UserController.getInstance(mActivity).isCheckForLoginWithVerificationAndMergePassed(mActivity)) {
            //take user to login
            if (!mActivity.isUserLoggedIn() || UserController.getInstance(mActivity).doVerificationNeeded(mActivity) || mActivity.getMobAppSettings().isSkipAndContinueEnabled()) {
                Utility.takeMeToLogin(mActivity);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

}

/*
 * Shows one reward on a collapsing-toolbar screen and lets the user reserve it. onCreate reads the
 * reward, its category and the tab data from the arguments, and onCreateView fills in the image,
 * the short text and the description. A tap on the reserve button, which is wired only between
 * addObservers and removeObservers, opens a confirmation dialog. Once the user confirms, the
 * reward's money cost is compared with the wallet total. A shortfall offers a wallet top-up
 * prefilled with the difference; otherwise a reserve request is sent. A successful reply is
 * forwarded through the activity handler to TransactionSuccessFragment, and a failure shows a
 * snackbar whose action also opens the top-up.
 */
package com.galnevel.sections.cloudbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

/**
 * Expects reward and category in its arguments, because onCreateView and onClick read them without
 * checking for null.
 */
public class RewardDetailFragment extends TopBarScreen implements View.OnClickListener {

    private CollapsingToolbarLayout collapsingToolbar;

    private Toolbar toolbar;

    private ImageView topImageView;

    private TextView pointsTextView;

    private TextView descriptionTextView;

    private Reward reward;

    private CategoryData category;

    /**
     * Read once from the activity in onCreate and reused by onCreateView and applyColors.
     */
    private int backgroundColor, textColor;

    private Button reserveButton;

    /**
     * The default is replaced in onCreateView from the app settings, so the image layout follows
     * the setting each time the view is rebuilt.
     */
    private boolean isGridLayout = true;

    /**
     * Holds the indefinite error snackbar so that onDestroy can dismiss it.
     */
    Snackbar snackbar;

    private String walletMoneyLabel = " Money";

    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones the caller used; the same reward and tab-data keys are
        // written again into the bundles that go to the next screens.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            category = getArguments().getParcelable("bundle_urbar_category_data");
        }

        walletMoneyLabel = app.getMobAppSettings().getWalletMoneyLabel();
        backgroundColor = mActivity.getBackgroundColor();
        textColor = mActivity.getTextColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isGridLayout = mActivity.getMobAppSettings().isCloudbarGridLayout();
        rootView = inflater.inflate(R.layout.fragment_cloudbar_reward_description, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.frag_cbar_reward_detail_toolbar);

        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.frag_cbar_reward_detail_collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextColor(textColor);
        collapsingToolbar.setBackgroundColor(backgroundColor);
        collapsingToolbar.setContentScrimColor(backgroundColor);

        reserveButton = (Button) rootView.findViewById(R.id.frag_cbar_reward_detail_btn);
        pointsTextView = (TextView) rootView.findViewById(R.id.frag_cbar_reward_detail_pts);
        descriptionTextView = (TextView) rootView.findViewById(R.id.frag_cbar_reward_detail_desc);
        topImageView = (ImageView) rootView.findViewById(R.id.frag_cbar_reward_detail_top_bg);

        collapsingToolbar.setTitle(reward.getTitle());

        // One grey-tinted drawable serves as both the placeholder and the error image of the Glide
        // request below.
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.no_image_wide);
        DimensionUtil.setDrawableTint(drawable,
                ContextCompat.getColor(mActivity, R.color.grey_500));
        // In grid mode the image is a fixed 172dp wide; in list mode it fills the width and its
        // container turns white.
        if (isGridLayout) {
            ViewGroup.LayoutParams layoutParams = topImageView.getLayoutParams();
            layoutParams.width = CoreUtils.dpToPx(172.0F);
            topImageView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = topImageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topImageView.setLayoutParams(layoutParams);
            rootView.findViewById(R.id.rl_image_container).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        }
        RequestOptions requestOptions = new RequestOptions();
        // DiskCacheStrategy.ALL keeps both the downloaded source and the transformed result on
        // disk.
        requestOptions.placeholder(drawable).error(drawable).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(reward.getImage())
                .apply(requestOptions).into(topImageView);
        pointsTextView.setText(reward.getShortDescription());

        // A non-empty HTML description takes priority over the plain one; the two-argument
        // fromHtml exists only from API 24, so older devices use the one-argument form.
        if (reward.getHTMLDescription().length() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionTextView.setText(Html.fromHtml(reward.getHTMLDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                descriptionTextView.setText(Html.fromHtml(reward.getHTMLDescription()));
            }
        } else {
            descriptionTextView.setText(reward.getDescription());
        }

        // Adds a fresh notification button to the top bar each time the view is created.
        setupNotificationButton();

        // Repeats the toolbar colors set above and also colors the toolbar title, the image
        // background in list mode and the reserve button.
        applyColors();
        return rootView;
    }

    private void applyColors() {
        toolbar.setTitleTextColor(textColor);
        collapsingToolbar.setCollapsedTitleTextColor(textColor);
        collapsingToolbar.setBackgroundColor(backgroundColor);
        collapsingToolbar.setContentScrimColor(backgroundColor);
        if (!isGridLayout) {
            rootView.findViewById(R.id.frag_cbar_reward_detail_top_bg).setBackgroundColor(backgroundColor);
        }
        reserveButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getBackgroundColor()));
        reserveButton.setTextColor(mActivity.getTextColor());
    }

    /**
     * The click listener is attached only while observers are active; removeObservers clears it
     * again.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        reserveButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        reserveButton.setOnClickListener(null);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reads bar_code and redeem_id as strings from the reserve response, so both keys must be
     * present. The server message is passed as offerTitle. The message carries arg1
     * ACTION_OPEN_SECTION_CHILD_FRAGMENT, and the class name stored under PROPERTY_FRAGMENT_NAME
     * tells the activity handler which screen to open.
     */
    private void sendSuccessMessage(final JsonObject response, String offerTitle) {
        final Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle args = new Bundle();

        String barImage = response.get("bar_code").getAsString();
        String redeemId = response.get("redeem_id").getAsString();

        // These keys match the ones TransactionSuccessFragment.onCreate reads; LOCATION_NAME and
        // qty are left out, so they fall back to an empty string and 0, which the reserve layout
        // does not show.
        args.putString("REWARD_ID", redeemId);
        args.putString("OFFER_TITLE", offerTitle);
        args.putString("BAR_CODE", barImage);
        args.putString("category", category.getUrbarCategory().getName());
        args.putBoolean("is_reserve", true);
        args.putParcelable("bundle_urbar_reward", reward);

        args.putString("PROPERTY_FRAGMENT_NAME", TransactionSuccessFragment.class.getName());
        args.putParcelable("HOME_TAB_DATA", homeTabData);
        message.obj = args;
        mActivity.handler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_cbar_reward_detail_btn:
                // Arguments for the confirmation dialog: the reward, its category name, the
                // reserve flag, the header title and action_id 1.
                final Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_urbar_reward", reward);
                bundle.putString("category", category.getUrbarCategory().getName());
                bundle.putBoolean("is_reserve", true);
                bundle.putString("title", getString(R.string.label_header_reserve));
                bundle.putInt("action_id", 1);

                // The dialog gets its own copy of the tab data; if cloning fails, the bundle is
                // sent without HOME_TAB_DATA.
                try {
                    bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                // Only onSuccess acts; a failed or dismissed dialog does nothing.
                CloudbarConfirmDialog.showConfirmation(getChildFragmentManager(), bundle, new ResultCallback() {
                    @Override
                    public void onFailure(Object error) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Example: a redemption cost of "12.50" with 10 in the wallet leaves 2.5 >
                        // 0, so the top-up prompt appears, prefilled with 2.5. With 15 in the
                        // wallet the result is -2.5, and with exactly 12.50 it is 0; neither is >
                        // 0, so both reserve.
                        double moneyCost = Float.parseFloat(reward.getRedemptionMoney());
                        // positive remainder means the wallet cannot cover the reward
                        moneyCost = moneyCost - WalletPointsManager.getTotalMoney();
                        boolean moneyNotSufficient = moneyCost > 0.0;
                        if (moneyNotSufficient) {
                            String message = "You do not have sufficient " + mActivity.getMobAppSettings().getWalletMoneyLabel() + " balance to reserve";
                            // A final copy is needed inside the anonymous listener, narrowed to
                            // float for the top-up bundle.
                            final float finalMoneyCost = (float) moneyCost;
                            Utility.showOKAndCancelDialogWithCallback(mActivity, message, new ActionListener() {
                                @Override
                                public void onConfirm() {
                                    openWalletTopUp(finalMoneyCost);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            reserveReward();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Every parameter, including reward_id, is sent as a header; the timestamp is in whole seconds
     * (milliseconds / 1000). The request is not cancelable, and addLocationParam adds the location
     * before the call.
     */
    private void reserveReward() {
        ApiRequest redeemRewardRequest = new ApiRequest()
                .addHeader("mobapp_id", app.getMobileAppId())
                .addHeader("fan_id", mActivity.getFanId2())
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addHeader("timestamp", System.currentTimeMillis() / 1000 + "")
                .setCancelable(false)
                .addHeader("reward_id", reward.getId());

        CloudbarFragment.addLocationParam(mActivity, redeemRewardRequest);

        ResultCallback redeemCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                // The reply is a JSON string parsed into ResponseObjectData. Its message is shown
                // in a long snackbar and handed on as the offer title, together with the data
                // object that holds the bar code and redeem id.
                ResponseObjectData responseObjectData = new Gson().fromJson((String) result, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();

                JsonObject responseData = responseObjectData.getResult().getData();
                AppLogger.info(BaseFragment.TAG, "onSuccess: " + responseData.toString());
                SnackbarUtils.showLong(rootView, message);
                sendSuccessMessage(responseData, message);

            }

            @Override
            public void onFailure(Object error) {
                // First tries to pull the server's error message out of the JSON and show it in
                // the indefinite snackbar with its top-up action. If the error cannot be parsed
                // that way, the raw error string is shown in a long snackbar instead.
                try {
                    String errorMessage = new Gson().fromJson((String) error, ResponseObjectData.class)
                            .getResult().getMessage();
                    showSnackbar(rootView, errorMessage);
                } catch (Exception e) {
                    SnackbarUtils.showLong(rootView, (String) error);
                }
            }
        };

        BaseAPIController.callWithAccessToken(mActivity, redeemCallback, "https://api.appserver.example/v1/rewards/reserve_reward.json", redeemRewardRequest, true);
    }

    private void setupNotificationButton() {
        ImageView notificationButton = Utility.prepareNotificationButtonForTopbar(mActivity);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotifications();
            }
        });
        mActivity.navigationController.addTopBarView(notificationButton);
    }

    private void openNotifications() {
        // Works on a clone so that renaming the tab to "Notifications" leaves this screen's tab
        // data unchanged.
        HomeTabData newData = null;
        try {
            newData = homeTabData.clone();
            newData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UiCommandBuilder builder = new UiCommandBuilder();
        NotificationFragment.buildNavigation(mActivity, newData.getTabCustomName(), builder)
                .setHomeTabData(newData)
                .setPropertyFragmentName(NotificationFragment.class.getName());
        // The builder's bundle gets two extra values, filter_value 4 and DOADD, before being sent
        // to NotificationFragment.
        Bundle bundle = builder.getBundle();

        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, NotificationFragment.class);
    }

    /**
     * The snackbar stays until the user acts, and the text may take up to 6 lines so long server
     * messages stay readable. Its OK action opens the top-up with no prefilled amount (0).
     */
    private void showSnackbar(View viewById, String errorMessage) {
        snackbar = Snackbar.make(viewById, errorMessage, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWalletTopUp(0f);
            }
        });
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(6);
        snackbar.show();
    }

    /**
     * Looks up the tab data with id 33 and renames it to this screen's tab name before sending it
     * to WalletMoneyFragment, along with the prefilled amount.
     */
    private void openWalletTopUp(float default_amount) {
        final Bundle args = new Bundle();
        args.putFloat(
                "BUNDLE_PREFILLED_MONEY", default_amount);
        HomeTabData walletHomeTab = HomeTabNavigator.getTabDataById(33);
        walletHomeTab.setTabCustomName(homeTabData.getTabCustomName());
        args.putParcelable("HOME_TAB_DATA", walletHomeTab);
        HomeTabNavigator.sendFragmentNameMessage(mActivity, args, WalletMoneyFragment.class);
    }

    /**
     * Dismisses the indefinite snackbar so it does not outlive this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}

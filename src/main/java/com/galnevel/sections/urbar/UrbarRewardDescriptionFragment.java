/*
 * Shows one reward's details and lets the user reserve it. onCreate reads the tab data, reward and
 * category from the arguments. onCreateView builds the texts from the reward and its item type,
 * sets the item-type images and adds a notification button to the top bar. Tapping reserve opens a
 * confirmation dialog, and choosing Yes posts a reserve request with an access token. On success
 * the server message is shown and sent through the activity handler to open
 * UrbarReserveSuccessFragment. On failure an indefinite snackbar shows the message, its OK action
 * opens the wallet, and it is dismissed in onDestroy.
 */
package com.galnevel.sections.urbar;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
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
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.ConfirmationDialog;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

/**
 * A class that represents the reward description page.
 *
 * Display the {@link Reward} reservation page. This screen displays the following details :
 * Reward name with reward quantity; Reward prefix; Reward unit; Reward description; a button
 * to reserve reward.
 */
public class UrbarRewardDescriptionFragment extends TopBarScreen implements View.OnClickListener {

    /**
     * The field is kept so onDestroy can dismiss the indefinite failure snackbar.
     */
    Snackbar snackbar;
    private HomeTabData  homeTabData;
    private Reward       reward;
    private ImageView    backgroundImage;
    private ImageView    bottleImage;
    private ImageView    labelImage;
    private ImageView    iconImage;
    private TextView     labelView;
    private TextView     titleView;
    private TextView     descriptionView;
    private TextView     quantityLabelView;
    private TextView     bottomNoteView;
    private Button       reserveButton;
    private CategoryData categoryData;
    /**
     * This default is replaced in onCreate by the configured wallet money label.
     */
    private String       walletLabel = " Money";

    public UrbarRewardDescriptionFragment() {
        //empty constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            categoryData = getArguments().getParcelable("bundle_urbar_category_data");
        }
        // The configured label feeds the "Spend ... to reserve" title built in onCreateView.
        walletLabel = mActivity.getMobAppSettings().getWalletMoneyLabel();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_reward_description, container, false);

        reserveButton = (Button) rootView.findViewById(R.id.bt_reserve);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_description);
        bottomNoteView = (TextView) rootView.findViewById(R.id.tv_bottom_note);
        quantityLabelView = (TextView) rootView.findViewById(R.id.tv_quantity_label);
        labelView = (TextView) rootView.findViewById(R.id.tv_lable);
        backgroundImage = (ImageView) rootView.findViewById(R.id.im_background);
        bottleImage = (ImageView) rootView.findViewById(R.id.im_bottle);
        labelImage = (ImageView) rootView.findViewById(R.id.im_lable);
        iconImage = (ImageView) rootView.findViewById(R.id.im_icon);

        // The reward must have come from the arguments. Every text and image below reads from it.
        labelView.setText(reward.getTitle());
        // For example, a redemption of 50, the label "Money", item type 2 and the title "Lager"
        // give "Spend 50 Money to reserve a keg of Lager".
        titleView.setText(("Spend " + reward.getRedemptionMoney() + " " + walletLabel
                + " to reserve a "
                + getItemTypeName() + " of " + reward.getTitle()));
        descriptionView.setText(reward.getDescription());
        // The result reads "Each keg comprises of", then the pluralized quantity and prefix, then
        // the unit in brackets.
        quantityLabelView.setText(("Each "
                + getItemTypeName()
                + " comprises of "
                + CoreUtils.pluralize(mActivity,
                reward.getQuantity(), reward.getPrefix())
                + " (" + reward.getUnit() + ")"));

        // This runs after the texts are set, because item type 2 hides labelView.
        applyItemTypeVisuals();
        // A notification button is added to the top bar each time the view is created.
        setupNotificationButton();

        return rootView;
    }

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
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a handler message whose arg1 asks the activity to open a child fragment. The bundle
     * names UrbarReserveSuccessFragment and carries the "HOME_TAB_DATA" and "message" keys that
     * fragment reads in onCreate.
     */
    private void sendResultMessage(String msgText) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();
        try {
            // A clone is passed so the success screen gets its own copy. If cloning fails, the
            // bundle has no tab data.
            bundle.putParcelable("HOME_TAB_DATA", homeTabData.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        bundle.putString("message", msgText);
        bundle.putString("PROPERTY_FRAGMENT_NAME",
                UrbarReserveSuccessFragment.class.getName());
        msg.obj = bundle;
        mActivity.handler.sendMessage(msg);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bt_reserve:

                // For a category named "Beer" and a reward titled "Lager", this gives "Are you
                // sure you want to reserve a  beer of Lager? ". There are two spaces after "a"
                // because the first argument already ends with a space.
                String text =
                        String.format("%s %s of %s? ", "Are you sure you want to reserve a ",
                                categoryData.getUrbarCategory().getName().toLowerCase(),
                                reward.getTitle());
                String confirmationText = "<h4>" + text + "</h4>"
                        + "<br/> <p style='font-size:4px ; color:#AEAEAE ;'>"
                        + "I have read and understood the terms and conditions on www.venue.example"
                        + "</p>";

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    Html.fromHtml(confirmationText, Html.FROM_HTML_MODE_COMPACT);
                } else {
                    Html.fromHtml(confirmationText);
                }
                // The plain question text is the dialog message, and the terms line is passed
                // separately as the check message.
                Bundle bundle = new Bundle();
                bundle.putString("PARAM_MESSAGE", text);
                bundle.putString("PARAM_TITLE", "URBAR");
                bundle.putString("PARAM_CHECK_MESSAGE",
                        "I have read and understood the terms and conditions on www.venue.example");
                bundle.putString("PARAM_OK_LABEL", "Yes");
                bundle.putString("PARAM_CANCEL_LABEL", "No");
                // Only the Yes result (onSuccess) sends the reservation. No does nothing, so the
                // user stays on this screen.
                ConfirmationDialog
                        .showDialog(getFragmentManager(), new ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                reserveReward();
                            }

                            @Override
                            public void onFailure(Object o) {

                            }
                        }, bundle);

                break;
        }
    }

    private void reserveReward() {
        // The timestamp is sent in whole seconds: 12345678 ms becomes "12345". The reward id
        // identifies what is reserved, and the request is marked not cancelable.
        final ApiRequest apiRequest = new ApiRequest()
                .addParam("mobapp_id", app.getMobileAppId())
                .addParam("fan_id", mActivity.getFanId2())
                .addParam("device_id",
                        Utility.getUniqueIdentifierOfDevice(mActivity))
                .addParam("timestamp",
                        System.currentTimeMillis() / 1000 + "")
                .setCancelable(false)
                .addParam("reward_id", reward.getId());
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {

                // The success body is JSON text. It is parsed into ResponseObjectData, and the
                // result's message and data are read from it.
                Gson gson = new Gson();
                String json = (String) object;
                ResponseObjectData response = gson.fromJson(json, ResponseObjectData.class);
                String message = response.getResult().getMessage();
                JsonObject responseData = response.getResult().getData();
                AppLogger.info(BaseFragment.TAG, "onSuccess: " + responseData.toString());
                SnackbarUtils.showLong(rootView, message);
                // The same server message is shown in a snackbar and passed on as the success
                // screen's text.
                sendResultMessage(message);
            }

            @Override
            public void onFailure(Object object) {
                // The failure body is first parsed as JSON. If parsing or reading the message
                // throws, the raw text is shown instead.
                try {
                    Gson gson = new Gson();
                    ResponseObjectData responseData = gson.fromJson((String) object, ResponseObjectData.class);
                    String message = responseData.getResult().getMessage();
                    showSnackbar(rootView, message);
                } catch (Exception e) {
                    showSnackbar(rootView, (String) object);
                }

            }
        }, "https://api.rewards.example/v1/rewards/reserve_reward.json", apiRequest, true);
    }

    private void applyItemTypeVisuals() {
        // Item types 1, 2 and 3 pick the bottle, keg and case artwork. Any other value leaves the
        // layout's default images and visibility.
        if (reward.getUrbarItemType() == 1) {
            bottleImage.setImageResource(R.drawable.ic_urbar_bottle);
            labelImage.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);
        } else if (reward.getUrbarItemType() == 2) {
            bottleImage.setImageResource(R.drawable.ic_urbar_keg);
            labelImage.setVisibility(View.GONE);

            // Only kegs load the reward's own image into the icon and hide the text label. Disk
            // caching keeps the image for later views.
            Glide.with(iconImage.getContext())
                    .load(reward.getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(iconImage);

            iconImage.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.GONE);
        } else if (reward.getUrbarItemType() == 3) {
            bottleImage.setImageResource(R.drawable.ic_urbar_case);
            labelImage.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);
        }
    }

    /**
     * This mapping matches applyItemTypeVisuals. Unknown types give an empty string, so the title
     * reads "reserve a  of" with nothing between the words.
     */
    private String getItemTypeName() {
        if (reward.getUrbarItemType() == 1) {
            return "bottle";
        } else if (reward.getUrbarItemType() == 2) {
            return "keg";
        } else if (reward.getUrbarItemType() == 3) {
            return "case";
        }
        return "";
    }

    private void setupNotificationButton() {
        ImageView imageView = Utility.prepareNotificationButtonForTopbar(mActivity);
        // The top bar button opens the same notification screen as the method below.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });

        mActivity.navigationController.addTopBarView(imageView);
    }

    private void openNotifications() {
        HomeTabData homeTabData = null;
        try {
            // The clone lets the tab be renamed to "Notifications" without changing this
            // fragment's tab data.
            homeTabData = this.homeTabData.clone();
            homeTabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
        uiCommandBuilder.setPropertyFragmentName(NotificationFragment.class.getName())
                .disableNavigation()
                .setHomeTabData(homeTabData);

        Bundle notificationBundle = uiCommandBuilder.getBundle();
        notificationBundle.putInt("filter_value", 4);
        HomeTabNavigator
                .sendFragmentNameMessage(mActivity, notificationBundle, NotificationFragment.class);
    }

    private void showSnackbar(View view, String message) {
        // The snackbar stays until the user acts or it is dismissed. Its OK action opens the
        // wallet, and it allows up to six lines so long server messages fit.
        snackbar = Snackbar
                .make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWallet();
            }
        });
        View mView = snackbar.getView();
        TextView mTextView =
                (TextView) mView.findViewById(R.id.snackbar_text);
        mTextView.setMaxLines(6);  //max lines
        snackbar.show();
    }

    private void openWallet() {
        Bundle bundle = new Bundle();
        // The tab data is fetched by the fixed id 33 and given the current tab's custom name
        // before the wallet screen opens.
        HomeTabData data = HomeTabNavigator
                .getTabDataById(33);
        data.setTabCustomName(homeTabData.getTabCustomName());
        bundle.putParcelable("HOME_TAB_DATA", data);
        HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, WalletMoneyFragment.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The indefinite snackbar is dismissed here, so it does not outlive this fragment.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}

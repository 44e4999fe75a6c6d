/*
 * Lets a signed-in fan look up a second account, tied to a Facebook id, a Twitter id or an email,
 * view its points and money, and merge it into the current account through the server. A connect
 * button starts the matching login, or for email shows a login dialog targeted back at this
 * fragment. The resulting id goes to retrieveUserData, which asks the server for the linked fan
 * profile and records the account type and id in the static loginType and selectedAccountId.
 * showRetrievedAccount then shows that profile's balances and keeps it as selectedFanModel. The
 * merge button sends both fan ids and the recorded id to the server. refreshAccountViews redraws
 * every row and clears the selection; it runs on view creation, before each retrieved account is
 * shown, and after a successful merge.
 */
package com.galnevel.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.login.LoginDialogFragment;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * Relies on TopBarScreen for mActivity, rootView and the addObservers/removeObservers hooks;
 * clicks on all six controls arrive in onClick.
 */
public class MergeAccountFragment extends TopBarScreen implements View.OnClickListener {

    /**
     * Id of the looked-up account (Facebook id, Twitter id or email), written by retrieveUserData
     * and sent by mergeSelectedAccount. Being static, it is shared by every instance and lasts
     * past this screen until a successful merge resets it to empty.
     */
    public static String selectedAccountId = "";

    /**
     * Profile returned by the latest lookup; a non-null value is what lets mergeSelectedAccount
     * send a request. It is cleared by refreshAccountViews and after a successful merge.
     */
    private FanModel selectedFanModel;

    /**
     * Receives Facebook login results: onActivityResult forwards to it, and onDestroy unregisters
     * it from the LoginManager singleton.
     */
    private CallbackManager callbackManager;
    /**
     * Needs every activity result too, which onActivityResult passes on after the Facebook
     * manager's turn.
     */
    private TwitterAuthClient twitterAuthClient;
    /**
     * 1 for Facebook, 2 for Twitter, 3 for Email, -1 for none. It picks the id header that
     * mergeSelectedAccount adds; with -1 no id header is added and the account name is empty.
     */
    public static int loginType = -1;

    /**
     * Set in onCreateView from tab data; together with showMoney it decides which balance texts
     * and separator bars appear and which template buildMergeMessage uses.
     */
    private boolean showPoints = false;
    private boolean showMoney = false;
    /**
     * Recomputed on every refreshAccountViews and read by showRetrievedAccount and
     * buildMergeMessage, so it must be set before either runs.
     */
    public String pointsLabel;
    public String moneyLabel;
    /**
     * Read from the bundle_normal_back argument. When false, back is overridden and the skip
     * button ends the forced merge flow; when true, skip just goes back.
     */
    private boolean isNormalBack;

    /**
     * Shown when a social login starts and dismissed in onActivityResult, or in the Facebook
     * cancel and error callbacks.
     */
    private LoaderDialog waitDialog;
    private View mergeButton;
    private CheckBox autoMergePromptCheckBox;

    private View mobileBar;

    private TextView mobilePointsText;
    private TextView mobileMoneyText;
    private TextView mobileLabelText;

    private View fbBar;
    private TextView fbPointsText;
    private TextView fbMoneyText;

    private View twitterBar;
    private TextView twitterPointsText;
    private TextView twitterMoneyText;

    private View emailBar;
    private TextView emailPointsText;
    private TextView emailMoneyText;

    private View fbConnectButton;
    private View twitterConnectButton;
    private View emailConnectButton;

    private View skipProfileButton;

    private TextView mergeMessageText;

    public MergeAccountFragment() {
        // Required empty public constructor
    }

    /**
     * Creates both auth helpers and reads the arguments before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers must exist before any click, because onActivityResult forwards every result
        // to them without a null check.
        callbackManager = CallbackManager.Factory.create();
        twitterAuthClient = new TwitterAuthClient();

        Bundle bundle = getArguments();
        if (bundle != null) {
            HomeTabData homeTabData = bundle.getParcelable("HOME_TAB_DATA");

            isNormalBack = bundle.getBoolean("bundle_normal_back", false);
        }

        setForceOnActivityResult(true);
        // Back is overridden only in the forced flow; isNormalBack also changes what the skip
        // button does in onClick.
        if(!isNormalBack) {
            setOverrideBackutton(true);
        }
    }

    /**
     * Calls super first, then marks the forced merge screen as skipped and opens the section that
     * follows login, the same two steps the skip button takes in the forced flow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UserController.getInstance(mActivity).setSkipForcedMergeScreen(true);
        UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
    }


    /**
     * Finds every view and reads the two section flags before calling refreshAccountViews, which
     * needs both the views and the flags. Click listeners are attached separately in addObservers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_merge_account, container, false);

        waitDialog = new LoaderDialog();
        waitDialog.init(mActivity, "please wait...", null, false, false);

        mergeButton = rootView.findViewById(R.id.mergeButton);
        skipProfileButton = rootView.findViewById(R.id.skip_profile);

        autoMergePromptCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxDisableAutoMergePrompt);

        fbConnectButton = rootView.findViewById(R.id.fbButton);
        twitterConnectButton = rootView.findViewById(R.id.twitterButton);
        emailConnectButton = rootView.findViewById(R.id.emailButton);

        mobileMoneyText = (TextView) rootView.findViewById(R.id.tvMobileMoney);
        mobileLabelText = (TextView) rootView.findViewById(R.id.tvLabelMobile);
        mobilePointsText = (TextView) rootView.findViewById(R.id.tvMobilePoints);
        mobileBar = rootView.findViewById(R.id.vMobibar);

        fbMoneyText = (TextView) rootView.findViewById(R.id.tvFBMoney);
        fbPointsText = (TextView) rootView.findViewById(R.id.tvFBPoints);
        fbBar = rootView.findViewById(R.id.vFBbar);

        twitterMoneyText = (TextView) rootView.findViewById(R.id.tvTwitterMoney);
        twitterPointsText = (TextView) rootView.findViewById(R.id.tvTwitterPoints);
        twitterBar = rootView.findViewById(R.id.vTwbar);

        emailMoneyText = (TextView) rootView.findViewById(R.id.tvEmailMoney);
        emailPointsText = (TextView) rootView.findViewById(R.id.tvEmailPoints);
        mergeMessageText = (TextView) rootView.findViewById(R.id.tvMergeMessage);
        emailBar = rootView.findViewById(R.id.vEmailBar);


        // The show-section flag of tab 26 sets showPoints; when that tab is not found, showPoints
        // keeps its false default.
        HomeTabData homeTabData = HomeTabNavigator.getTabDataById(26);
        if (null != homeTabData) {
            showPoints = homeTabData.isShowSection();
        }

        // Likewise, tab 33 sets showMoney, which stays false when the tab is missing.
        HomeTabData tabData = HomeTabNavigator.getTabDataById(33);
        if (null != tabData) {
            showMoney = tabData.isShowSection();
        }

        // The box is ticked when the user has not allowed the merge prompt, so checked means
        // disabled; onClick saves the inverse back.
        autoMergePromptCheckBox.setChecked(!UserController.doMergePromptAllowedByUser(mActivity));

        refreshAccountViews();

        return rootView;
    }

    /**
     * Redraws all rows from the current fan and the app settings, then clears the selection.
     * showRetrievedAccount calls it first and fills in one row afterwards.
     */
    private void refreshAccountViews() {
        pointsLabel = getString(R.string.points);
        moneyLabel = getString(R.string.money);

        // A non-empty wallet label from the app settings replaces the string resource; otherwise
        // the resource label stays.
        if (!mActivity.getMobAppSettings().getWalletPointsLabel().isEmpty()){
            pointsLabel = mActivity.getMobAppSettings().getWalletPointsLabel();
        }

        if (!mActivity.getMobAppSettings().getWalletMoneyLabel().isEmpty()){
            moneyLabel = mActivity.getMobAppSettings().getWalletMoneyLabel();
        }

        // Every social row's figures and bar are hidden, so a previously retrieved account's
        // balances disappear; only the points text comes back below.
        fbMoneyText.setVisibility(View.GONE);
        fbPointsText.setVisibility(View.GONE);
        fbBar.setVisibility(View.GONE);
        twitterMoneyText.setVisibility(View.GONE);
        twitterPointsText.setVisibility(View.GONE);
        twitterBar.setVisibility(View.GONE);
        emailMoneyText.setVisibility(View.GONE);
        emailPointsText.setVisibility(View.GONE);
        emailBar.setVisibility(View.GONE);

        FanModel fanModel = mActivity.getFanModel2();

        // In the social rows the points text serves as a status line, showing connect or already
        // connected depending on whether the current fan already has that id.
        fbPointsText.setVisibility(View.VISIBLE);
        twitterPointsText.setVisibility(View.VISIBLE);
        emailPointsText.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(fanModel.getFbId())) {
            fbPointsText.setText(R.string.label_message_connect_account);
        } else {
            fbPointsText.setText(R.string.label_message_already_connected_account);
        }
        if (TextUtils.isEmpty(fanModel.getTwitterId())) {
            twitterPointsText.setText(R.string.label_message_connect_account);
        } else {
            twitterPointsText.setText(R.string.label_message_already_connected_account);
        }
        if (TextUtils.isEmpty(fanModel.getMigratedEmailId())) {
            emailPointsText.setText(R.string.label_message_connect_account);
        } else {
            emailPointsText.setText(R.string.label_message_already_connected_account);
        }

        // The merge button follows the selection as it stood on entry. The selection is then
        // cleared, which is why showRetrievedAccount sets selectedFanModel after calling here and
        // then sets the button itself.
        if (selectedFanModel != null) {
            mergeButton.setVisibility(View.VISIBLE);
        } else {
            mergeButton.setVisibility(View.GONE);
        }

        selectedFanModel = null;

        // The current fan's own balances go in the mobile row, each as the number, a newline and
        // the label; for example, 120 points show as 120 with the points label on the next line.
        // The bar appears only when both are shown.
        mobileMoneyText.setVisibility(View.GONE);
        mobilePointsText.setVisibility(View.GONE);
        mobileBar.setVisibility(View.GONE);

        if (showMoney) {
            mobileMoneyText.setVisibility(View.VISIBLE);
            mobileMoneyText.setText(mActivity.getFanModel2().getAmount() + "\n" + moneyLabel);
        }

        if (showPoints) {
            mobilePointsText.setVisibility(View.VISIBLE);
            mobilePointsText.setText(mActivity.getFanModel2().getPoints() + "\n" + pointsLabel);
        }

        if (showMoney && showPoints) {
            mobileBar.setVisibility(View.VISIBLE);
        }

        // Plus signs in the stored country code are stripped and one is put in front, so a code of
        // 44 or +44 with number 5550100 both display as +44-5550100. A null code shows the number
        // alone.
        if (mActivity.getFanModel2().getCountryCode() != null) {
            mobileLabelText.setText("+" + mActivity.getFanModel2().getCountryCode().replace("+", "") + "-" +
                    mActivity.getFanModel2().getMobileNumber());
        } else {
            mobileLabelText.setText(mActivity.getFanModel2().getMobileNumber());
        }

        // update social account visibility according to app config
        fbConnectButton.setVisibility(mActivity.getMobAppSettings().isFbMergeAllowed() ? View.VISIBLE : View.GONE);
        twitterConnectButton.setVisibility(mActivity.getMobAppSettings().isTwitterMergeAllowed() ? View.VISIBLE : View.GONE);
        emailConnectButton.setVisibility(mActivity.getMobAppSettings().isEmailMergeAllowed() ? View.VISIBLE : View.GONE);

        // Built last, because it needs the labels and the two flags set above.
        mergeMessageText.setText(buildMergeMessage());
    }

    /**
     * Listeners are looked up through rootView, so both this and removeObservers need the view
     * already inflated.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        rootView.findViewById(R.id.twitterButton).setOnClickListener(this);
        rootView.findViewById(R.id.fbButton).setOnClickListener(this);
        rootView.findViewById(R.id.emailButton).setOnClickListener(this);
        rootView.findViewById(R.id.mergeButton).setOnClickListener(this);
        rootView.findViewById(R.id.skip_profile).setOnClickListener(this);
        rootView.findViewById(R.id.checkBoxDisableAutoMergePrompt).setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        rootView.findViewById(R.id.twitterButton).setOnClickListener(null);
        rootView.findViewById(R.id.fbButton).setOnClickListener(null);
        rootView.findViewById(R.id.emailButton).setOnClickListener(null);
        rootView.findViewById(R.id.mergeButton).setOnClickListener(null);
        rootView.findViewById(R.id.skip_profile).setOnClickListener(null);
        rootView.findViewById(R.id.checkBoxDisableAutoMergePrompt).setOnClickListener(null);
    }

    /**
     * Each connect button starts its login only when the current fan lacks that id; otherwise a
     * snackbar reports that the account is already connected.
     */
    @Override
    public void onClick(View v) {
        FanModel fanModel = mActivity.getFanModel2();
        switch (v.getId()) {
            case R.id.twitterButton:
                if (TextUtils.isEmpty(fanModel.getTwitterId())) {
                    connectTwitter();
                } else {
                    SnackbarUtils.showShort(rootView, R.string.label_message_already_connected_account);
                }
                break;
            case R.id.fbButton:
                if (TextUtils.isEmpty(fanModel.getFbId())) {
                    connectFacebook();
                } else {
                    SnackbarUtils.showShort(rootView, R.string.label_message_already_connected_account);
                }
                break;
            case R.id.emailButton:
                if (TextUtils.isEmpty(fanModel.getMigratedEmailId())) {
                    // The dialog reports back to this fragment as its target fragment, with
                    // request code 101.
                    LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                    loginDialogFragment.setTargetFragment(this, 101);
                    loginDialogFragment.show(getFragmentManager(), "Mobile");
                } else {
                    SnackbarUtils.showShort(rootView, R.string.label_message_already_connected_account);
                }
                break;
            case R.id.mergeButton:
                mergeSelectedAccount();

                break;
            case R.id.skip_profile:
                // In the forced flow, skip does the same as onBackPressed; otherwise it simply
                // goes back through the activity.
                if(!isNormalBack) {
                    UserController.getInstance(mActivity).setSkipForcedMergeScreen(true);
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                }else{
                    mActivity.onBackPressed();
                }
                break;
            case R.id.checkBoxDisableAutoMergePrompt:
                // The checkbox means disabled, so the allowed setting is saved as its inverse.
                UserController.updateAutoMergePrompt(mActivity,
                        !autoMergePromptCheckBox.isChecked());
                break;
        }
    }

    /**
     * Sends the merge of selectedFanModel into the current fan. Both sets of balances are read
     * before the request: the new ones from the selected account, the previous ones from the
     * stored current fan. This lets the success dialog show both after saveFanData replaces the
     * stored fan.
     */
    private void mergeSelectedAccount() {
        if (null == selectedFanModel) {
            SnackbarUtils.showLong(rootView, "Please Select An account");
            return;
        }

        final float amount = selectedFanModel.getAmount();
        final float previousAmount=   UserController.getInstance(mActivity).getFanModel(mActivity).getAmount();
        final int points = selectedFanModel.getPoints();
        final int previousPoints = UserController.getInstance(mActivity).getFanModel(mActivity).getPoints();

        // The current fan goes as fan_id and the looked-up account's fan as secondary_fan_id. The
        // extra id header chosen below depends on the static loginType from the last lookup.
        ApiRequest apiRequest = new ApiRequest()
                .addHeader("mobapp_id",
                        ((MyGalneVelApplication) mActivity.getApplicationContext()).getMobileAppId())
                .addHeader("device_id",
                        Utility.getUniqueIdentifierOfDevice(mActivity))
                .addHeader("fan_id", mActivity.getFanId2())
                .addHeader("secondary_fan_id", selectedFanModel.getFanId());

        apiRequest.setCancelable(false);
        String accountName = "";
        // loginType picks both the id header and the account name passed to the success dialog;
        // any other value adds no id header and leaves the name empty.
        switch (loginType) {
            case 1:
                apiRequest.addHeader("fb_id", selectedAccountId);
                accountName = "Facebook";
                break;

            case 2:
                apiRequest.addHeader("twitter_id", selectedAccountId);
                accountName = "Twitter";
                break;

            case 3:
                apiRequest.addHeader("email", selectedAccountId);
                accountName = "Email";
                break;
        }

        // Copied into a final local so the anonymous callback can read it.
        final String sourceName = accountName;
        ResultCallback resultCallback = new ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                // The reply must carry a result with a message and a data object. A fan_data
                // profile found there is saved as the current fan through UserController.
                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson(
                        (String) data, ResponseObjectData.class);

                final String message = responseObjectData.getResult().getMessage();
                FanModel emailFanModel = gson.fromJson(responseObjectData.getResult().getData().getAsJsonObject(
                        "fan_data"), FanModel.class);

                if (null != emailFanModel) {
                    UserController.getInstance(mActivity).saveFanData(emailFanModel, mActivity);
                }

                // The lookup state is reset before the isAdded check, so it is cleared even when
                // the fragment has already gone.
                loginType = -1;
                selectedAccountId = "";
                selectedFanModel = null;

                if (!isAdded()) {
                    return;
                }

                // The selection is already null here, so the refresh hides the merge button and
                // the social rows' balances.
                refreshAccountViews();
                SnackbarUtils.showLong(rootView, message);

                // The dialog gets the server message, the account type name, the merged-in
                // balances and the balances held before the merge.
                MergeSuccessDialog.showDialog(mActivity.getSupportFragmentManager(), message, sourceName, amount, points, previousAmount,previousPoints);
            }

            @Override
            public void onFailure(Object data) {
                // A body that can't be parsed, or that lacks a result, ends in the catch, which
                // shows the raw data as the message.
                try {
                    Gson gson = new Gson();
                    ResponseObjectData responseObjectData = gson.fromJson(
                            (String) data, ResponseObjectData.class);

                    String message = responseObjectData.getResult().getMessage();

                    SnackbarUtils.showLong(rootView, message);
                } catch (Exception e) {
                    SnackbarUtils.showLong(rootView, (String) data);
                }
            }
        };

        BaseAPIController.callWithAccessToken(mActivity, resultCallback,
                "https://api.fanservice.example/v2/fans/merge_account.json", apiRequest, true);
    }

    /**
     * Logs out any Facebook session so the login starts fresh, shows the wait dialog, registers
     * the result callback and starts login. The result comes back through onActivityResult, which
     * forwards it to callbackManager.
     */
    private void connectFacebook() {
        LoginManager.getInstance().logOut();

        if (waitDialog != null) {
            waitDialog.show(mActivity.getFragmentManager(), "wait_dialog");
        }

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AppLogger.error(BaseFragment.TAG, "**" + loginResult.getRecentlyGrantedPermissions());

                // The current token is captured before the SDK session is logged out again; the
                // lookup below uses this saved copy's user id.
                final AccessToken accessToken = AccessToken.getCurrentAccessToken();

                LoginManager.getInstance().logOut();

                if (null != accessToken) {
                    // Looks up type 1 with the Facebook user id; on success the account is shown
                    // but not merged until the merge button is tapped. A failure does nothing
                    // here.
                    retrieveUserData(1, accessToken.getUserId(), null, new ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            LoginManager.getInstance().logOut();
                            if (data instanceof FanModel && isAdded()) {
                                FanModel emailFanModel = (FanModel) data;
                                showRetrievedAccount(emailFanModel, 1, accessToken.getUserId());
                            }
                        }

                        @Override
                        public void onFailure(Object errorData) {

                        }
                    });

                } else {
                    // the tracker starts listening for token changes when created
                    new AccessTokenTracker() {
                        // Only a non-null new token starts the lookup, and it stops the tracking.
                        // A logout change is ignored.
                        @Override
                        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, final AccessToken currentAccessToken) {
                            if (currentAccessToken != null) {
                                stopTracking();
                                retrieveUserData(1, currentAccessToken.getUserId(), null, new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        LoginManager.getInstance().logOut();

                                        if (data instanceof FanModel && isAdded()) {
                                            FanModel emailFanModel = (FanModel) data;
                                            showRetrievedAccount(emailFanModel, 1, currentAccessToken.getUserId());
                                            // In this path the merge is sent as soon as the
                                            // account is shown, without a tap on the merge button.
                                            mergeSelectedAccount();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object errorData) {

                                    }
                                });
                            }
                        }
                    };
                }
            }

            @Override
            public void onCancel() {
                // Both cancel and error close the wait dialog and make no lookup.
                waitDialog.dismissAllowingStateLoss();
                // Handle cancellation
                AppLogger.error(BaseFragment.TAG, "cancelled");
            }

            @Override
            public void onError(FacebookException e) {
                waitDialog.dismissAllowingStateLoss();
                // Handle exception
                AppLogger.error(BaseFragment.TAG, e.getMessage());
            }
        });

        // Passing the fragment makes the login result return through this fragment's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
    }

    /**
     * Clears web cookies and the active Twitter session, shows the wait dialog, then authorizes.
     * On success it fetches the user through the account service, clears the sessions again and,
     * after 300 ms, looks up that user's id as type 2.
     */
    private void connectTwitter() {
        logoutSocialSessions(mActivity);

        if (waitDialog != null) {
            waitDialog.show(mActivity.getFragmentManager(), "wait_dialog");
        }

        twitterAuthClient.authorize(mActivity,
                new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        AccountService accountService = TwitterCore.getInstance()
                                .getApiClient()
                                .getAccountService();
                        Boolean includeEmail = true;
                        // The call runs asynchronously; its callback receives the user model whose
                        // numeric id is used as the Twitter id.
                        accountService.verifyCredentials(includeEmail, false, true)
                                .enqueue(new Callback<User>() {
                                    @Override
                                    public void success(Result<User> result) {
                                        final User user = result.data;
                                        logoutSocialSessions(mActivity);

                                        if (rootView != null) {
                                            // The lookup is posted on the root view's handler 300
                                            // ms later, and only while rootView is set.
                                            rootView.getHandler().postDelayed
                                                    (new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     // The long user id becomes a string by concatenation
                                                     // with empty text; a failed lookup does nothing
                                                     // here.
                                                     retrieveUserData(2, user.id + "", null, new ResultCallback() {
                                                         @Override
                                                         public void onSuccess(Object data) {
                                                             if (data instanceof FanModel) {
                                                                 if(!isAdded()){
                                                                     return;
                                                                 }
                                                                 FanModel emailFanModel = (FanModel) data;
                                                                 showRetrievedAccount(emailFanModel, 2, user.id + "");
                                                             }
                                                         }

                                                         @Override
                                                         public void onFailure(Object errorData) {

                                                         }
                                                     });
                                                 }
                                             }, 300);
                                        }
                                    }

                                    @Override
                                    public void failure(TwitterException exception) {
                                        AppLogger.error(BaseFragment.TAG, exception.getMessage());
                                    }
                                });
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        AppLogger.error(BaseFragment.TAG, "Failed login with twitter");
                        exception.printStackTrace();
                    }
                }
        );
    }

    /**
     * Every result goes to both the Twitter and the Facebook client, then the wait dialog is
     * closed whatever the outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (waitDialog != null) {
            waitDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Shows the balances of a looked-up account in its row: 1 for Facebook, 2 for Twitter, 3 for
     * Email. The refresh first resets every row, so only the latest lookup's row shows figures.
     * Any other responseType leaves no account selected, as the refresh clears the selection.
     */
    public void showRetrievedAccount(FanModel fanModel, int responseType, String accountIdValue) {
        AppLogger.info(TAG, "processUseData: " + fanModel.toString());

        // The refresh has to come first, since the selection and the chosen row's figures are set
        // after it.
        refreshAccountViews();

        // In the chosen row, the status text from the refresh is hidden and its points text is
        // used for figures only when showPoints is set; with neither flag, that row shows nothing.
        switch (responseType) {
            case 1:
                selectedFanModel = fanModel;

                fbMoneyText.setVisibility(View.GONE);
                fbPointsText.setVisibility(View.GONE);
                fbBar.setVisibility(View.GONE);

                if (showMoney) {
                    fbMoneyText.setVisibility(View.VISIBLE);
                    fbMoneyText.setText(selectedFanModel.getAmount() + "\n" + moneyLabel);
                }

                if (showPoints) {
                    fbPointsText.setVisibility(View.VISIBLE);
                    fbPointsText.setText(selectedFanModel.getPoints() + "\n" + pointsLabel);
                }

                if (showMoney && showPoints) {
                    fbBar.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                selectedFanModel = fanModel;

                twitterMoneyText.setVisibility(View.GONE);
                twitterPointsText.setVisibility(View.GONE);
                twitterBar.setVisibility(View.GONE);

                if (showMoney) {
                    twitterMoneyText.setVisibility(View.VISIBLE);
                    twitterMoneyText.setText(selectedFanModel.getAmount() + "\n" + moneyLabel);
                }

                if (showPoints) {
                    twitterPointsText.setVisibility(View.VISIBLE);
                    twitterPointsText.setText(selectedFanModel.getPoints() + "\n" + pointsLabel);
                }

                if (showMoney && showPoints) {
                    twitterBar.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                selectedFanModel = fanModel;

                emailMoneyText.setVisibility(View.GONE);
                emailPointsText.setVisibility(View.GONE);
                emailBar.setVisibility(View.GONE);

                if (showMoney) {
                    emailMoneyText.setVisibility(View.VISIBLE);
                    emailMoneyText.setText(selectedFanModel.getAmount() + "\n" + moneyLabel);
                }

                if (showPoints) {
                    emailPointsText.setVisibility(View.VISIBLE);
                    emailPointsText.setText(selectedFanModel.getPoints() + "\n" + pointsLabel);
                }

                if (showMoney && showPoints) {
                    emailBar.setVisibility(View.VISIBLE);
                }
                break;
        }

        // The button is set here because the refresh decided it from the selection as it stood
        // before this call.
        if (selectedFanModel != null) {
            mergeButton.setVisibility(View.VISIBLE);
        } else {
            mergeButton.setVisibility(View.GONE);
        }
    }

    /**
     * On API 22 and above, all cookies are removed and flushed; older versions wrap the removal in
     * a CookieSyncManager sync so it is persisted. The context is used only on that older path.
     * The active Twitter session is cleared in both cases.
     */
    public void logoutSocialSessions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * This methods is to retrieave user data connected to a social profile's id or an email
     * which fan can use to perform merge operation with its actual logged in account
     *
     * @param authType Type of authentication, 1 for Facebook, 2 for Twitter and 3 for Email
     * @param snId     id of fan's social profile or email respect to above authType
     * @param extra    otp, required for Email
     */
    public void retrieveUserData(int authType, String snId, String extra, final ResultCallback callback) {

        // A null id, or type 3 without an otp, returns without calling back, so the caller's
        // callback never runs.
        if (snId == null) {
            AppLogger.info(TAG, "retrieveUserData: supplied id is null");
            return;
        } else if (authType == 3 && TextUtils.isEmpty(extra)) {
            AppLogger.info(TAG, "retrieveUserData: supplied password is not valid");
            return;
        }

        // When offline, only a toast is shown and the callback is not called.
        if (Utility.isOnline(mActivity)) {
            ApiRequest apiRequest = new ApiRequest()
                    .addHeader("mobapp_id",
                            ((MyGalneVelApplication) mActivity.getApplicationContext()).getMobileAppId())
                    .addHeader("device_id",
                            Utility.getUniqueIdentifierOfDevice(mActivity))
                    .addHeader("fan_id", mActivity.getFanId2());

            // The static loginType and selectedAccountId are set when the request is sent, not
            // when it answers. An unknown authType sets neither and adds no id header.
            switch (authType) {
                case 1:
                    loginType = 1;
                    selectedAccountId = snId;
                    apiRequest.addHeader("fb_id", snId);
                    break;

                case 2:
                    loginType = 2;
                    selectedAccountId = snId;
                    apiRequest.addHeader("twitter_id", snId);
                    break;

                case 3:
                    loginType = 3;
                    selectedAccountId = snId;
                    apiRequest.addHeader("otp", extra)
                            .addHeader("email", snId);
                    break;
            }

            // On success the message is shown on the activity's content view, and the callback
            // gets the parsed fan_data profile. Callers check it with instanceof, so a null
            // profile shows nothing.
            ResultCallback resultCallback = new ResultCallback() {

                @Override
                public void onSuccess(Object data) {
                    Gson gson = new Gson();
                    ResponseObjectData responseObjectData = gson.fromJson(
                            (String) data, ResponseObjectData.class);

                    final String message = responseObjectData.getResult().getMessage();
                    FanModel emailFanModel = gson.fromJson(responseObjectData.getResult().getData().getAsJsonObject(
                            "fan_data"), FanModel.class);

                    SnackbarUtils.showLong(mActivity.findViewById(android.R.id.content), message);

                    if (callback != null) {
                        callback.onSuccess(emailFanModel);
                    }

                    AppLogger.info(BaseFragment.TAG, "onSuccess: " + (emailFanModel != null ? emailFanModel.getFanId() : null));
                }

                @Override
                public void onFailure(Object data) {
                    // As in the merge failure handler, a body that is not JSON with a result (a
                    // network error hands back a message) is shown as it is.
                    Gson gson = new Gson();
                    ResponseObjectData responseObjectData = null;
                    try {
                        responseObjectData = gson.fromJson(
                                (String) data, ResponseObjectData.class);

                        String message = responseObjectData.getResult().getMessage();
                        SnackbarUtils.showLong(rootView, message);
                    } catch (Exception e) {
                        SnackbarUtils.showLong(rootView, (String) data);
                    }

                    if(callback != null) {
                        callback.onFailure(responseObjectData);
                    }
                }
            };

            BaseAPIController.callWithAccessToken(mActivity, resultCallback,
                    "https://api.fanservice.example/v2/fans/get_mergeup_account_profile.json", apiRequest, true);

        } else {
            ToastUtils.showLongToast(mActivity, R.string.internet_not_available);
        }
    }

    /**
     * Joins the allowed merge types into a list with commas and a final ampersand, adds account or
     * accounts, and puts the list into one of four templates chosen by showPoints and showMoney.
     * For example, all three allowed gives Facebook, then Facebook, Twitter, then Facebook,
     * Twitter & Email accounts; Facebook and Twitter alone give Facebook & Twitter accounts; Email
     * alone gives Email account.
     */
    private String buildMergeMessage() {
        String message;
        String accountName = "";
        int noOfAccounts = 0;

        if(mActivity.getMobAppSettings().isFbMergeAllowed()) {
            accountName = "Facebook";
            noOfAccounts++;
        }

        if(mActivity.getMobAppSettings().isTwitterMergeAllowed()) {
            // Twitter uses a comma when Email will follow, so the ampersand goes only before the
            // last name.
            if(noOfAccounts == 0) {
                accountName = "Twitter";
                noOfAccounts++;
            } else if(mActivity.getMobAppSettings().isEmailMergeAllowed()) {
                accountName += ", Twitter";
                noOfAccounts++;
            } else {
                accountName += " & Twitter";
                noOfAccounts++;
            }
        }

        // Email always follows an earlier name with an ampersand, whether one or two names came
        // before.
        if(mActivity.getMobAppSettings().isEmailMergeAllowed()) {
            if(noOfAccounts == 0) {
                accountName = "Email";
                noOfAccounts++;
            } else if(noOfAccounts == 1 || noOfAccounts == 2) {
                accountName += " & Email";
                noOfAccounts++;
            } else if(noOfAccounts == 2) {
                accountName += " & Email";
                noOfAccounts++;
            }
        }

        // With no type allowed the name stays empty, without a suffix.
        if(noOfAccounts == 1) {
            accountName += " account";
        } else if(noOfAccounts > 1) {
            accountName += " accounts";
        }

        // With both flags, the points and money labels are joined by an ampersand between the
        // opening and closing template strings; with one flag only its label is used.
        if(showPoints && showMoney) {
            message = MessageFormat.format("{0} {1} & {2} {3}",
                                            mActivity.getString(R.string.lbl_merge_account_bottom_1),
                                            pointsLabel,
                                            moneyLabel,
                                            mActivity.getString(R.string.lbl_merge_account_bottom_2, accountName));

        } else if(showPoints) {
            message = MessageFormat.format("{0} {1} {2}",
                                            mActivity.getString(R.string.lbl_merge_account_bottom_1),
                                            pointsLabel,
                                            mActivity.getString(R.string.lbl_merge_account_bottom_2, accountName));

        } else if(showMoney) {
            message = MessageFormat.format("{0} {1} {2}",
                                            mActivity.getString(R.string.lbl_merge_account_bottom_1),
                                            moneyLabel,
                                            mActivity.getString(R.string.lbl_merge_account_bottom_2, accountName));

        } else {
            // With neither flag, a third template takes just the account list.
            message = mActivity.getString(R.string.lbl_merge_account_bottom_3, accountName);
        }

        return message;
    }

    /**
     * Removes the callback registration made in connectFacebook from the LoginManager singleton.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }
}

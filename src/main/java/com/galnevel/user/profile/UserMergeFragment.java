/*
 * Shows the signed-in user's profile screen: a header with name, photo, login badge, QR code,
 * referral code, and mobile and email with verification marks, then a list of option rows built at
 * runtime, then a logout button. onCreate reads the tab data and a force-load flag from the
 * arguments. onCreateView binds the header, parses the stored locations and interests, and builds
 * the rows from them and from app settings. On every resume a posted check may jump straight into
 * mobile or email verification or an account merge, and mergeStarted makes the screen pop itself
 * once the user comes back. Row taps become Messages sent to the activity's handler, each carrying
 * a UiCommandBuilder bundle with a clone of the tab data.
 */
package com.galnevel.user.profile;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.fragment.AppDataSync;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.catalog.subscription.ui.MySubscriptionsFragment;
import com.galnevel.sections.wallet.activities.ReferralFragment;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.sections.wallet.WalletDashboardFragment;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.ListType;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * mActivity, app and rootView used throughout are inherited fields. This class is the click
 * listener only for the logout button; each option row gets its own anonymous listener in
 * buildOptions.
 */
public class UserMergeFragment extends TopBarScreen implements View.OnClickListener {

    /**
     * Assigned in bindProfile from the stored "PREFS_LOGIN_TYPE" preference, and empty when that
     * key is absent.
     */
    String loginType;
    /**
     * Container that buildOptions clears and refills with one inflated row per ProfileItem.
     */
    private LinearLayout optionsList;
    /**
     * Parsed from the stored "Locations" JSON in onCreateView. It stays null when parsing throws.
     * Together with interests it decides whether the notification settings row appears.
     */
    private ArrayList<LocationsInProfileDataModel> locations;
    private ArrayList<InterestsInProfileDataModel> interests;
    private TextView referralLabel;
    private AppCompatButton logoutButton;
    /**
     * Tab data from the arguments key "HOME_TAB_DATA". The navigation methods send clones of it,
     * and custom names such as "Update Profile" are set on those clones rather than on this field.
     */
    private HomeTabData homeTabData;
    /**
     * When true, the auto-jump check runs even if auto jumping is disabled. The screen is also not
     * popped after a flow started. If nothing needs verifying or merging, the skip-forced-merge
     * flag is set.
     */
    private boolean forceLoad = false;
    /**
     * Set once checkAutoScreenJump opens a verification or merge screen. Every later check then
     * only pops this screen, unless forceLoad is set, and never starts a second flow.
     */
    private boolean mergeStarted = false;
    private RoundImageView profileImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them homeTabData stays null and forceLoad stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            forceLoad = bundle.getBoolean("bundle_force_load", false);
        }
        Utility.disableWindowResizing(mActivity);
        // Logs the edit-profile screen event once per fragment creation, not on every resume.
        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_edit_profile), null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_profile, container, false);
        optionsList = (LinearLayout) rootView.findViewById(R.id.profile_options_list);
        // bindProfile must run first: it looks up views in rootView and assigns logoutButton,
        // which addObservers later uses.
        bindProfile();
        SharedPreferences sharedPref = getActivity().getSharedPreferences("GALNEVEL_APP_DATA",
                Context.MODE_PRIVATE);

        JSONArray jLocationArray = null;
        try {
            // Any exception from reading, null handling or conversion is caught and printed.
            // locations then keeps its previous value (null on first creation), so a bad stored
            // value only hides the notification settings row.
            jLocationArray = new JSONArray(app.getJsonParsingData().handleNullForString(sharedPref.getString("Locations", ""), ""));
            locations = app.getJsonParsingData().setLocationsInLoginData(jLocationArray);

        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray jInterestArray = null;
        try {
            // Same handling as for locations; a failure here leaves interests unchanged and still
            // lets the screen build.
            jInterestArray = new JSONArray(app.getJsonParsingData().handleNullForString(sharedPref.getString("Interests", ""), ""));
            interests = app.getJsonParsingData().setInterestsInLoginData(jInterestArray);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must follow both parses, because addNotificationSettings reads locations and interests
        // to decide on its row.
        buildOptions();
        ((TextView) rootView.findViewById(R.id.tv_lbl_app_version)).setText(app.getString(R.string.lbl__app_version) + " 4.1(33)_14");

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Posting defers the check until after onResume returns, on the UI thread. It is posted
        // again on every resume, so the decision is re-evaluated each time the screen becomes
        // visible.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                checkAutoScreenJump();
            }
        });
    }

    /**
     * Example: on the first resume with auto jumping enabled and an unverified mobile,
     * mergeStarted is set and the mobile OTP screen opens. When the user returns, the next resume
     * sees mergeStarted and pops this screen. With forceLoad true it stays put and does nothing
     * further.
     */
    private void checkAutoScreenJump() {
        if (mergeStarted) {
            if (!forceLoad)
                mActivity.getSupportFragmentManager().popBackStack();
            return;
        }

        HomeTabData hdc = null;
        // The checks run in priority order: mobile verification, then email verification, then
        // automatic merge. Only the first that applies opens a screen.
        if (UserController.doEnableAutoScreenJumping(mActivity) || forceLoad) {
            try {
                // A clone failure is only printed and leaves hdc null for the calls below.
                hdc = this.homeTabData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            //[AUTO MERGE FLOW]
            if (UserController.doVerifyMobile(mActivity)) {
                mergeStarted = true;
                UserController.openOTPVerificationScreenAfterLogin(mActivity, true, hdc);
            } else if (UserController.doVerifyEmail(mActivity)) {
                mergeStarted = true;
                UserController.openOTPVerificationScreenAfterLogin(mActivity, false, hdc);
            } else if (UserController.doAllowAutoMergeAction(mActivity)) {
                mergeStarted = true;
                // The merge screen is asked to invoke the launch action only when the tab's
                // feature id equals "29", compared case-insensitively.
                final boolean INVOKE_LAUNCHACTION = hdc.getFeatureId().equalsIgnoreCase("29");
                UserController.openMergeAccount(mActivity, hdc, INVOKE_LAUNCHACTION);
            } else if (forceLoad) {
                // With forceLoad and nothing to verify or merge, the forced merge screen is marked
                // as skippable instead of opening anything.
                UserController.getInstance(mActivity).setSkipForcedMergeScreen(true);
            }
            // Runs after whichever branch was taken, so enabled auto jumping triggers at most
            // once. Later resumes enter this block only through forceLoad.
            UserController.disableAutoScreenJumping(mActivity);
        }
    }


    @Override
    public void addObservers() {
        // Requires onCreateView to have run, since logoutButton is assigned inside bindProfile.
        logoutButton.setOnClickListener(this);


    }

    @Override
    public void removeObservers() {
        // Clearing the listener stops taps after removal from opening the logout dialog.
        logoutButton.setOnClickListener(null);
    }

    /**
     * Fills the header from two fan models. UserController.getFanModel supplies name, photo, id
     * and the social ids for the badge. mActivity.getFanModel2 supplies mobile, email, referral
     * code and the verification flags.
     */
    private void bindProfile() {


        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);
        SharedPreferences sharedPref = app.storageManager.getSharedPrefs(mActivity);
        String name = fanModel.getName();
        String photoURL = fanModel.getPhoto();
        String uid = fanModel.getFanId();
        referralLabel = (TextView) rootView.findViewById(R.id.user_profile_referal_label);
        // The set combines a 300-pixel upward slide over 600 ms with a fade-in, and is played on
        // the user name.
        AnimationSet set = new AnimationSet(true);

        // Starts 300 pixels below its resting place and decelerates into it. It is also started on
        // its own on the logout button.
        Animation animation = new TranslateAnimation(0.0f, 0.0f,
                300.0f, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator(0.9f));
        animation.setDuration(600);
        set.addAnimation(animation);

        // No duration is set here. The mobile and email branches below set it on this same
        // instance, which is also part of the set.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        set.addAnimation(fadeIn);

        Animation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(5);
        rotate.setDuration(300);

        // Drops in from 300 pixels above with a bounce over 1200 ms, and is played on the profile
        // image.
        Animation bounce = new TranslateAnimation(0.0f, 0.0f, -300f, 0.0f);
        bounce.setInterpolator(new BounceInterpolator());
        bounce.setDuration(1200);
        bounce.setRepeatMode(Animation.REVERSE);


        // Renders a QR code for the fan id and the app's mobile id into the tvUserQR view, at size
        // 160.
        UserController.getInstance(mActivity).setUserQrCodeBitmap(mActivity, rootView.findViewById(R.id.tvUserQR), 160, uid, app.getMobileAppId());
        profileImage = (RoundImageView) rootView.findViewById(R.id.frag_profile_img);

        profileImage.setBorderColor(mActivity.getAccentColor2());
        TextView userName = (TextView) rootView.findViewById(R.id.frag_profile_user_name);
        userName.setTextColor(mActivity.getAccentColor2());
        TextView profileLoginType = (TextView) rootView.findViewById(R.id.frag_profile_login_type);

        AppLogger.warn("SPMA", " photourl" + photoURL);
        loginType = sharedPref.getString("PREFS_LOGIN_TYPE", "");

        userName.setText(name);
        RelativeLayout topRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.topRelativeLayout);
        topRelativeLayout.setBackgroundColor(mActivity.getBackgroundColor());
        // Badge precedence: a Facebook id wins over Twitter, and Twitter over Google. With none of
        // them, the badge is removed from the layout. Example: a user with both Twitter and Google
        // ids sees the Twitter badge.
        if (!TextUtils.isEmpty(fanModel.getFbId())) {
            profileLoginType.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_fb));
            profileLoginType.setText(R.string.sm_name_facebook);
        } else if (!TextUtils.isEmpty(fanModel.getTwitterId())) {
            profileLoginType.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_twitter));
            profileLoginType.setText(R.string.sm_name_twitter);
        } else if (!TextUtils.isEmpty(fanModel.getGoogleId())) {
            profileLoginType.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_google));
            profileLoginType.setText(R.string.sm_name_google);
        } else {
            profileLoginType.setVisibility(View.GONE);
        }

        // Glide first shows a thumbnail at one tenth of the target size, caches all variants on
        // disk, and shows the placeholder until the photo loads.
        Glide.with(this).load(photoURL).thumbnail(0.1f).apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo)).into(profileImage);
        logoutButton = (AppCompatButton) rootView.findViewById(R.id.button_profile_logout);
        logoutButton.startAnimation(animation);
        // The logout background is tinted red whatever the accent colour is.
        ViewCompat.setBackgroundTintList(logoutButton, ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.red_logout_normal)));
        userName.startAnimation(set);
        profileImage.startAnimation(bounce);


        FanModel fm = mActivity.getFanModel2();
        // An empty mobile removes its row from the layout (GONE). An empty email only hides its
        // row (INVISIBLE), so that row still takes up space.
        rootView.findViewById(R.id.ll_mobile).setVisibility((TextUtils.isEmpty(fm.getMobileNumber())) ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.ll_email).setVisibility((TextUtils.isEmpty(fm.getEmail())) ? View.INVISIBLE : View.VISIBLE);

        // The referral label is hidden when there is no code; its text and colour are still set.
        referralLabel.setVisibility((TextUtils.isEmpty(fm.getReferralCode())) ? View.GONE : View.VISIBLE);
        referralLabel.setText(fm.getReferralCode());
        referralLabel.setTextColor(mActivity.getAccentColor2());
        ((TextView) rootView.findViewById(R.id.tvUserQR)).setTextColor(mActivity.getAccentColor2());
        Drawable icQR = mActivity.getResources().getDrawable(R.drawable.ic_qr_code_1);
        Drawable icUserKey = mActivity.getResources().getDrawable(R.drawable.ic_user_key_1);
        // SRC_IN recolours every opaque pixel of both icons to the accent colour while keeping
        // their shapes.
        icUserKey.setColorFilter(new PorterDuffColorFilter(mActivity.getAccentColor2(), PorterDuff.Mode.SRC_IN));
        icQR.setColorFilter(new PorterDuffColorFilter(mActivity.getAccentColor2(), PorterDuff.Mode.SRC_IN));
        // The icons go in the top drawable slot, above the text.
        referralLabel.setCompoundDrawablesWithIntrinsicBounds(null, icUserKey, null, null);
        ((TextView) rootView.findViewById(R.id.tvUserQR)).setCompoundDrawablesWithIntrinsicBounds(null, icQR, null, null);


        if (TextUtils.isEmpty(fm.getMobileNumber())) {
            rootView.findViewById(R.id.ll_mobile).setVisibility(View.GONE);
        } else {
            // fadeIn is the same instance held in set. This duration therefore applies to the
            // animation shared with the user name and with the email row.
            fadeIn.setDuration(3000);
            rootView.findViewById(R.id.ll_mobile).startAnimation(fadeIn);
            TextView textView = (TextView) rootView.findViewById(R.id.frag_profile_user_mobile);
            textView.setTextColor(mActivity.getAccentColor2());
            // The country code is normalised by removing any "+" and adding one in front. Example:
            // code "+44" and number "7000000000" give "+447000000000". An empty code gives the
            // bare number.
            textView.setText(MessageFormat.format("{0}{1}",
                    (!TextUtils.isEmpty(fm.getCountryCode())) ? "+" + fm.getCountryCode().replace("+", "") : "",
                    fm.getMobileNumber()));

            // Only the exact string "1" counts as verified; the check icon is then shown and
            // pulsed.
            if (fm.getMobileVerified().equals("1")) {
                rootView.findViewById(R.id.im_verified_mobile).setVisibility(View.VISIBLE);
                animateVerified(rootView.findViewById(R.id.im_verified_mobile));
            } else {
                rootView.findViewById(R.id.im_verified_mobile).setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(fm.getEmail())) {
            rootView.findViewById(R.id.ll_email).setVisibility(View.INVISIBLE);
        } else {
            // When both rows exist, this 2000 ms replaces the 3000 ms just set for the mobile row
            // on the shared instance.
            fadeIn.setDuration(2000);
            rootView.findViewById(R.id.ll_email).startAnimation(fadeIn);

            TextView textView = (TextView) rootView.findViewById(R.id.frag_profile_user_email);
            textView.setTextColor(mActivity.getAccentColor2());
            textView.setText(fm.getEmail());
            // Same rule as for mobile: only "1" shows and pulses the verified icon.
            if (fm.getEmailVerified().equals("1")) {
                rootView.findViewById(R.id.im_verified_email).setVisibility(View.VISIBLE);
                animateVerified(rootView.findViewById(R.id.im_verified_email));
            } else {
                rootView.findViewById(R.id.im_verified_email).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pulses a view by starting separate scaleX and scaleY animators right away. Each goes 1 to
     * 1.5 to 1 over 1500 ms, so the view grows by half and returns to normal size.
     */
    void animateVerified(View iv) {

        ObjectAnimator xScale = ObjectAnimator.ofFloat(iv, "scaleX", 1f, 1.5f, 1f);
        xScale.setDuration(1500);
        xScale.start();

        //scale y
        ObjectAnimator yScale = ObjectAnimator.ofFloat(iv, "scaleY", 1f, 1.5f, 1f);
        yScale.setDuration(1500);
        yScale.start();

        //set animator
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setDuration(1500);
        scaleDown.play(xScale).with(yScale);


    }


    @Override
    public void onClick(View v) {
        // Only the logout button is registered with this listener, in addObservers.
        if (v.getId() == R.id.button_profile_logout) {
            showLogoutDialog(mActivity, v);
        }
    }

    /**
     * Row order is the order of the add calls, and each conditional adder simply omits its row.
     * Example: with referral, subscriptions and merging off, mobile and email verified, no wallet
     * or QR tab shown, and no stored locations or interests, only Edit Profile and Notifications
     * remain.
     */
    private void buildOptions() {
        List<ProfileItem> list = new ArrayList<>();
        addEditProfile(list);
        addNotifications(list);
        addWalletBalance(list);
        addReferEarn(list);
        addSubscriptions(list);
        addQrScan(list);
        addMobileVerification(list);
        addEmailVerification(list);
        addMergeAccounts(list);
        addNotificationSettings(list);
        // Clearing first keeps a rebuild from duplicating rows.
        optionsList.removeAllViews();
        for (final ProfileItem o : list) {
            // Inflated with no parent; addView at the end of the loop attaches it.
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.row_profile_dynamic_item, null);
            TextView rowTv = (TextView) inflate.findViewById(R.id.row_profile_setting_title);
            ImageView tvImage = (ImageView) inflate.findViewById(R.id.row_profile_setting_icon);
            rowTv.setText(o.getTitle());
            // Sets the icon, tint and any extra widgets for each type. EDIT_PROFILE and
            // NOTIFICATION_SETTINGS keep their icon colours untinted.
            switch (o.getType()) {
                case EDIT_PROFILE:
                    tvImage.setImageResource(R.drawable.edit_profile_icon);
                    break;
                case NOTIFICATIONS:
                    tvImage.setImageResource(R.drawable.ic_notifications_small);
                    tvImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;
                case NOTIFICATION_SETTINGS:
                    tvImage.setImageResource(R.drawable.notification_profile_icon);
                    break;
                case REFER_AND_EARN:
                    tvImage.setImageResource(R.drawable.ic_invite_friends_earn_money);
                    tvImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;
                case WALLET_MONEY_LINK:
                    tvImage.setImageResource(R.drawable.ic_wallet_filled);

                    TextView sub_tv = (TextView) inflate.findViewById(R.id.row_profile_setting_sub_title);

                    // Prefers the total from WalletPointsManager, and falls back to the fan model
                    // amount only when the total is exactly 0. Example: total 0, stored amount
                    // 15.5 and label "credits" give the title "15.5 CREDITS" in bold blue.
                    double amount = WalletPointsManager.getTotalMoney();
                    if (amount == 0)
                        amount = mActivity.getFanModel2().getAmount();
                    String walletMoneyLabel = mActivity.getMobAppSettings().getWalletMoneyLabel();
                    if (walletMoneyLabel == null)
                        walletMoneyLabel = "Money";

                    walletMoneyLabel = walletMoneyLabel.toUpperCase();
                    sub_tv.setText(getString(R.string.msg_current_wallet_balance, walletMoneyLabel));
                    sub_tv.setVisibility(View.VISIBLE);
                    String text = amount + " " + walletMoneyLabel;
                    rowTv.setText(text);
                    rowTv.setTypeface(null, Typeface.BOLD);
                    rowTv.setTextColor(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));

                    break;
                case SPEND_BASED_LOYALTY_LINK:
                    tvImage.setImageResource(R.drawable.ic_wallet_filled);
                    TextView s_v = (TextView) inflate.findViewById(R.id.row_profile_setting_sub_title);
                    // Example: 40 points and a null points label give the title "40 POINTS", with
                    // a subtitle built from the same label.
                    int points = mActivity.getFanModel2().getPoints();
                    String walletPointsLabel = mActivity.getMobAppSettings().getWalletPointsLabel();
                    if (walletPointsLabel == null)
                        walletPointsLabel = "Points";

                    walletPointsLabel = walletPointsLabel.toUpperCase();
                    s_v.setText(getString(R.string.msg_current_wallet_balance, walletPointsLabel));
                    s_v.setVisibility(View.VISIBLE);
                    String _text = points + " " + walletPointsLabel;
                    rowTv.setText(_text);
                    rowTv.setTypeface(null, Typeface.BOLD);
                    rowTv.setTextColor(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;
                case MOBILE_VERIFICATION:
                    tvImage.setImageResource(R.drawable.mobile);
                    tvImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    // A red info icon, rotated 180 degrees, marks the verification as still
                    // pending.
                    inflate.findViewById(R.id.row_profile_right_icon_1).setVisibility(View.VISIBLE);
                    ((ImageView) inflate.findViewById(R.id.row_profile_right_icon_1)).setImageResource(R.drawable.ic_info_white_48dp);
                    ((ImageView) inflate.findViewById(R.id.row_profile_right_icon_1)).
                            setColorFilter(Color.RED);
                    inflate.findViewById(R.id.row_profile_right_icon_1).setRotation(180);
                    break;
                case EMAIL_VERIFICATION:
                    tvImage.setImageResource(R.drawable.ic_email_white_48dp);
                    tvImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    inflate.findViewById(R.id.row_profile_right_icon_1).setVisibility(View.VISIBLE);
                    ((ImageView) inflate.findViewById(R.id.row_profile_right_icon_1)).setImageResource(R.drawable.ic_info_white_48dp);
                    inflate.findViewById(R.id.row_profile_right_icon_1).setRotation(180);
                    ((ImageView) inflate.findViewById(R.id.row_profile_right_icon_1)).
                            setColorFilter(Color.RED);
                    break;
                case QR_SCAN_LINK:
                    tvImage.setImageResource(R.drawable.qr_code_scan);
                    tvImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;
                case SUBSCRIPTIONS:
                    tvImage.setImageResource(R.drawable.ic_subscription_nearblue);
                    tvImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    break;
                case MERGED_ACCOUNT:
                    tvImage.setImageResource(R.drawable.ic_merge);
                    tvImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_for_account_setting_list_icon));
                    // Each provider icon is shown only when merging through that provider is
                    // allowed: icon 3 for Facebook, icon 2 for Twitter, icon 1 for email.
                    boolean isAllowEmailMerging = mActivity.getMobAppSettings().isEmailMergeAllowed();
                    boolean isAllowFacebookMerging = mActivity.getMobAppSettings().isFbMergeAllowed();
                    boolean isAllowTwitterMerging = mActivity.getMobAppSettings().isTwitterMergeAllowed();
                    inflate.findViewById(R.id.row_profile_right_icon_3).setVisibility(isAllowFacebookMerging ? View.VISIBLE : View.GONE);

                    // The icon is tinted in the provider colour when the fan already has that
                    // provider's id, and left as drawn otherwise.
                    if (!TextUtils.isEmpty(mActivity.getFanModel2().getFbId()))
                        ((ImageView) inflate.findViewById(R.id.row_profile_right_icon_3)).getDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.com_facebook_blue), PorterDuff.Mode.SRC_ATOP);

                    inflate.findViewById(R.id.row_profile_right_icon_2).setVisibility(isAllowTwitterMerging ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(mActivity.getFanModel2().getTwitterId()))
                        ((ImageView) inflate.findViewById(R.id.row_profile_right_icon_2)).getDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.twitter), PorterDuff.Mode.SRC_ATOP);

                    inflate.findViewById(R.id.row_profile_right_icon_1).setVisibility(isAllowEmailMerging ? View.VISIBLE : View.GONE);
                    // Icon 1's visibility follows the email-merge flag, but its red tint follows
                    // whether a Google id is present.
                    if (!TextUtils.isEmpty(mActivity.getFanModel2().getGoogleId()))
                        ((ImageView) inflate.findViewById(R.id.row_profile_right_icon_1)).getDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.red_500), PorterDuff.Mode.SRC_ATOP);

                    break;
            }
            // Each row captures its own final item, so a tap routes by that row's type.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClicked(o.getType());
                }
            });
            optionsList.addView(inflate);
        }
    }

    /**
     * Maps a tapped row's type to a navigation action. Most targets get a clone of homeTabData.
     * NOTIFICATION_SETTINGS passes the field itself, and openListItem clones it anyway.
     */
    private void onOptionClicked(ListType listType) {
        Bundle bundle = new Bundle();
        bundle.putString("fblike", "");
        HomeTabData hdc = null;
        try {
            hdc = this.homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        switch (listType) {
            case EDIT_PROFILE:
                bundle.putBoolean("IS_EDIT_PROFILE", true);
                openEditProfile();
                break;
            case NOTIFICATION_SETTINGS:
                openListItem(ListType.NOTIFICATION_SETTINGS, this.homeTabData);
                break;
            case NOTIFICATIONS:
                openListItem(ListType.NOTIFICATIONS, hdc);
                break;
            case REFER_AND_EARN:
                openListItem(ListType.REFER_AND_EARN, hdc);
                break;
            case MOBILE_VERIFICATION:
                // The verification rows reuse the OTP screens of the automatic flow: true selects
                // mobile, false selects email.
                UserController.openOTPVerificationScreenAfterLogin(mActivity, true, hdc);
                break;
            case EMAIL_VERIFICATION:
                UserController.openOTPVerificationScreenAfterLogin(mActivity, false, hdc);
                break;
            case MERGED_ACCOUNT:
                // A manual merge always passes false for the launch action, unlike the automatic
                // flow for feature id "29".
                UserController.openMergeAccount(mActivity, hdc, false);
                break;
            case WALLET_MONEY_LINK:
                openListItem(ListType.WALLET_MONEY_LINK, hdc);
                break;
            case SPEND_BASED_LOYALTY_LINK:
                openListItem(ListType.SPEND_BASED_LOYALTY_LINK, hdc);
                break;
            case QR_SCAN_LINK:
                openListItem(ListType.QR_SCAN_LINK, hdc);
                break;
            case SUBSCRIPTIONS:
                openSubscriptions();
                break;
        }
    }

    /**
     * Sends an open-child-fragment message for MySubscriptionsFragment, with the tab clone renamed
     * "My Subscriptions". If cloning throws, the command carries null tab data.
     */
    private void openSubscriptions() {
        UiCommandBuilder commandBuilder = new UiCommandBuilder();
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        commandBuilder.setPropertyFragmentName(MySubscriptionsFragment.class.getName());
        HomeTabData hdc = null;
        try {
            hdc = this.homeTabData.clone();
            hdc.setTabCustomName("My Subscriptions");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        commandBuilder.setHomeTabData(hdc);
        msg.obj = commandBuilder.getBundle();

        // The activity's handler performs the navigation; this fragment only builds the command
        // bundle.
        mActivity.handler.sendMessage(msg);
    }

    /**
     * Logs out only after "Yes" is chosen. On success it shows a snackbar on the tapped view,
     * starts the post-logout sync when the result is Boolean true, and then goes back. Failure and
     * cancel leave the screen as it is.
     */
    private void showLogoutDialog(Context context, final View view) {


        Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, "Do you wish to Logout?", new ActionListener() {
            @Override
            public void onConfirm() {
                mActivity.getUserController().logOut(mActivity, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        SnackbarUtils.showShort(view, "You have successfully logged out");
                        // A non-Boolean or false result skips the sync, but the back navigation
                        // still happens.
                        if (result instanceof Boolean && (boolean) result)
                            AppDataSync.startSync(mActivity, AppDataSync.SyncAction.after_logout_from_group_login);
                        mActivity.onBackPressed();
                    }

                    @Override
                    public void onFailure(Object result) {

                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }, "Yes", "No");
    }

    /**
     * Builds and sends one navigation message, cloning hdc again first. WALLET_MONEY_LINK,
     * SPEND_BASED_LOYALTY_LINK and QR_SCAN_LINK replace the tab data with the navigator's tabs for
     * ids 33, 26 and 30, send, and return early. The other cases share the send at the end.
     */
    private void openListItem(ListType listType, HomeTabData hdc) {
        Message m = new Message();
        m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        UiCommandBuilder _MG = new UiCommandBuilder();
        try {
            // A failed clone is replaced by null explicitly, so the message then carries null tab
            // data.
            hdc = hdc.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            hdc = null;
        }
        UiCommandBuilder setHomeTabData = _MG.setHomeTabData(hdc);
        switch (listType) {
            case REFER_AND_EARN:
                // The referral screen receives, as a boolean extra, whether referral money is
                // enabled.
                setHomeTabData.setPropertyFragmentName(ReferralFragment.class.getName()).setTopBarTitle("Refer & Earn")
                        .putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", mActivity.isReferralMoneyEnabled()).setHomeTabData(hdc);
                break;
            case NOTIFICATIONS:
                setHomeTabData.setPropertyFragmentName(NotificationFragment.class.getName()).
                        showTopBarRightIcon().setTopBarTitle(getString(R.string.label_screen_name_notifications)).setHomeTabData(hdc);
                // Opening notifications is also recorded as an analytics event.
                AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.label_screen_name_notifications), null);
                break;
            case NOTIFICATION_SETTINGS:
                setHomeTabData.setPropertyFragmentName(NotificationSettingsFragment.class.getName()).
                        setTopBarTitle("Notification Setting");
                break;
            case WALLET_MONEY_LINK:

                // Replaces the clone with the navigator's tab data for id 33 before sending.
                HomeTabData h = HomeTabNavigator.getTabDataById(33);
                setHomeTabData.setHomeTabData(h).setPropertyFragmentName(WalletMoneyFragment.class.getName());
                m.obj = setHomeTabData.getBundle();
                mActivity.handler.sendMessage(m);
                return;
            case SPEND_BASED_LOYALTY_LINK:


                HomeTabData h1 = HomeTabNavigator.getTabDataById(26);
                setHomeTabData.setPropertyFragmentName(WalletDashboardFragment.class.getName());
                setHomeTabData.setHomeTabData(h1);
                m.obj = setHomeTabData.getBundle();
                mActivity.handler.sendMessage(m);
                return;
            case QR_SCAN_LINK:
                // QR scanning uses the new-section action instead of the child action and sets no
                // fragment name, so only the tab data for id 30 defines the target.
                m.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                HomeTabData h2 = HomeTabNavigator.getTabDataById(30);
                setHomeTabData.setHomeTabData(h2);
                m.obj = setHomeTabData.getBundle();
                mActivity.handler.sendMessage(m);
                return;
        }
        // Reached by REFER_AND_EARN, NOTIFICATIONS, NOTIFICATION_SETTINGS and any type the switch
        // does not handle.
        m.obj = setHomeTabData.getBundle();
        mActivity.handler.sendMessage(m);
    }

    /**
     * Opens EditProfileFragment as a child screen with the tab clone renamed "Update Profile". A
     * clone failure sends null tab data, as in openSubscriptions.
     */
    private void openEditProfile() {
        UiCommandBuilder _MG = new UiCommandBuilder();
        Message m = new Message();
        m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        _MG.setPropertyFragmentName(EditProfileFragment.class.getName());

        HomeTabData hdc = null;
        try {
            hdc = this.homeTabData.clone();
            hdc.setTabCustomName("Update Profile");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        _MG.setHomeTabData(hdc);

        m.obj = _MG.getBundle();
        mActivity.handler.sendMessage(m);
    }

    private void addMergeAccounts(List<ProfileItem> list) {
        // The merge row appears only when UserController allows account merging.
        if (UserController.doAllowAccountMerging(mActivity)) {
            ProfileItem item = new ProfileItem();
            item.setTitle("Merge Accounts");
            item.setType(ListType.MERGED_ACCOUNT);
            list.add(item);
        }
    }

    private void addNotificationSettings(List<ProfileItem> list) {
        // The row is shown when at least one of the stored lists is non-null and non-empty.
        if ((this.locations != null && this.locations.size() > 0)
                || (this.interests != null && this.interests.size() > 0)
                ) {
            ProfileItem item = new ProfileItem();
            item.setTitle("Notifications Settings");
            item.setType(ListType.NOTIFICATION_SETTINGS);
            list.add(item);
        }
    }

    private void addNotifications(List<ProfileItem> list) {
        // Added unconditionally, so every built list has at least this row and Edit Profile.
        ProfileItem item = new ProfileItem();
        item.setTitle(getString(R.string.notifications));
        item.setType(ListType.NOTIFICATIONS);
        list.add(item);
    }

    private void addEditProfile(List<ProfileItem> list) {
        ProfileItem item = new ProfileItem();
        item.setTitle(getString(R.string.edit_profile));
        item.setType(ListType.EDIT_PROFILE);
        list.add(item);
    }

    private void addEmailVerification(List<ProfileItem> list) {
        // The row appears only while email still needs verification, the same check the automatic
        // flow uses.
        if (UserController.doVerifyEmail(mActivity)) {
            ProfileItem item = new ProfileItem();
            item.setTitle(getString(R.string.verify_email));
            item.setType(ListType.EMAIL_VERIFICATION);
            list.add(item);
        }
    }

    private void addWalletBalance(List<ProfileItem> list) {
        // Adds the points-balance row, of type SPEND_BASED_LOYALTY_LINK, only when tab 26 exists
        // and is shown. buildOptions replaces this title with the points total.
        HomeTabData h = HomeTabNavigator.getTabDataById(26);
        if (h == null || !h.isShowSection())
            return;

        ProfileItem item = new ProfileItem();
        item.setTitle(getString(R.string.msg_current_wallet_balance));
        item.setType(ListType.SPEND_BASED_LOYALTY_LINK);
        list.add(item);
    }

    private void addQrScan(List<ProfileItem> list) {
        // A missing or hidden tab 30 means no row; otherwise the row takes the tab's own custom
        // name as its title.
        HomeTabData h = HomeTabNavigator.getTabDataById(30);
        if (h == null || !h.isShowSection())
            return;

        ProfileItem item = new ProfileItem();
        item.setTitle(h.getTabCustomName());
        item.setType(ListType.QR_SCAN_LINK);
        list.add(item);
    }

    private void addMobileVerification(List<ProfileItem> list) {
        // The row appears only while the mobile number still needs verification.
        if (UserController.doVerifyMobile(mActivity)) {
            ProfileItem item = new ProfileItem();
            item.setTitle(getString(R.string.verify_mobile));
            item.setType(ListType.MOBILE_VERIFICATION);
            list.add(item);
        }
    }

    private void addSubscriptions(List<ProfileItem> list) {
        // Reads the subscription flag through mActivity.app, while the other rows read settings
        // through mActivity.getMobAppSettings.
        boolean subscriptionEnabled = mActivity.app.getMobAppSettings().isSubscriptionEnabledProfile();
        if (subscriptionEnabled) {
            ProfileItem item = new ProfileItem();
            item.setTitle(getString(R.string.my_subscriptions));
            item.setType(ListType.SUBSCRIPTIONS);
            list.add(item);
        }
    }

    private void addReferEarn(List<ProfileItem> list) {
        // Enabling either referral money or referral points shows the row.
        boolean isEnabled = (mActivity.isReferralMoneyEnabled() || mActivity.isReferralPointsEnabled());
        if (isEnabled) {
            ProfileItem item = new ProfileItem();
            item.setTitle("Refer & Earn");
            item.setType(ListType.REFER_AND_EARN);
            list.add(item);
        }
    }

    /**
     * Row model pairing a display title with the ListType that picks the row's icon and click
     * target. It is a non-static inner class, so each instance holds a reference to this fragment.
     */
    class ProfileItem {
        private String title;

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ListType getType() {
            return this.type;
        }

        public void setType(ListType type) {
            this.type = type;
        }

        private ListType type;
    }

}

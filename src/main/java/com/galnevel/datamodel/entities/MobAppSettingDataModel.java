/*
 * Holds one app's settings as plain fields: display texts, store and social links, login and
 * verification options, wallet and points values, layout choices and many on/off feature switches,
 * each with its own getter and setter. Values come in through the setters or, when Gson fills an
 * instance from JSON, straight into the fields; two fields use explicit JSON keys. To pass between
 * Android components, writeToParcel flattens every field into a Parcel in one fixed order, and the
 * protected Parcel constructor reads them back in that same order, with CREATOR as the entry point
 * Android calls. Apart from the parcel code, the only accessor that does more than read or assign
 * its field is setVoiceCallEnabled, which also logs.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.util.AppLogger;

import java.util.List;

/**
 * Field types decide how each value crosses the parcel: String fields use writeString/readString,
 * int fields use writeInt/readInt and boolean fields take one byte each. The two remaining
 * members, the Currency object and the onboarding list, use writeParcelable and writeList. The
 * order of declarations here has no effect on the parcel; only the order of calls inside
 * writeToParcel and the Parcel constructor matters.
 */
public class MobAppSettingDataModel implements Parcelable {

    /**
     * Starts at 0 on a new instance and stays 0 unless set. It is the first value in the parcel,
     * so anything written ahead of it would shift every later read.
     */
    private int trackingInterval;
    /**
     * Both ids are kept as Strings, so no numeric range is checked here; they stay null until set
     * or filled from JSON.
     */
    private String id, mobapp_id;
    private String welcome_msg;
    private String topbar_msg;
    private String topbar_msg_img;
    /**
     * Despite the is prefix this is a String, not a boolean, and getIsQRCodeLoyalty hands back the
     * raw text. Any yes/no meaning is decided by the caller, and a missing value reads as null.
     */
    private String isQRCodeLoyalty;
    private String itunesUrl;
    private String androidUrl;
    private String facebook_page;
    private String white_label;
    private String galnevel_mobile;
    private String galnevel_email;
    private String SectionTopBarImage;
    /**
     * Also a String-valued switch; the class stores and parcels the text as given and never
     * interprets it.
     */
    private String is_24_hours_timeformat;
    private String disable_message;
    private String enable_rating;
    private String specialInstructionLabel;
    private String specialInstructionHint;
    /**
     * The conversion and amount values in this class (this one, currencyToPointRate,
     * pointToCurrencyRate, minAmtViaMoney and maxAmtViaMoney) are all held as text, and nothing
     * here parses them. A malformed or null value reaches the caller unchanged and must be handled
     * wherever it is turned into a number.
     */
    private String walletPointsConversion;
    private String currencyCode;
    private String itemSIField;
    private String itemSIFieldHint;
    private String update_msg;
    private String one_link;
    private String segmentio_key;
    private String default_segmentio_key;
    private String catalog_layout_id;
    private String currencyToPointRate;
    private String pointToCurrencyRate;
    /**
     * The capitalised name is the field itself, reached through getCurrency and setCurrency.
     * Because writeToParcel passes it to writeParcelable, CurrencyDataModel has to implement
     * Parcelable for this class to compile.
     */
    private CurrencyDataModel Currency;
    private String walletMoneyIcon;
    private String reportingEmails;
    private String walletPointIcon;
    /**
     * The four merge flags are separate fields with separate accessors: general, fb, twitter and
     * email. Setting one leaves the others unchanged, and all start false.
     */
    private boolean accountMergeAllowed;
    private boolean fbMergeAllowed;
    private boolean twitterMergeAllowed;
    private boolean emailMergeAllowed;


    /**
     * The mobile and email verification switches are independent booleans, so both can be true or
     * both false at once.
     */
    private boolean enableMobileVerification;
    private boolean enableEmailVerification;
    private boolean showMergeAccountPopup;
    private String mergeAccountMessage;
    @Expose
    @SerializedName("authentication_interval")
    private int vipAuthenticationInterval;
    /**
     * A separate switch from isWallet; each has its own accessors and its own byte in the parcel.
     */
    private boolean enableWalletMoney;
    private String walletMoneyLabel;
    private String walletMoneyDesc;
    private String walletPointsLabel;
    /**
     * Held as an int; a new instance reports 0 until it is set.
     */
    private int moneyToMoney;
    private boolean showPromoCode;
    private boolean is_address_last;
    private boolean show_nearby;
    private boolean update_required;
    private boolean isSocialLogin;
    private boolean isGalnevelLogin;
    private boolean isPhone;
    private boolean isEmail;
    private boolean isAutoPlay;
    private boolean isAutoScrollHomeImage;
    private boolean isFacebookCheckin;
    private boolean isAndFilter;
    private boolean isVideoInterstitial;
    private boolean isSkipPlaceOrderScreen;
    private boolean isCouponApplicable;
    private boolean isSpecialInstuctionMandatory;
    private boolean isLeaderBoard;
    private boolean showLoginSection;
    private boolean isWallet;
    private boolean isTopSectionButton;
    private boolean isItemTopSection;
    private boolean isOriginalPriceVisible;
    private boolean isTracking;
    private boolean isPastOrderEnabled;
    private boolean hasDefaultOption;
    private boolean isBuyPointEnabled;
    private boolean isSendpointEnabled;
    private boolean is_reference_required;
    private boolean is_referral_required;
    private boolean referral_points_on_first_order;
    private boolean isPayByPointEnabled;
    private boolean is_location_requested;
    private boolean isAutoPointDeductionEnabled;
    private boolean isSkipAndContinue;
    /**
     * With Gson this boolean comes from the key authentication_via. Its setter is named
     * setAuthAsDigit while the getter is isAuthViaDigit, so a search for one name does not find
     * the other.
     */
    @Expose
    @SerializedName("authentication_via")
    private boolean authViaDigit;
    private boolean hidePointActivity;
    private boolean cloudbarGridLayout;
    private boolean selectBestLocation;
    private boolean enableLoyaltyQrScanFeature;
    private String welcome_msg_heading;
    private String isTimingInLast;
    /**
     * Read and written through getMinSlotGapFromCurrentTime and setMinSlotGapFromCurrentTime
     * rather than through accessors named after the field. The value is text and is passed on
     * without parsing.
     */
    private String slotGap;
    private String loginRequiredScreenImg;
    private int layout_id;
    private boolean isVoiceCallEnabled;
    private boolean showHomeSection;
    private boolean  showPastEvent;
    private boolean isSubscriptionEnabledProfile;
    private boolean  locationBasedCloudBar;
    private boolean isLocationBasedEvents;
    private boolean  isSignUpReferralEnabled;
    /**
     * Kept apart from isPayByPointEnabled; the two payment switches are stored and parcelled
     * independently.
     */
    private boolean payByWalletMoney;
    private boolean isTwitterLogin;
    private boolean isFacebookLogin;
    private boolean isGoogleLogin;
    public boolean isSubscriptionEnabledProfile() {
        return isSubscriptionEnabledProfile;
    }

    public void setSubscriptionEnabledProfile(boolean subscriptionEnabledProfile) {
        isSubscriptionEnabledProfile = subscriptionEnabledProfile;
    }

    public boolean isPayByWalletMoney() {
        return payByWalletMoney;
    }

    public void setPayByWalletMoney(boolean payByWalletMoney) {
        this.payByWalletMoney = payByWalletMoney;
    }

    public boolean isLocationBasedCloudBar() {
        return locationBasedCloudBar;
    }

    public boolean isLocationBasedEvents() {
        return isLocationBasedEvents;
    }

    public boolean isSignUpReferralEnabled() {
        return isSignUpReferralEnabled;
    }

    /**
     * Named without an is or get prefix. It reads a field declared just below it, which Java
     * allows because field position does not limit use inside methods.
     */
    public boolean showEmptyBottlesInCloudBar() {
        return showEmptyBottlesInCloudBar;
    }

    private boolean showEmptyBottlesInCloudBar;

    public void setLocationBasedCloudBar(boolean locationBasedCloudBar) {
        this.locationBasedCloudBar = locationBasedCloudBar;
    }

    public void setIsLocationBasedEvents(boolean isLocationBasedEvents) {
        this.isLocationBasedEvents = isLocationBasedEvents;
    }

    public void setIsSignUpReferralEnabled(boolean isSignUpReferralEnabled) {
        this.isSignUpReferralEnabled = isSignUpReferralEnabled;
    }

    public void setShowEmptyBottlesInCloudBar(boolean showEmptyBottlesInCloudBar) {
        this.showEmptyBottlesInCloudBar = showEmptyBottlesInCloudBar;
    }

    public boolean isShowPastEvent() {
        return showPastEvent;
    }

    public void setShowPastEvent(boolean showPastEvent) {
        this.showPastEvent = showPastEvent;
    }

    public boolean isVoiceCallEnabled() {
        return isVoiceCallEnabled;
    }

    /**
     * The assignment happens before the log call, so the stored value is already updated when the
     * message is written. Each call logs under the tag setVoiceCallEnabled with the new value; for
     * example, setVoiceCallEnabled(true) logs "VoiceCallEnabled: true". When Gson or the Parcel
     * constructor fill the field directly, this setter is not called and nothing is logged.
     */
    public void setVoiceCallEnabled(boolean isVoiceCallEnabled) {
        this.isVoiceCallEnabled = isVoiceCallEnabled;
        AppLogger.info("setVoiceCallEnabled","VoiceCallEnabled: "+isVoiceCallEnabled);

    }

    public boolean isEnableLoyaltyQrScanFeature() {
        return enableLoyaltyQrScanFeature;
    }

    public void setEnableLoyaltyQrScanFeature(boolean enableLoyaltyQrScanFeature) {
        this.enableLoyaltyQrScanFeature = enableLoyaltyQrScanFeature;
    }

    public boolean isSelectBestLocation() {
        return selectBestLocation;
    }

    /**
     * Returns a String even though the name reads like a boolean check; callers get the raw text
     * or null.
     */
    public String isTimingInLast() {
        return isTimingInLast;
    }

    public String getMinSlotGapFromCurrentTime() {
        return slotGap;
    }

    /**
     * Returns the text stored in maxAmtViaMoney, which is declared further down next to
     * minAmtViaMoney. Neither accessor compares the two values.
     */
    public String getMaxAmtViaMoney() {
        return maxAmtViaMoney;
    }

    public String getMinAmtViaMoney() {
        return minAmtViaMoney;
    }

    public void setIsTimingInLast(String isTimingInLast) {
        this.isTimingInLast = isTimingInLast;
    }

    public void setMaxAmtViaMoney(String maxAmtViaMoney) {
        this.maxAmtViaMoney = maxAmtViaMoney;
    }

    public void setMinAmtViaMoney(String minAmtViaMoney) {
        this.minAmtViaMoney = minAmtViaMoney;
    }

    public void setMinSlotGapFromCurrentTime(String slotGap) {
        this.slotGap = slotGap;
    }

    public void setSelectBestLocation(boolean selectBestLocation) {
        this.selectBestLocation = selectBestLocation;
    }

    /**
     * Reads call_to_action_layout_type, so the short accessor name and the long field name refer
     * to the same int. It is 0 until set.
     */
    public int getCTALayoutType() {
        return call_to_action_layout_type;
    }

    public void setCTALayoutType(int call_to_action_layout_type) {
        this.call_to_action_layout_type = call_to_action_layout_type;
    }

    /**
     * Backed by compact_layout (the single bottom row's bar style).
     */
    public boolean isCompactLayout() {
        // A new instance returns true here because the field initializer sets it. Later values
        // from a setter, JSON or a parcel replace that starting value.
        return compactLayout;
    }

    public void setCompactLayout(boolean compactLayout) {
        this.compactLayout = compactLayout;
    }

    public boolean isCloudbarGridLayout() {
        return cloudbarGridLayout;
    }

    public void setCloudbarGridLayout(boolean cloudbarGridLayout) {
        this.cloudbarGridLayout = cloudbarGridLayout;
    }

    public boolean isHidePointActivity() {
        return hidePointActivity;
    }

    public void setHidePointActivity(boolean hidePointActivity) {
        this.hidePointActivity = hidePointActivity;
    }

    private int call_to_action_layout_type;
    /**
     * The only field in the class given a starting value. Every other boolean starts false, every
     * int at 0 and every reference at null.
     */
    private boolean compactLayout = true;
    private String minAmtViaMoney;
    private String maxAmtViaMoney;


    /**
     * Returns the stored list itself, not a copy. Changes made through the returned list show up
     * in this object and in any parcel written from it afterwards.
     */
    public List<OnBoardingData> getOnBoardingDataList() {
        return onBoardingDataList;
    }

    /**
     * Keeps the caller's list by reference; null is accepted and stays null.
     */
    public void setOnBoardingDataList(List<OnBoardingData> onBoardingDataList) {
        this.onBoardingDataList = onBoardingDataList;
    }

    private List<OnBoardingData> onBoardingDataList;

    public boolean isFbMergeAllowed() {
        return fbMergeAllowed;
    }

    public void setFbMergeAllowed(boolean fbMergeAllowed) {
        this.fbMergeAllowed = fbMergeAllowed;
    }

    public boolean isTwitterMergeAllowed() {
        return twitterMergeAllowed;
    }

    public void setTwitterMergeAllowed(boolean twitterMergeAllowed) {
        this.twitterMergeAllowed = twitterMergeAllowed;
    }

    public boolean isEmailMergeAllowed() {
        return emailMergeAllowed;
    }

    public void setEmailMergeAllowed(boolean emailMergeAllowed) {
        this.emailMergeAllowed = emailMergeAllowed;
    }



    /**
     * Separate from the onboarding list. An empty or null list does not turn this flag off, and a
     * true flag does not fill the list.
     */
    public boolean isOnBoardingEnabled() {
        return isOnBoardingEnabled;
    }

    public void setOnBoardingEnabled(boolean onBoardingEnabled) {
        isOnBoardingEnabled = onBoardingEnabled;
    }

    private boolean isOnBoardingEnabled;


    public boolean isAccountMergeAllowed() {
        return accountMergeAllowed;
    }

    public void setAccountMergeAllowed(boolean accountMergeAllowed) {
        this.accountMergeAllowed = accountMergeAllowed;
    }

    public boolean isEnableMobileVerification() {
        return enableMobileVerification;
    }

    public void setEnableMobileVerification(boolean enableMobileVerification) {
        this.enableMobileVerification = enableMobileVerification;
    }

    public boolean isEnableEmailVerification() {
        return enableEmailVerification;
    }

    public void setEnableEmailVerification(boolean enableEmailVerification) {
        this.enableEmailVerification = enableEmailVerification;
    }

    public boolean isShowMergeAccountPopup() {
        return showMergeAccountPopup;
    }

    public void setShowMergeAccountPopup(boolean showMergeAccountPopup) {
        this.showMergeAccountPopup = showMergeAccountPopup;
    }

    public String getMergeAccountMessage() {
        return mergeAccountMessage;
    }

    public void setMergeAccountMessage(String mergeAccountMessage) {
        this.mergeAccountMessage = mergeAccountMessage;
    }

    public int getVipAuthenticationInterval() {
        return vipAuthenticationInterval;
    }

    public void setVipAuthenticationInterval(int vipAuthenticationInterval) {
        this.vipAuthenticationInterval = vipAuthenticationInterval;
    }

    /**
     * Uses a get prefix although it returns a boolean. It reads enableWalletMoney, not the
     * isWallet field that isWalletEnabled reads.
     */
    public boolean getEnableWalletMoney() {
        return enableWalletMoney;
    }

    public void setEnableWalletMoney(boolean enableWalletMoney) {
        this.enableWalletMoney = enableWalletMoney;
    }

    public String getWalletMoneyLabel() {
        return walletMoneyLabel;
    }

    public void setWalletMoneyLabel(String walletMoneyLabel) {
        this.walletMoneyLabel = walletMoneyLabel;
    }

    public String getWalletMoneyDesc() {
        return walletMoneyDesc;
    }

    public void setWalletMoneyDesc(String walletMoneyDesc) {
        this.walletMoneyDesc = walletMoneyDesc;
    }

    public int getMoneyToMoney() {
        return moneyToMoney;
    }

    public void setMoneyToMoney(int moneyToMoney) {
        this.moneyToMoney = moneyToMoney;
    }

    public String getWalletPointsLabel() {
        return walletPointsLabel;
    }

    public void setWalletPointsLabel(String walletPointsLabel) {
        this.walletPointsLabel = walletPointsLabel;
    }

    public boolean isShowPromoCode() {
        return showPromoCode;
    }

    public void setShowPromoCode(boolean showPromoCode) {
        this.showPromoCode = showPromoCode;
    }

    public boolean isShow_nearby() {
        return show_nearby;
    }

    public void setShow_nearby(boolean show_nearby) {
        this.show_nearby = show_nearby;
    }

    public String getCurrencyToPointRate() {
        return currencyToPointRate;
    }

    public void setCurrencyToPointRate(String currencyToPointRate) {
        this.currencyToPointRate = currencyToPointRate;
    }

    public String getPointToCurrencyRate() {
        return pointToCurrencyRate;
    }

    public void setPointToCurrencyRate(String pointToCurrencyRate) {
        this.pointToCurrencyRate = pointToCurrencyRate;
    }

    /**
     * is_address_last and isaddress_last, with their setters setIs_address_last and
     * setIsaddress_last, all read or write the same is_address_last field. A value set through
     * either setter is seen by both getters.
     */
    public boolean is_address_last() {
        return is_address_last;
    }

    public void setIs_address_last(boolean is_address_last) {
        this.is_address_last = is_address_last;
    }

    /**
     * is_reference_required and is_referral_required are two different fields. Their setters drop
     * the is_ prefix, as setReference_required and setReferral_required.
     */
    public boolean is_reference_required() {
        return is_reference_required;
    }

    public boolean is_referral_required(){
        return is_referral_required;
    }

    public void setReference_required(boolean is_reference_required) {
        this.is_reference_required = is_reference_required;
    }

    public void setReferral_required(boolean isReferralRequired) {
        this.is_referral_required = isReferralRequired;
    }

    /**
     * This getter and its setter read and write the field referral_points_on_first_order, and the
     * parcel carries the value under that field.
     */
    public boolean isReferralQrScanBasedActivity() {
        return referral_points_on_first_order;
    }

    public void setReferralQrScanBasedActivity(boolean referralQrScanBasedActivity) {
        this.referral_points_on_first_order = referralQrScanBasedActivity;
    }




    public String getCatalog_layout_id() {
        return catalog_layout_id;
    }

    public boolean isaddress_last() {
        return is_address_last;
    }

    public void setIsaddress_last(boolean is_address_last) {
        this.is_address_last = is_address_last;
    }


    public void setCatalog_layout_id(String catalog_layout_id) {
        this.catalog_layout_id = catalog_layout_id;
    }


    public String getUpdate_msg() {
        return update_msg;
    }

    public void setUpdate_msg(String update_msg) {
        this.update_msg = update_msg;
    }

    public boolean isTwitterLogin() {
        return isTwitterLogin;
    }

    /**
     * Writes isGoogleLogin. The Twitter, Facebook and Google login flags are separate from the
     * broader isSocialLogin flag, and setting any of them leaves that flag unchanged.
     */
    public void setGoogleLogin(boolean googleLogin)
    {
        isGoogleLogin=googleLogin;
    }
    public void setTwitterLogin(boolean twitterLogin) {
        isTwitterLogin = twitterLogin;
    }

    public boolean isFacebookLogin() {
        return isFacebookLogin;
    }

    public boolean isGoogleLogin() {
        return isGoogleLogin;
    }
    public void setFacebookLogin(boolean facebookLogin) {
        isFacebookLogin = facebookLogin;
    }

    public boolean isAuthViaDigit() {
        return authViaDigit;
    }

    public void setAuthAsDigit(boolean authViaDigit) {
        this.authViaDigit = authViaDigit;
    }

    /**
     * Reads isSkipAndContinue; the matching setter is setSkipAndContinue, without the Enabled
     * suffix.
     */
    public boolean isSkipAndContinueEnabled() {
        return isSkipAndContinue;
    }

    public void setSkipAndContinue(boolean skipAndContinue) {
        isSkipAndContinue = skipAndContinue;
    }

    public boolean is_location_requested() {
        return is_location_requested;
    }

    public void setIs_location_requested(boolean is_location_requested) {
        this.is_location_requested = is_location_requested;
    }

    public boolean isPastOrderEnabled() {
        return isPastOrderEnabled;
    }

    /**
     * Named without an is prefix; it reads the field declared right after it.
     */
    public boolean showRecommendedItems() {
        return showRecommendedItems;
    }

    private boolean showRecommendedItems;

    public void setPastOrderEnabled(boolean pastOrderEnabled) {
        isPastOrderEnabled = pastOrderEnabled;
    }

    public void setShowRecommendedItems(boolean showRecommendedItems) {
        this.showRecommendedItems = showRecommendedItems;
    }

    public boolean hasDefaultOption() {
        return hasDefaultOption;
    }

    public void setHasDefaultOption(boolean hasDefaultOption) {
        this.hasDefaultOption = hasDefaultOption;
    }



    public boolean isBuyPointEnabled() {
        return isBuyPointEnabled;
    }

    public void setBuyPointEnabled(boolean buyPointEnabled) {
        isBuyPointEnabled = buyPointEnabled;
    }

    public boolean isSendpointEnabled() {
        return isSendpointEnabled;
    }

    public void setSendpointEnabled(boolean sendpointEnabled) {
        isSendpointEnabled = sendpointEnabled;
    }



    public boolean isPayByPointEnabled() {
        return isPayByPointEnabled;
    }

    public void setPayByPointEnabled(boolean payByPointEnabled) {
        isPayByPointEnabled = payByPointEnabled;
    }


    public boolean isAutoPointDeductionEnabled() {
        return isAutoPointDeductionEnabled;
    }

    public void setAutoPointDeductionEnabled(boolean autoPointDeductionEnabled) {
        isAutoPointDeductionEnabled = autoPointDeductionEnabled;
    }


    public boolean isVideoInterstitial() {
        return isVideoInterstitial;
    }

    public void setVideoInterstitial(boolean videoInterstitial) {
        isVideoInterstitial = videoInterstitial;
    }




    public String getGalnevel_email() {
        return galnevel_email;
    }

    public void setGalnevel_email(String galnevel_email) {
        this.galnevel_email = galnevel_email;
    }


    public boolean isCouponApplicable() {
        return isCouponApplicable;
    }

    public void setCouponApplicable(boolean couponApplicable) {
        isCouponApplicable = couponApplicable;
    }


    public boolean isAndFilter() {
        return isAndFilter;
    }

    public void setAndFilter(boolean andFilter) {
        isAndFilter = andFilter;
    }

    public String getEnable_rating() {
        return enable_rating;
    }

    public void setEnable_rating(String enable_rating) {
        this.enable_rating = enable_rating;
    }


    public String getDisable_message() {
        return disable_message;
    }

    public void setDisable_message(String disable_message) {
        this.disable_message = disable_message;
    }


    public String getWelcome_msg_heading() {
        return welcome_msg_heading;
    }

    public void setWelcome_msg_heading(String welcome_msg_heading) {
        this.welcome_msg_heading = welcome_msg_heading;
    }

    public String getSectionTopBarImage() {
        return SectionTopBarImage;
    }

    public void setSectionTopBarImage(String sectionTopBarImage) {
        SectionTopBarImage = sectionTopBarImage;
    }

    public String getGalnevel_mobile() {
        return galnevel_mobile;
    }

    public void setGalnevel_mobile(String galnevel_mobile) {
        this.galnevel_mobile = galnevel_mobile;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public String getWelcome_msg() {
        return welcome_msg;
    }

    public void setWelcome_msg(String welcome_msg) {
        this.welcome_msg = welcome_msg;
    }

    public String getTopbar_msg() {
        return topbar_msg;
    }

    public void setTopbar_msg(String topbar_msg) {
        this.topbar_msg = topbar_msg;
    }

    public String getTopbar_msg_img() {
        return topbar_msg_img;
    }

    public void setTopbar_msg_img(String topbar_msg_img) {
        this.topbar_msg_img = topbar_msg_img;
    }

    public boolean isSocialLogin() {
        return isSocialLogin;
    }

    public void setSocialLogin(boolean socialLogin) {
        isSocialLogin = socialLogin;
    }

    public boolean isGalnevelLogin() {
        return isGalnevelLogin;
    }

    public void setGalnevelLogin(boolean galnevelLogin) {
        isGalnevelLogin = galnevelLogin;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setPhone(boolean phone) {
        isPhone = phone;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public void setEmail(boolean email) {
        isEmail = email;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public boolean isAutoScrollHomeImage() {
        return isAutoScrollHomeImage;
    }

    public void setAutoScrollHomeImage(boolean autoScrollHomeImage) {
        isAutoScrollHomeImage = autoScrollHomeImage;
    }

    public boolean isFacebookCheckin() {
        return isFacebookCheckin;
    }

    public void setFacebookCheckin(boolean facebookCheckin) {
        isFacebookCheckin = facebookCheckin;
    }

    public String getIsQRCodeLoyalty() {
        return isQRCodeLoyalty;
    }

    public void setIsQRCodeLoyalty(String isQRCodeLoyalty) {
        this.isQRCodeLoyalty = isQRCodeLoyalty;
    }

    public String getItunesUrl() {
        return itunesUrl;
    }

    public void setItunesUrl(String itunesUrl) {
        this.itunesUrl = itunesUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getFacebook_page() {
        return facebook_page;
    }

    public void setFacebook_page(String facebook_page) {
        this.facebook_page = facebook_page;
    }

    public String getWhite_label() {
        return white_label;
    }

    public void setWhite_label(String white_label) {
        this.white_label = white_label;
    }



    public String getIs_24_hours_timeformat() {
        return is_24_hours_timeformat;
    }

    public void setIs_24_hours_timeformat(String is_24_hours_timeformat) {
        this.is_24_hours_timeformat = is_24_hours_timeformat;
    }


    public boolean isSkipPlaceOrderScreen() {
        return isSkipPlaceOrderScreen;
    }

    public void setSkipPlaceOrderScreen(boolean skipPlaceOrderScreen) {
        isSkipPlaceOrderScreen = skipPlaceOrderScreen;
    }



    public String getSpecialInstructionLabel() {
        return specialInstructionLabel;
    }

    public void setSpecialInstructionLabel(String specialInstructionLabel) {
        this.specialInstructionLabel = specialInstructionLabel;
    }

    public String getSpecialInstructionHint() {
        return specialInstructionHint;
    }

    public void setSpecialInstructionHint(String specialInstructionHint) {
        this.specialInstructionHint = specialInstructionHint;
    }

    public boolean isSpecialInstuctionMandatory() {
        return isSpecialInstuctionMandatory;
    }

    public void setSpecialInstuctionMandatory(boolean specialInstuctionMandatory) {
        isSpecialInstuctionMandatory = specialInstuctionMandatory;
    }

    public boolean isLeaderBoard() {
        return isLeaderBoard;
    }

    public void setLeaderBoard(boolean leaderBoard) {
        isLeaderBoard = leaderBoard;
    }

    public boolean isShowLoginSection() {
        return showLoginSection;
    }

    public void setShowLoginSection(boolean showLoginSection) {
        this.showLoginSection = showLoginSection;
    }


    /**
     * Reads the isWallet field. The accessor names add Enabled while the field name does not.
     */
    public boolean isWalletEnabled() {
        return isWallet;
    }

    public void setWalletEnabled(boolean walletEnabled) {
        isWallet = walletEnabled;
    }

    public String getWalletPointsConversion() {
        return walletPointsConversion;
    }

    public void setWalletPointsConversion(String walletPointsConversion) {
        this.walletPointsConversion = walletPointsConversion;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public boolean isTopSectionButton() {
        return isTopSectionButton;
    }

    public void setTopSectionButton(boolean topSectionButton) {
        isTopSectionButton = topSectionButton;
    }

    public boolean isItemTopSection() {
        return isItemTopSection;
    }

    public void setItemTopSection(boolean itemTopSection) {
        isItemTopSection = itemTopSection;
    }


    public String getItemSIField() {
        return itemSIField;
    }

    public void setItemSIField(String itemSIField) {
        this.itemSIField = itemSIField;
    }


    public String getItemSIFieldHint() {
        return itemSIFieldHint;
    }

    public void setItemSIFieldHint(String itemSIFieldHint) {
        this.itemSIFieldHint = itemSIFieldHint;
    }

    public boolean isOriginalPriceVisible() {
        return isOriginalPriceVisible;
    }

    public void setOriginalPriceVisible(boolean originalPriceVisible) {
        isOriginalPriceVisible = originalPriceVisible;
    }

    public int getTrackingInterval() {
        return trackingInterval;
    }

    public void setTrackingInterval(int trackingInterval) {
        this.trackingInterval = trackingInterval;
    }


    public boolean isTracking() {
        return isTracking;
    }

    public void setTracking(boolean tracking) {
        isTracking = tracking;
    }


    public boolean isUpdate_required() {
        return update_required;
    }

    public void setUpdate_required(boolean update_required) {
        this.update_required = update_required;
    }


    public String getOne_link() {
        return one_link;
    }

    public void setOne_link(String one_link) {
        this.one_link = one_link;
    }


    public String getSegmentio_key() {
        return segmentio_key;
    }

    public void setSegmentio_key(String segmentio_key) {
        this.segmentio_key = segmentio_key;
    }

    public String getDefault_segmentio_key() {
        return default_segmentio_key;
    }

    public void setDefault_segmentio_key(String default_segmentio_key) {
        this.default_segmentio_key = default_segmentio_key;
    }


    /**
     * Returns the stored object itself, so changes made to it also affect this settings object. It
     * is null until set.
     */
    public CurrencyDataModel getCurrency() {
        return Currency;
    }

    public void setCurrency(CurrencyDataModel currency) {
        Currency = currency;
    }

    public String getWalletMoneyIcon() {
        return walletMoneyIcon;
    }

    public void setWalletMoneyIcon(String walletMoneyIcon) {
        this.walletMoneyIcon = walletMoneyIcon;
    }

    public String getReportingEmails() {
        return reportingEmails;
    }

    public void setReportingEmails(String reportingEmails) {
        this.reportingEmails = reportingEmails;
    }

    /**
     * The order of writes here is the parcel's layout: the Parcel constructor must read the same
     * types in exactly the same sequence. Adding or removing a field means changing both methods
     * at the same position; otherwise every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is only passed on to the nested writeParcelable call; the other writes do not use
        // it.
        dest.writeInt(this.trackingInterval);
        dest.writeString(this.id);
        dest.writeString(this.mobapp_id);
        dest.writeString(this.welcome_msg);
        dest.writeString(this.topbar_msg);
        dest.writeString(this.topbar_msg_img);
        dest.writeString(this.isQRCodeLoyalty);
        dest.writeString(this.itunesUrl);
        dest.writeString(this.androidUrl);
        dest.writeString(this.facebook_page);
        dest.writeString(this.white_label);
        dest.writeString(this.galnevel_mobile);
        dest.writeString(this.galnevel_email);
        dest.writeString(this.SectionTopBarImage);
        dest.writeString(this.is_24_hours_timeformat);
        dest.writeString(this.disable_message);
        dest.writeString(this.enable_rating);
        dest.writeString(this.specialInstructionLabel);
        dest.writeString(this.specialInstructionHint);
        dest.writeString(this.walletPointsConversion);
        dest.writeString(this.currencyCode);
        dest.writeString(this.itemSIField);
        dest.writeString(this.itemSIFieldHint);
        dest.writeString(this.update_msg);
        dest.writeString(this.one_link);
        dest.writeString(this.segmentio_key);
        dest.writeString(this.default_segmentio_key);
        dest.writeString(this.catalog_layout_id);
        dest.writeString(this.currencyToPointRate);
        dest.writeString(this.pointToCurrencyRate);
        // writeParcelable records the object's class name before its contents, and the reader uses
        // that name with the CurrencyDataModel class loader to rebuild it. A null Currency is
        // written as a null marker and comes back as null.
        dest.writeParcelable(this.Currency, flags);
        dest.writeString(this.walletMoneyIcon);
        dest.writeString(this.reportingEmails);
        dest.writeString(this.walletPointIcon);
        // Each boolean takes one byte: true writes 1 and false writes 0. Reading back uses != 0,
        // so 1 gives true and 0 gives false.
        dest.writeByte(this.accountMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fbMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.twitterMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailMergeAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableMobileVerification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableEmailVerification ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMergeAccountPopup ? (byte) 1 : (byte) 0);
        // Types are interleaved rather than grouped, so this String sits between a byte flag and
        // an int. The reader follows the same mix, and swapping a writeString with a writeByte
        // would misread both slots.
        dest.writeString(this.mergeAccountMessage);
        dest.writeInt(this.vipAuthenticationInterval);
        dest.writeByte(this.enableWalletMoney ? (byte) 1 : (byte) 0);
        dest.writeString(this.walletMoneyLabel);
        // These four Strings sit between walletMoneyLabel and walletMoneyDesc, which differs from
        // the declaration order. The Parcel constructor reads them in this same place, so the
        // declaration order is no guide when editing either method.
        dest.writeString(this.isTimingInLast);
        dest.writeString(this.slotGap);
        dest.writeString(this.minAmtViaMoney);
        dest.writeString(this.maxAmtViaMoney);
        dest.writeString(this.walletMoneyDesc);
        dest.writeString(this.walletPointsLabel);
        dest.writeInt(this.moneyToMoney);
        dest.writeByte(this.showPromoCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_address_last ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_nearby ? (byte) 1 : (byte) 0);
        dest.writeByte(this.update_required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSocialLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGalnevelLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPhone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEmail ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoScrollHomeImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFacebookCheckin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAndFilter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVideoInterstitial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSkipPlaceOrderScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCouponApplicable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSpecialInstuctionMandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLeaderBoard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLoginSection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWallet ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTopSectionButton ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isItemTopSection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOriginalPriceVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTracking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPastOrderEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasDefaultOption ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBuyPointEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSendpointEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_reference_required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_referral_required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.referral_points_on_first_order ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPayByPointEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_location_requested ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAutoPointDeductionEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSkipAndContinue ? (byte) 1 : (byte) 0);
        dest.writeByte(this.authViaDigit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidePointActivity ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cloudbarGridLayout ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selectBestLocation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableLoyaltyQrScanFeature ? (byte) 1 : (byte) 0);
        dest.writeString(this.welcome_msg_heading);
        dest.writeString(this.loginRequiredScreenImg);
        // layout_id is written as an int between a String and a run of byte flags; 0 goes out when
        // it was never set.
        dest.writeInt(this.layout_id);
        dest.writeByte(this.isVoiceCallEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showHomeSection ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPastEvent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSubscriptionEnabledProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locationBasedCloudBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLocationBasedEvents ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSignUpReferralEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.payByWalletMoney ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTwitterLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFacebookLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGoogleLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showEmptyBottlesInCloudBar ? (byte) 1 : (byte) 0);
        dest.writeInt(this.call_to_action_layout_type);
        // The actual value is written, so a false set earlier survives the trip even though a new
        // instance starts at true.
        dest.writeByte(this.compactLayout ? (byte) 1 : (byte) 0);
        // writeList stores the element count and then each element with Parcel's generic value
        // encoding, so every element must be a type that encoding supports. A null list is written
        // as a marker and read back as null, and an empty list comes back empty.
        dest.writeList(this.onBoardingDataList);
        dest.writeByte(this.isOnBoardingEnabled ? (byte) 1 : (byte) 0);
        // Last value written. The Parcel constructor ends with the matching read, so a new field
        // can be appended after this line as long as the same read is appended there.
        dest.writeByte(this.showRecommendedItems ? (byte) 1 : (byte) 0);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this one is
     * written out. Gson uses a no-argument constructor when one exists, so field initializers run
     * and compactLayout stays true when the JSON has no key for it.
     */
    public MobAppSettingDataModel() {
    }

    /**
     * Also carried by the parcel, written right after reportingEmails.
     */
    public String getWalletPointIcon() {
        return walletPointIcon;
    }

    public void setWalletPointIcon(String walletPointIcon) {
        this.walletPointIcon = walletPointIcon;
    }

    /**
     * Parcelled after welcome_msg_heading and before layout_id.
     */
    public String getLoginRequiredScreenImg() {
        return loginRequiredScreenImg;
    }

    public void setLoginRequiredScreenImg(String loginRequiredScreenImg) {
        this.loginRequiredScreenImg = loginRequiredScreenImg;
    }

    /**
     * Reads the parcel in exactly the order writeToParcel wrote it. Field initializers run before
     * this body, so compactLayout is true for a moment and is then overwritten by the value read
     * below.
     */
    protected MobAppSettingDataModel(Parcel in) {
        // Here is how the order rule plays out. If a String were written after walletMoneyLabel
        // without a matching read here, isTimingInLast would receive that String and slotGap would
        // get isTimingInLast's text. Every following read would then be one value behind.
        this.trackingInterval = in.readInt();
        this.id = in.readString();
        this.mobapp_id = in.readString();
        this.welcome_msg = in.readString();
        this.topbar_msg = in.readString();
        this.topbar_msg_img = in.readString();
        this.isQRCodeLoyalty = in.readString();
        this.itunesUrl = in.readString();
        this.androidUrl = in.readString();
        this.facebook_page = in.readString();
        this.white_label = in.readString();
        this.galnevel_mobile = in.readString();
        this.galnevel_email = in.readString();
        this.SectionTopBarImage = in.readString();
        this.is_24_hours_timeformat = in.readString();
        this.disable_message = in.readString();
        this.enable_rating = in.readString();
        this.specialInstructionLabel = in.readString();
        this.specialInstructionHint = in.readString();
        this.walletPointsConversion = in.readString();
        this.currencyCode = in.readString();
        this.itemSIField = in.readString();
        this.itemSIFieldHint = in.readString();
        this.update_msg = in.readString();
        this.one_link = in.readString();
        this.segmentio_key = in.readString();
        this.default_segmentio_key = in.readString();
        this.catalog_layout_id = in.readString();
        this.currencyToPointRate = in.readString();
        this.pointToCurrencyRate = in.readString();
        // The class loader of CurrencyDataModel is passed so the stored class name can be resolved
        // when the parcel is read in another component.
        this.Currency = in.readParcelable(CurrencyDataModel.class.getClassLoader());
        this.walletMoneyIcon = in.readString();
        this.reportingEmails = in.readString();
        this.walletPointIcon = in.readString();
        // Any non-zero byte reads as true, so only an exact 0 gives false.
        this.accountMergeAllowed = in.readByte() != 0;
        this.fbMergeAllowed = in.readByte() != 0;
        this.twitterMergeAllowed = in.readByte() != 0;
        this.emailMergeAllowed = in.readByte() != 0;
        this.enableMobileVerification = in.readByte() != 0;
        this.enableEmailVerification = in.readByte() != 0;
        this.showMergeAccountPopup = in.readByte() != 0;
        this.mergeAccountMessage = in.readString();
        // Comes back as the int that was written, including 0 or a negative value, since nothing
        // here checks its range.
        this.vipAuthenticationInterval = in.readInt();
        this.enableWalletMoney = in.readByte() != 0;
        this.walletMoneyLabel = in.readString();
        this.isTimingInLast = in.readString();
        this.slotGap = in.readString();
        this.minAmtViaMoney = in.readString();
        this.maxAmtViaMoney = in.readString();
        this.walletMoneyDesc = in.readString();
        this.walletPointsLabel = in.readString();
        this.moneyToMoney = in.readInt();
        this.showPromoCode = in.readByte() != 0;
        this.is_address_last = in.readByte() != 0;
        this.show_nearby = in.readByte() != 0;
        this.update_required = in.readByte() != 0;
        this.isSocialLogin = in.readByte() != 0;
        this.isGalnevelLogin = in.readByte() != 0;
        this.isPhone = in.readByte() != 0;
        this.isEmail = in.readByte() != 0;
        this.isAutoPlay = in.readByte() != 0;
        this.isAutoScrollHomeImage = in.readByte() != 0;
        this.isFacebookCheckin = in.readByte() != 0;
        this.isAndFilter = in.readByte() != 0;
        this.isVideoInterstitial = in.readByte() != 0;
        this.isSkipPlaceOrderScreen = in.readByte() != 0;
        this.isCouponApplicable = in.readByte() != 0;
        this.isSpecialInstuctionMandatory = in.readByte() != 0;
        this.isLeaderBoard = in.readByte() != 0;
        this.showLoginSection = in.readByte() != 0;
        this.isWallet = in.readByte() != 0;
        this.isTopSectionButton = in.readByte() != 0;
        this.isItemTopSection = in.readByte() != 0;
        this.isOriginalPriceVisible = in.readByte() != 0;
        this.isTracking = in.readByte() != 0;
        this.isPastOrderEnabled = in.readByte() != 0;
        this.hasDefaultOption = in.readByte() != 0;
        this.isBuyPointEnabled = in.readByte() != 0;
        this.isSendpointEnabled = in.readByte() != 0;
        this.is_reference_required = in.readByte() != 0;
        this.is_referral_required = in.readByte() != 0;
        this.referral_points_on_first_order = in.readByte() != 0;
        this.isPayByPointEnabled = in.readByte() != 0;
        this.is_location_requested = in.readByte() != 0;
        this.isAutoPointDeductionEnabled = in.readByte() != 0;
        this.isSkipAndContinue = in.readByte() != 0;
        this.authViaDigit = in.readByte() != 0;
        this.hidePointActivity = in.readByte() != 0;
        this.cloudbarGridLayout = in.readByte() != 0;
        this.selectBestLocation = in.readByte() != 0;
        this.enableLoyaltyQrScanFeature = in.readByte() != 0;
        this.welcome_msg_heading = in.readString();
        this.loginRequiredScreenImg = in.readString();
        this.layout_id = in.readInt();
        this.isVoiceCallEnabled = in.readByte() != 0;
        this.showHomeSection = in.readByte() != 0;
        this.showPastEvent = in.readByte() != 0;
        this.isSubscriptionEnabledProfile = in.readByte() != 0;
        this.locationBasedCloudBar = in.readByte() != 0;
        this.isLocationBasedEvents = in.readByte() != 0;
        this.isSignUpReferralEnabled = in.readByte() != 0;
        this.payByWalletMoney = in.readByte() != 0;
        this.isTwitterLogin = in.readByte() != 0;
        this.isFacebookLogin = in.readByte() != 0;
        this.isGoogleLogin = in.readByte() != 0;
        this.showEmptyBottlesInCloudBar = in.readByte() != 0;
        this.call_to_action_layout_type = in.readInt();
        this.compactLayout = in.readByte() != 0;
        // readArrayList returns a raw ArrayList, so its elements are not type-checked when
        // assigned to the List<OnBoardingData> field. An element of another type would only fail
        // when code later uses it as OnBoardingData. The OnBoardingData class loader lets
        // Parcelable elements be rebuilt.
        this.onBoardingDataList = in.readArrayList(OnBoardingData.class.getClassLoader());
        this.isOnBoardingEnabled = in.readByte() != 0;
        // Final read; it must stay paired with the final write in writeToParcel.
        this.showRecommendedItems = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returning 0 states that the flattened contents include no file descriptors.
        return 0;
    }

    /**
     * Android looks for a public static field named CREATOR when it rebuilds a Parcelable, for
     * example in readParcelable or when reading this object from an Intent extra. The name and
     * modifiers must therefore stay as they are.
     */
    public static final Creator<MobAppSettingDataModel> CREATOR = new Creator<MobAppSettingDataModel>() {
        @Override
        public MobAppSettingDataModel createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which does all of the field reading.
            return new MobAppSettingDataModel(source);
        }

        @Override
        public MobAppSettingDataModel[] newArray(int size) {
            // Returns an array of the requested length with every slot null; a size of 0 gives an
            // empty array.
            return new MobAppSettingDataModel[size];
        }
    };
}

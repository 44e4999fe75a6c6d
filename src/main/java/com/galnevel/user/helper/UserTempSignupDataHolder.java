/*
 * Collects the details gathered during sign-up (names, contact fields, social IDs, login method,
 * referral code, UTM data and more) in one mutable object whose setters return the same instance
 * so calls can be chained. It implements Parcelable so it can be flattened into an Android Parcel
 * and rebuilt through CREATOR. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order and with the same types. A new instance starts with deviceType 2 and
 * every other field null until set.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.UTMData;

public class UserTempSignupDataHolder implements Parcelable {

    //Login Method
    public enum LoginMethod {
        /**
         * The order of these constants is part of the Parcel format, because writeToParcel stores
         * ordinal() and the Parcel constructor indexes values() with it, so the writing and
         * reading sides must share the same order.
         */
        FB(1), TWITTER(5), EMAIL(3), MOBILE(4), GOOGLE(2);
        private int value;
        LoginMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String firstName;
    private String lastName;
    /**
     * Has no setter, so it changes only through the no-argument constructor or when restored from
     * a Parcel.
     */
    private int deviceType;
    private String userPhoto;
    private String email;
    private String countrycode;
    private String pin;
    private String phone;
    private String fb_id;
    private String twitter_id;
    private String signup_via;
    private String birthday;
    /**
     * May be null; a null login method is encoded as -1 in the Parcel.
     */
    private LoginMethod loginMethod;
    private String photo;
    private String referralCode;
    /**
     * Written as a nested Parcelable, so it is restored through UTMData's own Parcelable support.
     */
    private UTMData utmData;
    private String gender;
    private String anniversary;
    private String google_id;

    /**
     * deviceType is the only field this constructor sets to a non-default value.
     */
    public UserTempSignupDataHolder() {
        deviceType = 2;
    }


    /**
     * Reads each field in the same order and with the same read call that writeToParcel uses; a
     * mismatch would shift every later value into the wrong field.
     */
    protected UserTempSignupDataHolder(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        deviceType = in.readInt();
        userPhoto = in.readString();
        email = in.readString();
        countrycode = in.readString();
        pin = in.readString();
        phone = in.readString();
        fb_id = in.readString();
        birthday = in.readString();
        referralCode = in.readString();
        photo = in.readString();
        int tmpLoginMethod = in.readInt();
        // -1 restores null; any other value is an ordinal, so 2 becomes EMAIL, not GOOGLE, whose
        // getValue is 2.
        loginMethod = tmpLoginMethod == -1 ? null : LoginMethod.values()[tmpLoginMethod];
        twitter_id = in.readString();
        signup_via = in.readString();
        gender = in.readString();
        anniversary = in.readString();
        google_id = in.readString();
        // UTMData's class loader lets the framework find the concrete class while unmarshalling; a
        // null written on the other side reads back as null.
        utmData = in.readParcelable(UTMData.class.getClassLoader());
    }

    public String getReferralCode() {
        return referralCode;
    }

    /**
     * Setters return this, so calls can be chained, as in new
     * UserTempSignupDataHolder().setEmail(e).setLoginMethod(LoginMethod.EMAIL).
     */
    public UserTempSignupDataHolder setReferralCode(String referralCode) {
        this.referralCode = referralCode;
        return this;
    }

    public UTMData getUTMData() {
        return utmData;
    }

    public UserTempSignupDataHolder setUTMData(UTMData UTMData) {
        this.utmData = UTMData;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public UserTempSignupDataHolder setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public String getPhoto() {
        return photo;
    }

    public UserTempSignupDataHolder setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public LoginMethod getLoginMethod() {
        return loginMethod;
    }

    public UserTempSignupDataHolder setLoginMethod(LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public UserTempSignupDataHolder setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public UserTempSignupDataHolder setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public UserTempSignupDataHolder setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public UserTempSignupDataHolder setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public UserTempSignupDataHolder setCountryCode(String countrycode) {
        this.countrycode = countrycode;
        return this;
    }

    public String getPin() {
        return pin;
    }

    public UserTempSignupDataHolder setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public UserTempSignupDataHolder setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getFb_id() {
        return fb_id;
    }

    public UserTempSignupDataHolder setFb_id(String fb_id) {
        this.fb_id = fb_id;
        return this;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public UserTempSignupDataHolder setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
        return this;
    }

    public UserTempSignupDataHolder setGoogle_id(String google_id) {
        this.google_id = google_id;
        return this;
    }

    public String getSignup_via() {
        return signup_via;
    }

    public UserTempSignupDataHolder setSignup_via(String signup_via) {
        this.signup_via = signup_via;
        return this;
    }

    /**
     * Writes every field in the fixed order the Parcel constructor expects, so a new field has to
     * go in at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeInt(deviceType);
        dest.writeString(userPhoto);
        dest.writeString(email);
        dest.writeString(countrycode);
        dest.writeString(pin);
        dest.writeString(phone);
        dest.writeString(fb_id);
        dest.writeString(birthday);
        dest.writeString(referralCode);
        dest.writeString(photo);
        // Stores ordinal() rather than getValue(), with -1 for null, which matches the decoding in
        // the Parcel constructor.
        dest.writeInt(loginMethod == null ? -1 : loginMethod.ordinal());
        dest.writeString(twitter_id);
        dest.writeString(signup_via);
        dest.writeString(gender);
        dest.writeString(anniversary);
        dest.writeString(google_id);
        // The incoming flags are passed on so the nested UTMData is written with the same write
        // flags.
        dest.writeParcelable(utmData, flags);
    }

    @Override
    public int describeContents() {
        // 0 reports no special contents such as file descriptors.
        return 0;
    }

    /**
     * The Android framework looks up this static field to rebuild instances; createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<UserTempSignupDataHolder> CREATOR = new Creator<UserTempSignupDataHolder>() {
        @Override
        public UserTempSignupDataHolder createFromParcel(Parcel in) {
            return new UserTempSignupDataHolder(in);
        }

        @Override
        public UserTempSignupDataHolder[] newArray(int size) {
            return new UserTempSignupDataHolder[size];
        }
    };

    public String getGender() {
        return gender;
    }

    public UserTempSignupDataHolder setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public UserTempSignupDataHolder setAnniversary(String anniversary) {
        this.anniversary = anniversary;
        return this;
    }
}

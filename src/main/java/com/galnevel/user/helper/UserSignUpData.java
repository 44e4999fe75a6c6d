/*
 * Carries a user's sign-up details between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle fourteen strings and then utmData in one fixed order. Any field
 * added to one must be added to the other at the same position. The one field they leave out,
 * twitterSecret, comes back null after a round trip.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.UTMData;

public class UserSignUpData implements Parcelable {
    public String action, requestVia, firstName;
    public String lastName;
    public String countryCode, phone, referralCode, txnID, socialID, socialAuth;
    /**
     * deviceType starts as "2" only for objects built with the no-argument constructor. The Parcel
     * constructor replaces it with whatever was written, even null.
     */
    public String userPhoto, email, deviceType = "2", requestFrom;
    public String twitterSecret;

    public UTMData utmData;

    public UserSignUpData() {
    }


    public UserSignUpData(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        deviceType = in.readString();
        userPhoto = in.readString();
        email = in.readString();
        countryCode = in.readString();
        txnID = in.readString();
        phone = in.readString();
        socialID = in.readString();
        referralCode = in.readString();
        requestFrom = in.readString();
        socialAuth = in.readString();
        action = in.readString();
        requestVia = in.readString();
        // readValue uses UTMData's class loader to rebuild what writeValue wrote, and returns null
        // when utmData was null.
        utmData = (UTMData) in.readValue(UTMData.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(deviceType);
        dest.writeString(userPhoto);
        dest.writeString(email);
        dest.writeString(countryCode);
        dest.writeString(txnID);
        dest.writeString(phone);
        dest.writeString(socialID);
        dest.writeString(referralCode);
        dest.writeString(requestFrom);
        dest.writeString(socialAuth);
        dest.writeString(action);
        dest.writeString(requestVia);
        dest.writeValue(utmData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserSignUpData> CREATOR = new Creator<UserSignUpData>() {
        @Override
        public UserSignUpData createFromParcel(Parcel in) {
            return new UserSignUpData(in);
        }

        @Override
        public UserSignUpData[] newArray(int size) {
            return new UserSignUpData[size];
        }
    };
}

/*
 * Holds one user's profile as a server returns it in JSON, and passes it between Android
 * components as a Parcelable. Gson fills the annotated fields by their JSON keys. The Parcel
 * constructor must read fields in exactly the order that writeToParcel writes them; nullable boxed
 * values and the VIP location list are preceded by a marker byte. A few helpers derive VIP status,
 * membership expiry and a VIP location lookup from the stored fields, and FanResult unwraps a
 * response whose profile sits under a "result" key.
 */
package com.galnevel.user.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FanModel implements Parcelable, Cloneable {

    public static final String TAG = "FanModel";
    @Expose
    @SerializedName(value = "group")
    private String group;
    @Expose
    @SerializedName(value = "locations")
    private String locations;
    @Expose
    @SerializedName(value = "interests")
    private String interests;
    /**
     * Boxed so it can be null. On a parcel it travels as a marker byte followed by the int only
     * when the value is non-null. It starts as 0 when the object is built with the no-arg
     * constructor.
     */
    @Expose
    @SerializedName(value = "status")
    private Integer status = 0;
    /**
     * Starts as an empty string rather than null, as do message and fanId. A null set later is
     * still carried through the parcel as null.
     */
    @Expose
    @SerializedName(value = "error")
    private String error = "";
    @Expose
    @SerializedName(value = "address_info")
    private AddressInfo addressInfo;
    /**
     * Public, and written with writeValue, so the nested MembershipDetails goes through its own
     * Parcelable code.
     */
    @Expose
    @SerializedName(value = "membership_detail")
    public MembershipDetails membership_detail;
    @Expose
    @SerializedName(value = "message")
    private String message = "";
    @Expose
    @SerializedName(value = "fan_id")
    private String fanId = "";
    @Expose
    @SerializedName(value = "photo")
    private String photo;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "firstName")
    private String firstName;
    @Expose
    @SerializedName(value = "lastName")
    private String lastName;
    @Expose
    @SerializedName(value = "email")
    private String email;
    @Expose
    @SerializedName(value = "mobile_no")
    private String mobileNumber;
    @Expose
    @SerializedName(value = "extra_info")
    private String extraInfo;
    @Expose
    @SerializedName(value = "bar_code")
    private String barCode;
    @Expose
    @SerializedName(value = "reference_code")
    private String referenceCode;
    @Expose
    @SerializedName(value = "referral_code")
    private String referralCode;
    @Expose
    @SerializedName(value = "first_order")
    private Boolean firstOrder;
    @Expose
    @SerializedName(value = "verification_code")
    private String verificationCode;
    @Expose
    @SerializedName(value = "verify")
    private String verificationStatus;
    /**
     * A Gson JsonObject, which a Parcel cannot hold directly, so it crosses the parcel as its JSON
     * text and is parsed again on read.
     */
    @Expose
    @SerializedName(value = "qr_string")
    private JsonObject qrData = null;
    @Expose
    @SerializedName(value = "referral_points")
    private String referralPoints;
    @Expose
    @SerializedName(value = "referral_money")
    private String referralMoney;
    @Expose
    @SerializedName(value = "reference_money")
    private String referenceMoney;
    @Expose
    @SerializedName(value = "reference_points")
    private String referencePoints;
    @Expose
    @SerializedName(value = "s_id")
    private String sid;
    @Expose
    @SerializedName(value = "exists")
    private Integer exists;
    @Expose
    @SerializedName(value = "email_verified")
    private String emailVerified;
    @Expose
    @SerializedName(value = "mobile_verified")
    private String mobileVerified;
    @Expose
    @SerializedName(value = "blocked")
    private String blocked;
    private UserController.LoginMethod loginMethod;
    @Expose
    @SerializedName(value = "fb_id")
    private String fbId;
    @Expose
    @SerializedName(value = "twitter_id")
    private String twitterId;
    @Expose
    @SerializedName(value = "google_id")
    private String googleId;
    @Expose
    @SerializedName(value = "migrated_email_id")
    private String migratedEmailId;
    @Expose
    @SerializedName(value = "verification_pending")
    private String verificationPending;
    @Expose
    @SerializedName(value = "info_id")
    private String infoId;
    @Expose
    @SerializedName(value = "countrycode")
    private String countryCode;
    /**
     * Primitive, so it is 0 when absent, the same as points, and is written to the parcel without
     * a marker byte.
     */
    @Expose
    @SerializedName(value = "amount")
    private float amount;
    @Expose
    @SerializedName(value = "points")
    private int points;

    @Expose
    @SerializedName(value = "dob")
    private String birthday;

    @Expose
    @SerializedName(value = "anniversary")
    private String anniversary;

    @Expose
    @SerializedName(value = "gender")
    private String gender;

    /**
     * Null and an empty list are kept distinct across a parcel by a leading marker byte.
     */
    @Expose
    @SerializedName(value = "VipLocation")
    private List<VipLocation> vipLocations = null;

    /**
     * Any non-null value makes isVIPMember return true.
     */
    @Expose
    @SerializedName(value = "VipGroup")
    private VipGroup vipGroup;

    @Expose
    @SerializedName(value = "membership_id")
    private String membershipId;
    @Expose
    @SerializedName(value = "start_date")
    private String startDate;
    /**
     * Read by isMembershipStillActive as epoch milliseconds in string form.
     */
    @Expose
    @SerializedName(value = "end_date")
    private String endDate;

    /**
     * Bound to the JSON key membership_status, not to the field name.
     */
    @Expose
    @SerializedName(value = "membership_status")
    private boolean activeMember;


    /**
     * Used for building the object in code, and available to Gson as a no-arg constructor so the
     * field defaults above apply.
     */
    public FanModel() {
    }

    /**
     * Mirrors writeToParcel field by field. Adding, removing or moving a field on only one side
     * shifts every later read, and later fields then come back with the wrong values.
     */
    protected FanModel(Parcel in) {
        // A marker of 0 means the writer stored null and wrote no int. For example, status 5 is
        // written as byte 1 followed by int 5 and read back as 5.
        status = in.readByte() == 0x00 ? null : in.readInt();
        error = in.readString();
        addressInfo = (AddressInfo) in.readValue(AddressInfo.class.getClassLoader());
        membership_detail = (MembershipDetails) in.readValue(MembershipDetails.class.getClassLoader());
        message = in.readString();
        group = in.readString();
        locations = in.readString();
        interests = in.readString();
        fanId = in.readString();
        photo = in.readString();
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        mobileNumber = in.readString();
        extraInfo = in.readString();
        barCode = in.readString();
        referenceCode = in.readString();
        referralCode = in.readString();
        byte firstOrderVal = in.readByte();
        // Three states are kept in one byte: 2 reads as null, 0 reads as false and any other value
        // reads as true.
        firstOrder = firstOrderVal == 0x02 ? null : firstOrderVal != 0x00;
        verificationCode = in.readString();
        verificationStatus = in.readString();
        String qrString = in.readString();
        // getAsJsonObject requires the text to be a JSON object. This holds because writeToParcel
        // writes the text of a JsonObject.
        qrData = qrString == null ? null : new JsonParser().parse(qrString).getAsJsonObject();
        referralPoints = in.readString();
        referralMoney = in.readString();
        referenceMoney = in.readString();
        referencePoints = in.readString();
        sid = in.readString();
        exists = in.readByte() == 0x00 ? null : in.readInt();
        emailVerified = in.readString();
        mobileVerified = in.readString();
        blocked = in.readString();
        loginMethod = (UserController.LoginMethod) in.readValue(UserController.LoginMethod.class.getClassLoader());
        fbId = in.readString();
        twitterId = in.readString();
        googleId = in.readString();
        migratedEmailId = in.readString();
        verificationPending = in.readString();
        infoId = in.readString();
        countryCode = in.readString();
        amount = in.readFloat();
        points = in.readInt();
        birthday = in.readString();
        anniversary = in.readString();
        gender = in.readString();
        // Byte 1 means a list follows; readList appends into the freshly created list.
        if (in.readByte() == 0x01) {
            vipLocations = new ArrayList<VipLocation>();
            in.readList(vipLocations, VipLocation.class.getClassLoader());
        } else {
            vipLocations = null;
        }
        vipGroup = (VipGroup) in.readValue(VipGroup.class.getClassLoader());
        membershipId = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        // Any non-zero byte reads as true; the writer only emits 0 or 1.
        activeMember = in.readByte() != 0;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker byte lets the reader tell null from a real value, because writeInt has no
        // null.
        if (status == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(status);
        }
        dest.writeString(error);
        dest.writeValue(addressInfo);
        dest.writeValue(membership_detail);
        dest.writeString(message);
        dest.writeString(group);
        dest.writeString(locations);
        dest.writeString(interests);
        dest.writeString(fanId);
        dest.writeString(photo);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(mobileNumber);
        dest.writeString(extraInfo);
        dest.writeString(barCode);
        dest.writeString(referenceCode);
        dest.writeString(referralCode);
        // Uses 2 for null so that 0 and 1 stay free for false and true, matching the reader.
        if (firstOrder == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (firstOrder ? 0x01 : 0x00));
        }
        dest.writeString(verificationCode);
        dest.writeString(verificationStatus);
        // Stores the object's JSON text. Null is written as a null string, which the reader maps
        // back to a null qrData.
        dest.writeString(qrData == null ? null : qrData.toString());
        dest.writeString(referralPoints);
        dest.writeString(referralMoney);
        dest.writeString(referenceMoney);
        dest.writeString(referencePoints);
        dest.writeString(sid);
        if (exists == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(exists);
        }
        dest.writeString(emailVerified);
        dest.writeString(mobileVerified);
        dest.writeString(blocked);
        dest.writeValue(loginMethod);
        dest.writeString(fbId);
        dest.writeString(twitterId);
        dest.writeString(googleId);
        dest.writeString(migratedEmailId);
        dest.writeString(verificationPending);
        dest.writeString(infoId);
        dest.writeString(countryCode);
        dest.writeFloat(amount);
        dest.writeInt(points);
        dest.writeString(birthday);
        dest.writeString(anniversary);
        dest.writeString(gender);
        // Marker 0 means no list bytes follow. The reader must see the same marker before it calls
        // readList.
        if (vipLocations == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(vipLocations);
        }
        dest.writeValue(vipGroup);
        dest.writeString(membershipId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeByte((byte) (activeMember ? 0x01 : 0x00));
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public List<VipLocation> getVipLocations() {
        return vipLocations;
    }

    public void setVipLocations(List<VipLocation> vipLocations) {
        this.vipLocations = vipLocations;
    }

    public VipGroup getVipGroup() {
        return vipGroup;
    }

    public void setVipGroup(VipGroup vipGroup) {
        this.vipGroup = vipGroup;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Integer getExists() {
        return exists;
    }

    /**
     * Returns this, so calls can be chained. Other setters in the class, such as setGroup and
     * setFanId, do the same, while the rest return void.
     */
    public FanModel setExists(Integer exists) {
        this.exists = exists;
        return this;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(String mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getReferralPoints() {
        return referralPoints;
    }

    public void setReferralPoints(String referralPoints) {
        this.referralPoints = referralPoints;
    }

    public String getReferencePoints() {
        return referencePoints;
    }

    public void setReferencePoints(String referencePoints) {
        this.referencePoints = referencePoints;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setLoginMethod(UserController.LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getGroup() {
        return group;
    }

    public FanModel setGroup(String group) {
        this.group = group;
        return this;
    }

    public String getLocations() {
        return locations;
    }

    public FanModel setLocations(String locations) {
        this.locations = locations;
        return this;
    }

    public String getInterests() {
        return interests;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public FanModel setInterests(String interests) {
        this.interests = interests;
        return this;
    }

    public String getFanId() {
        return fanId;
    }

    public FanModel setFanId(String fanId) {
        this.fanId = fanId;
        return this;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public JsonObject getQrData() {
        return qrData;
    }

    public void setQrData(JsonObject qrData) {
        this.qrData = qrData;
    }


    public String getPhoto() {
        return photo;
    }

    public FanModel setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public String getName() {
        return name;
    }

    public FanModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public FanModel setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public FanModel setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        return this;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public FanModel setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public String getBarCode() {
        return barCode;
    }

    public FanModel setBarCode(String barCode) {
        this.barCode = barCode;
        return this;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public FanModel setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
        return this;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public FanModel setReferralCode(String referralCode) {
        this.referralCode = referralCode;
        return this;
    }

    public Boolean getFirstOrder() {
        return firstOrder;
    }

    public FanModel setFirstOrder(Boolean firstOrder) {
        this.firstOrder = firstOrder;
        return this;
    }

    /**
     * Object.clone makes a shallow copy, so the copy and the original share addressInfo,
     * membership_detail, qrData, the vipLocations list and vipGroup. Changing one of these through
     * either object is visible through both. Implementing Cloneable keeps super.clone from
     * throwing.
     */
    @Override
    public FanModel clone() throws CloneNotSupportedException {
        return (FanModel) super.clone();
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getMigratedEmailId() {
        return migratedEmailId;
    }

    public void setMigratedEmailId(String migratedEmailId) {
        this.migratedEmailId = migratedEmailId;
    }

    public String getReferralMoney() {
        return referralMoney;
    }

    public String getReferenceMoney() {
        return referenceMoney;
    }

    public void setReferralMoney(String referralMoney) {
        this.referralMoney = referralMoney;
    }

    public boolean isActiveMember() {
        return activeMember;
    }

    public void setActiveMember(boolean activeMember) {
        this.activeMember = activeMember;
    }

    /**
     * Checks only that a VIP group is present; it does not look at activeMember or at the
     * membership dates.
     */
    public boolean isVIPMember() {
        return this.vipGroup != null;
    }

    /**
     * Parses endDate as epoch milliseconds and reports whether that moment lies after now. A null
     * or non-numeric endDate makes parseLong throw, and the method then returns true. For example,
     * an endDate of "0" lies in the past, so the method returns false.
     */
    public boolean isMembershipStillActive() {
        Calendar endCal = Calendar.getInstance();
        try {
            long endTimeInMillis = Long.parseLong(endDate);
            endCal.setTimeInMillis(endTimeInMillis);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        // after is strict, so an end time equal to the current instant counts as expired.
        return endCal.after(Calendar.getInstance());
    }


    /**
     * Builds a new map from each VIP location's id on every call, so changes to the map do not
     * touch vipLocations. A null list gives an empty map. If two locations share an id, the later
     * one in the list replaces the earlier one.
     */
    public Map<Integer, VipLocation> getVipLocationMap() {
        Map<Integer, VipLocation> vipLocationsMap = new HashMap<>();
        if (vipLocations != null) {
            for (VipLocation vipLocation : vipLocations) {
                vipLocationsMap.put(vipLocation.getId(), vipLocation);
            }
        }
        return vipLocationsMap;
    }


    /**
     * Envelope for responses whose profile sits under the JSON key "result"; Gson fills fanModel
     * from it.
     */
    public static class FanResult {
        @Expose
        @SerializedName(value = "result")
        private FanModel fanModel;

        public FanModel getFanModel() {
            return fanModel;
        }

        public void setFanModel(FanModel fanModel) {
            this.fanModel = fanModel;
        }
    }

    /**
     * Android finds this field by its exact name CREATOR when it unparcels a FanModel.
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<FanModel> CREATOR = new Parcelable.Creator<FanModel>() {
        @Override
        public FanModel createFromParcel(Parcel in) {
            return new FanModel(in);
        }

        @Override
        public FanModel[] newArray(int size) {
            return new FanModel[size];
        }
    };
}

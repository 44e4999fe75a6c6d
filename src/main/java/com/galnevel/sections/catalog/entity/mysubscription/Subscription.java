/*
 * Holds the core fields of one subscription as sent by the server, mapped from snake_case JSON
 * keys through Gson's SerializedName. Dates, price and quantity are all kept as strings; only the
 * creation value is an int. The class implements both Parcelable, for passing through Android
 * intents and bundles, and Serializable. writeToParcel and the Parcel constructor must handle the
 * ten fields in the same order: nine strings followed by one int.
 */
package com.galnevel.sections.catalog.entity.mysubscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String or an int, so default Java serialization can write the whole object with
 * no extra handling.
 */
public class Subscription implements  Parcelable, java.io.Serializable{

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    @SerializedName("end_date")
    private String endDate;
    @Expose
    @SerializedName("interval_duration")
    private String intervalDuration;
    @Expose
    @SerializedName("interval_type")
    private String intervalType;
    /**
     * Kept as raw JSON text; this class stores it without parsing it.
     */
    @Expose
    @SerializedName("weekly_json")
    private String weeklyJson;
    /**
     * Price and quantity arrive as strings, so the caller must parse them before doing any
     * arithmetic.
     */
    @Expose
    @SerializedName("subscription_price")
    private String subscriptionPrice;
    @Expose
    @SerializedName("quantity")
    private String quantity;
    /**
     * This is the text that MySubscription.getStatus maps to a SubscriptionStatus, ignoring case.
     */
    @Expose
    @SerializedName("subscription_status")
    private String subscriptionStatus;
    /**
     * This is a primitive int, so it reads 0 when the JSON omits the key and Gson builds the
     * object through the no-argument constructor.
     */
    @Expose
    @SerializedName("created")
    private int created;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * @param startDate The start_date
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * @return The endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * @param endDate The end_date
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * @return The intervalDuration
     */
    public String getIntervalDuration() {
        return intervalDuration;
    }

    /**
     * @param intervalDuration The interval_duration
     */
    public void setIntervalDuration(String intervalDuration) {
        this.intervalDuration = intervalDuration;
    }

    /**
     * @return The intervalType
     */
    public String getIntervalType() {
        return intervalType;
    }

    /**
     * @param intervalType The interval_type
     */
    public void setIntervalType(String intervalType) {
        this.intervalType = intervalType;
    }

    /**
     * @return The weeklyJson
     */
    public String getWeeklyJson() {
        return weeklyJson;
    }

    /**
     * @param weeklyJson The weekly_json
     */
    public void setWeeklyJson(String weeklyJson) {
        this.weeklyJson = weeklyJson;
    }

    /**
     * @return The subscriptionPrice
     */
    public String getSubscriptionPrice() {
        return subscriptionPrice;
    }

    /**
     * @param subscriptionPrice The subscription_price
     */
    public void setSubscriptionPrice(String subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }

    /**
     * @return The quantity
     */
    public String getQuantity() {
        return quantity;
    }

    /**
     * @param quantity The quantity
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * @return The subscriptionStatus
     */
    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    /**
     * @param subscriptionStatus The subscription_status
     */
    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    /**
     * @return The created
     */
    public int getCreated() {
        return created;
    }

    /**
     * @param created The created
     */
    public void setCreated(int created) {
        this.created = created;
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit default constructor.
     */
    public Subscription(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine strings and then the int. Adding, removing or reordering a field here must
        // be matched in the Parcel constructor, or later fields will be read into the wrong
        // places.
        dest.writeString(id);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(intervalDuration);
        dest.writeString(intervalType);
        dest.writeString(weeklyJson);
        dest.writeString(subscriptionPrice);
        dest.writeString(quantity);
        dest.writeString(subscriptionStatus);
        dest.writeInt(created);
    }

    /**
     * Used by the platform, including MySubscription's readParcelable, to rebuild instances from a
     * Parcel.
     */
    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel source) {
            return new Subscription(source);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    /**
     * Reads in exactly the write order. readString returns null where writeString wrote a null, so
     * missing values survive the round trip.
     */
    protected Subscription(Parcel in) {
        this.id = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.intervalDuration = in.readString();
        this.intervalType = in.readString();
        this.weeklyJson = in.readString();
        this.subscriptionPrice = in.readString();
        this.quantity = in.readString();
        this.subscriptionStatus = in.readString();
        this.created = in.readInt();
    }
}

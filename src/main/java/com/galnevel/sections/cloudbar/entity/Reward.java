/*
 * Models one reward entry as a Gson-mapped, Parcelable bean. Gson fills its twenty-four fields
 * from snake_case JSON keys, and writeToParcel and the Parcel constructor copy all of them across
 * Android parcels. Dates and money arrive as raw strings and are not parsed here. Of the three
 * boolean flags, only the dummy flag has a setter, so availability and expiry change only through
 * JSON or a parcel. isGift derives its answer from the source string.
 */
package com.galnevel.sections.cloudbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward implements Parcelable {

    @Expose
    @SerializedName(value = "id")
    private String id;

    @Expose
    @SerializedName(value = "title")
    private String title;

    @Expose
    @SerializedName(value = "redemption_via")
    private String redemptionVia;

    @Expose
    @SerializedName(value = "description")
    private String description;

    @Expose
    @SerializedName(value = "short_description")
    private String shortDescription;

    @Expose
    @SerializedName(value = "html_description")
    private String htmlDescription;

    @Expose
    @SerializedName(value = "reward_type")
    private String rewardType;

    /**
     * Kept as the raw JSON string; this class does no numeric conversion of it.
     */
    @Expose
    @SerializedName(value = "redemption_money")
    private String redemptionMoney;

    /**
     * The field names differ from the JSON keys: available_date_time feeds availableAfterTime, and
     * expired_date_time feeds expiryTime below. Both stay unparsed strings and have getters but no
     * setters.
     */
    @Expose
    @SerializedName(value = "available_date_time")
    private String availableAfterTime;

    @Expose
    @SerializedName(value = "expired_date_time")
    private String expiryTime;

    @Expose
    @SerializedName(value = "prefix")
    private String prefix;

    /**
     * Primitive int, so a missing quantity key leaves it at 0 rather than null.
     */
    @Expose
    @SerializedName(value = "quantity")
    private int quantity;

    @Expose
    @SerializedName(value = "unit")
    private String unit;

    @Expose
    @SerializedName(value = "urbar_category")
    private String urbarCategory;

    @Expose
    @SerializedName(value = "unavailable_location")
    private String unavailableLocation;

    @Expose
    @SerializedName(value = "source")
    private String source;

    @Expose
    @SerializedName(value = "background_image")
    private String backgroundImage;

    /**
     * Gson maps is_dummy_item here; the Reward(boolean) constructor and setDummy also set it for
     * entries built in code.
     */
    @Expose
    @SerializedName(value = "is_dummy_item")
    private boolean isDummy;

    /**
     * is_available and is_expired are separate server flags; nothing in this class derives one
     * from the other or from the date strings.
     */
    @Expose
    @SerializedName(value = "is_available")
    private boolean isAvailableForConsumption;

    @Expose
    @SerializedName(value = "is_expired")
    private boolean isExpiredForConsumption;

    @Expose
    @SerializedName(value = "image")
    private String image;

    @Expose
    @SerializedName(value = "reward_code")
    private String rewardCode;

    /**
     * urbarItemType and quantityRemaining are parceled with writeInt and readInt, so both
     * round-trip as 0 when they were never set.
     */
    @Expose
    @SerializedName(value = "urbar_item_type")
    private int urbarItemType;

    @Expose
    @SerializedName(value = "quantity_remaining")
    private int quantityRemaining;

    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * The getter and setter use the HTMLDescription spelling while the field is htmlDescription;
     * Gson binds to the field, so the JSON key html_description is the one that matters.
     */
    public String getHTMLDescription() {
        return htmlDescription;
    }


    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setHTMLDescription(String HTMLDescription) {
        this.htmlDescription = HTMLDescription;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Sets only the dummy flag; every other field keeps its default of null, 0 or false. On an
     * instance built this way, isGift throws unless setSource is called first.
     */
    public Reward(boolean isDummy) {
        this.isDummy = isDummy;
    }

    public String getRewardCode() {
        return rewardCode;
    }

    public void setRewardCode(String rewardCode) {
        this.rewardCode = rewardCode;
    }

    public int getUrbarItemType() {
        return urbarItemType;
    }

    public void setUrbarItemType(int urbarItemType) {
        this.urbarItemType = urbarItemType;
    }

    public int getQuantityRemaining() {
        return quantityRemaining;
    }

    public void setQuantityRemaining(int quantityRemaining) {
        this.quantityRemaining = quantityRemaining;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRedemptionVia() {
        return redemptionVia;
    }

    public void setRedemptionVia(String redemptionVia) {
        this.redemptionVia = redemptionVia;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRedemptionMoney() {
        return redemptionMoney;
    }

    public void setRedemptionMoney(String redemptionMoney) {
        this.redemptionMoney = redemptionMoney;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUrbarCategory() {
        return urbarCategory;
    }

    public void setUrbarCategory(String urbarCategory) {
        this.urbarCategory = urbarCategory;
    }

    public String getUnavailableLocation() {
        return unavailableLocation;
    }

    public void setUnavailableLocation(String unavailableLocation) {
        this.unavailableLocation = unavailableLocation;
    }

    /**
     * Compares source to "gift" ignoring case, so "Gift" or "GIFT" also return true. source must
     * be non-null, because calling equalsIgnoreCase on null throws NullPointerException.
     */
    public boolean isGift() {
        return source.equalsIgnoreCase("gift");
    }

    public String getSource() {
        return source;
    }

    public String getAvailableAfterTime() {
        return availableAfterTime;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDummy() {
        return isDummy;
    }

    public boolean isAvailableForConsumption() {
        return isAvailableForConsumption;
    }

    public boolean isExpiredForConsumption() {
        return isExpiredForConsumption;
    }

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    /**
     * Gson can create instances through this constructor before filling the fields; every field
     * starts as null, 0 or false.
     */
    public Reward() {
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match Reward(Parcel)
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.redemptionVia);
        dest.writeString(this.description);
        dest.writeString(this.shortDescription);
        dest.writeString(this.htmlDescription);
        dest.writeString(this.rewardType);
        dest.writeString(this.redemptionMoney);
        dest.writeString(this.availableAfterTime);
        dest.writeString(this.expiryTime);
        dest.writeString(this.prefix);
        dest.writeInt(this.quantity);
        dest.writeString(this.unit);
        dest.writeString(this.urbarCategory);
        dest.writeString(this.unavailableLocation);
        dest.writeString(this.source);
        dest.writeString(this.backgroundImage);
        // Each flag goes into the parcel as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isDummy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAvailableForConsumption ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpiredForConsumption ? (byte) 1 : (byte) 0);
        dest.writeString(this.image);
        dest.writeString(this.rewardCode);
        dest.writeInt(this.urbarItemType);
        dest.writeInt(this.quantityRemaining);
    }

    /**
     * Reads the twenty-four values in the exact order writeToParcel wrote them. The types must
     * line up too: a readInt where a string was written would misread every later field.
     */
    protected Reward(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.redemptionVia = in.readString();
        this.description = in.readString();
        this.shortDescription = in.readString();
        this.htmlDescription = in.readString();
        this.rewardType = in.readString();
        this.redemptionMoney = in.readString();
        this.availableAfterTime = in.readString();
        this.expiryTime = in.readString();
        this.prefix = in.readString();
        this.quantity = in.readInt();
        this.unit = in.readString();
        this.urbarCategory = in.readString();
        this.unavailableLocation = in.readString();
        this.source = in.readString();
        this.backgroundImage = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true restores true and the 0
        // restores false.
        this.isDummy = in.readByte() != 0;
        this.isAvailableForConsumption = in.readByte() != 0;
        this.isExpiredForConsumption = in.readByte() != 0;
        this.image = in.readString();
        this.rewardCode = in.readString();
        this.urbarItemType = in.readInt();
        this.quantityRemaining = in.readInt();
    }

    /**
     * Both Android's Parcel and CloudBarReservedItemData's createTypedArrayList use this static
     * CREATOR to rebuild Reward instances.
     */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            // Returns an array of nulls sized for unparceling a whole array.
            return new Reward[size];
        }
    };
}

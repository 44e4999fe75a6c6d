/*
 * Holds one reward record that Gson reads from JSON and that is passed between screens as a
 * Parcelable. @SerializedName maps each JSON key to a field. Fields start at null, 0 or false, and
 * because a no-argument constructor exists, keys missing from the JSON keep those defaults.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, and CREATOR
 * relies on that to rebuild the object.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward implements Parcelable {

    /**
     * The static factory Android looks up to rebuild Reward objects and arrays from a Parcel, for
     * example when the location dialog reads its argument.
     */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
    @SerializedName(value = "reward_code")
    @Expose
    private String rewardCode;
    @SerializedName(value = "title")
    @Expose
    private String title = null;
    @SerializedName(value = "description")
    @Expose
    private String description = null;
    @SerializedName(value = "reward_type")
    @Expose
    private String rewardType = null;
    @SerializedName(value = "redemption_money")
    @Expose
    private String redemptionMoney = null;
    @SerializedName(value = "unit")
    @Expose
    private String unit = null;
    @SerializedName(value = "urbar_category")
    @Expose
    private String urbarCategory = null;

    @SerializedName(value = "id")
    @Expose
    private String id = null;
    @SerializedName(value = "redemption_via")
    @Expose
    private String redemptionVia = null;
    /**
     * Comma-separated location ids where the reward cannot be redeemed. The location dialog splits
     * this on commas without trimming, so ids must not include spaces.
     */
    @SerializedName(value = "unavailable_location")
    @Expose
    private String unavailableLocation = null;
    @SerializedName(value = "source")
    @Expose
    private String source = null;
    @SerializedName(value = "prefix")
    @Expose
    private String prefix = null;
    @SerializedName(value = "quantity")
    @Expose
    private int quantity = 0;

    @SerializedName(value = "image")
    @Expose
    private String image = null;
    /**
     * Gson fills this from the is_dummy_item key. The Reward(boolean) constructor sets it
     * directly.
     */
    @SerializedName(value = "is_dummy_item")
    @Expose
    private boolean isDummy = false;

    @SerializedName(value = "urbar_item_type")
    @Expose
    private int urbarItemType = 0;

    @SerializedName(value = "quantity_remaining")
    @Expose
    private int quantityRemaining;
    @SerializedName(value = "background_image")
    @Expose
    private String backgroundImage = null;

    /**
     * Sets only the dummy flag; every other field keeps its declared default.
     */
    public Reward(boolean dummy) {
        isDummy = dummy;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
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
     * Compares ignoring case, so "Gift" and "GIFT" both count. Source must be non-null, or this
     * throws NullPointerException.
     */
    public boolean isGift() {
        return source.equalsIgnoreCase("gift");
    }

    public String getSource() {
        return source;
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

    public void setDummy(boolean dummy) {
        isDummy = dummy;
    }

    public Reward() {
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the Parcel format. The Parcel constructor must read the same
        // types in the same order, so a new field has to go at the same position in both places.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.redemptionVia);
        dest.writeString(this.description);
        dest.writeString(this.rewardType);
        dest.writeString(this.redemptionMoney);
        dest.writeString(this.prefix);
        dest.writeInt(this.quantity);
        dest.writeString(this.unit);
        dest.writeString(this.urbarCategory);
        dest.writeString(this.unavailableLocation);
        dest.writeString(this.source);
        dest.writeString(this.backgroundImage);
        // The boolean is written as one byte, 1 for true and 0 for false, and read back with != 0.
        dest.writeByte(this.isDummy ? (byte) 1 : (byte) 0);
        dest.writeString(this.image);
        dest.writeString(this.rewardCode);
        dest.writeInt(this.urbarItemType);
        dest.writeInt(this.quantityRemaining);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A mismatch would put values into
     * the wrong fields or read an int where a string was written.
     */
    protected Reward(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.redemptionVia = in.readString();
        this.description = in.readString();
        this.rewardType = in.readString();
        this.redemptionMoney = in.readString();
        this.prefix = in.readString();
        this.quantity = in.readInt();
        this.unit = in.readString();
        this.urbarCategory = in.readString();
        this.unavailableLocation = in.readString();
        this.source = in.readString();
        this.backgroundImage = in.readString();
        this.isDummy = in.readByte() != 0;
        this.image = in.readString();
        this.rewardCode = in.readString();
        this.urbarItemType = in.readInt();
        this.quantityRemaining = in.readInt();
    }
}

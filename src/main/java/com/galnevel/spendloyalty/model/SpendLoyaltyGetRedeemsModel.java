/*
 * Describes one redeemable reward: texts, image, points cost, quantity limits, validity dates, the
 * redemption mode and a list of RewardItem entries. All numeric-looking values except the mode and
 * the dates are kept as strings, with no parsing. The object travels between Android components as
 * a Parcelable, where writeToParcel and the Parcel constructor must agree on a fixed sequence of
 * fifteen strings, an int, two longs, a byte and a typed list. It also implements IPhotoData and
 * ITypeData with constant answers, section 26 and type 0, that do not depend on the reward's
 * contents.
 */
package com.galnevel.spendloyalty.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;

import java.util.ArrayList;

public class SpendLoyaltyGetRedeemsModel implements Parcelable, IPhotoData, ITypeData {

    /**
     * These are the intended values for redemption_via, but the field is a plain int, so
     * setRedemptionVia accepts and stores any other number too.
     */
    public static final int REDEMPTION_VIA_POINT = 0;
    public static final int REDEMPTION_VIA_MONEY = 1;

    private String id;
    private String apptab_id;
    private String title;
    private String description;
    private String image;
    private String redemption_points;
    private String reward_type;
    private String prefix;
    private String quantity;
    private String unit;
    private String short_description;
    private String max_qty;
    private String min_qty;
    private String available_location_id;
    /**
     * Defaults to 0, equal to REDEMPTION_VIA_POINT, when it is never set.
     */
    private int redemption_via;
    private long start_date;
    private long end_date;
    private String buy_ticket_label;
    /**
     * Set only through setAlreadyOwned; it travels in the Parcel as one byte.
     */
    private boolean alreadyOwned;

    /**
     * Starts as an empty list so that a default-constructed model returns a non-null list;
     * setRewardItems can replace it with any list, null included.
     */
    private ArrayList<RewardItem> rewardItems = new ArrayList<>();

    public boolean isAlreadyOwned() {
        return alreadyOwned;
    }

    public void setAlreadyOwned(boolean alreadyOwned) {
        this.alreadyOwned = alreadyOwned;
    }

    public void setShortDescription(String shortDescription) {
        this.short_description = shortDescription;
    }

    public void setAvailableLocationId(String availableLocationId) {
        this.available_location_id = availableLocationId;
    }

    public void setMinQty(String minQty) {
        this.min_qty = minQty;
    }

    public void setMaxQty(String maxQty) {
        this.max_qty = maxQty;
    }

    public void setBuyTicketLabel(String buyTicketLabel) {
        this.buy_ticket_label = buyTicketLabel;
    }

    /**
     * Dates are stored exactly as given in a long; the class applies no unit or range check and
     * does not require the start to precede the end.
     */
    public void setStartDate(long startDate) {
        this.start_date = startDate;
    }

    public void setEndDate(long endDate) {
        this.end_date = endDate;
    }

    public String getShortDescription() {
        return short_description;
    }

    public String getMaxQty() {
        return max_qty;
    }

    public String getMinQty() {
        return min_qty;
    }

    public String getBuyTicketLabel() {
        return buy_ticket_label;
    }

    public long getStartDate() {
        return start_date;
    }

    public long getEndDate() {
        return end_date;
    }

    public String getAvailableLocationId() {
        return available_location_id;
    }

    public int getRedemptionVia() {
        return redemption_via;
    }

    public void setRedemptionVia(int redemptionVia) {
        this.redemption_via = redemptionVia;
    }

    @Override
    public int getSection() {
        return 26;
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Leaves every field at its default (null strings, 0 numbers, false) except rewardItems, which
     * starts as an empty list.
     */
    public SpendLoyaltyGetRedeemsModel() {

    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this model
     * and what writeToParcel later sends.
     */
    public ArrayList<RewardItem> getRewardItems() {
        return rewardItems;
    }

    public void setRewardItems(ArrayList<RewardItem> rewardItems) {
        this.rewardItems = rewardItems;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRedemption_points() {
        return redemption_points;
    }

    public void setRedemption_points(String redemption_points) {
        this.redemption_points = redemption_points;
    }

    public String getRewardType() {
        return reward_type;
    }

    public void setRewardType(String reward_type) {
        this.reward_type = reward_type;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public static final Parcelable.Creator<SpendLoyaltyGetRedeemsModel> CREATOR = new Parcelable.Creator<SpendLoyaltyGetRedeemsModel>() {
        @Override
        public SpendLoyaltyGetRedeemsModel createFromParcel(Parcel source) {
            return new SpendLoyaltyGetRedeemsModel(source);
        }

        @Override
        public SpendLoyaltyGetRedeemsModel[] newArray(int size) {
            return new SpendLoyaltyGetRedeemsModel[size];
        }
    };

    /**
     * The read order is not the field declaration order: short_description and
     * available_location_id follow quantity, and max_qty, buy_ticket_label and min_qty come before
     * unit. Keep the sequence used by writeToParcel, not the order of the field list.
     */
    protected SpendLoyaltyGetRedeemsModel(Parcel in) {
        this.id = in.readString();
        this.apptab_id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.redemption_points = in.readString();
        this.reward_type = in.readString();
        this.prefix = in.readString();
        this.quantity = in.readString();
        this.short_description = in.readString();
        this.available_location_id = in.readString();
        this.max_qty = in.readString();
        this.buy_ticket_label = in.readString();
        this.min_qty = in.readString();
        this.unit = in.readString();
        this.redemption_via = in.readInt();
        this.start_date = in.readLong();
        this.end_date = in.readLong();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.alreadyOwned = in.readByte()!=0;
        // Rebuilds each entry with RewardItem.CREATOR, which calls RewardItem's Parcel
        // constructor; this read must stay last to match writeTypedList.
        this.rewardItems = in.createTypedArrayList(RewardItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Field order must match the Parcel constructor.
    @Override
    public void writeToParcel(Parcel destParcel, int flags) {
        destParcel.writeString(this.id);
        destParcel.writeString(this.apptab_id);
        destParcel.writeString(this.title);
        destParcel.writeString(this.description);
        destParcel.writeString(this.image);
        destParcel.writeString(this.redemption_points);
        destParcel.writeString(this.reward_type);
        destParcel.writeString(this.prefix);
        destParcel.writeString(this.quantity);
        destParcel.writeString(this.short_description);
        destParcel.writeString(this.available_location_id);
        destParcel.writeString(this.max_qty);
        destParcel.writeString(this.buy_ticket_label);
        destParcel.writeString(this.min_qty);
        destParcel.writeString(this.unit);
        destParcel.writeInt(this.redemption_via);
        destParcel.writeLong(this.start_date);
        destParcel.writeLong(this.end_date);
        // Encodes the flag as 1 or 0 so that the constructor's readByte()!=0 restores it.
        destParcel.writeByte(this.alreadyOwned?(byte)1:(byte)0);
        // Writes each RewardItem through its own writeToParcel, so RewardItem's field order also
        // becomes part of this layout.
        destParcel.writeTypedList(rewardItems);
    }
}

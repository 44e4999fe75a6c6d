/*
 * Holds a wallet money tab's settings, which Gson reads from JSON keys such as "Reward",
 * "currency" and "show_qr". It carries them between Android components as a Parcelable. Gson fills
 * the fields through the @SerializedName keys, getters and setters expose them, and getShowQr
 * turns the raw string flag into a boolean. The parcel constructor must read the fields in exactly
 * the order writeToParcel writes them, with reward last in both.
 */
package com.galnevel.sections.wallet.entity.walletmoney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;

import java.util.ArrayList;
import java.util.List;

public class WalletMoneyAppTabData implements Parcelable {

    /**
     * Starts as an empty list, so a fresh instance returns a non-null list until something assigns
     * another value.
     */
    @SerializedName("Reward")
    @Expose
    private ArrayList<SpendLoyaltyGetRedeemsModel> reward = new ArrayList<SpendLoyaltyGetRedeemsModel>();

    @SerializedName("currency")
    @Expose
    private Currency currency;

    @SerializedName("section_label")
    @Expose
    private String sectionLabel;

    @SerializedName("section_description")
    @Expose
    private String sectionDescription;

    @SerializedName("wallet_conversion")
    @Expose
    private String walletConversion;

    @SerializedName("logo")
    @Expose
    private String logo;

    /**
     * Unlike reward this starts null, so callers must handle a missing tag list.
     */
    @SerializedName("quick_money_tags")
    @Expose
    private List<String> quickMoneyTags = null;

    @SerializedName("section_term_label")
    @Expose
    private String sectionTermLabel;

    @SerializedName("section_term_url")
    @Expose
    private String sectionTermUrl;

    /**
     * Kept as the raw JSON string; getShowQr interprets it.
     */
    @SerializedName("show_qr")
    @Expose
    private String showQr;

    /**
     * Keeps the field initializers, so reward starts empty and quickMoneyTags null.
     */
    public WalletMoneyAppTabData() {
    }

    public ArrayList<SpendLoyaltyGetRedeemsModel> getReward() {
        return reward;
    }

    public void setReward(ArrayList<SpendLoyaltyGetRedeemsModel> reward) {
        this.reward = reward;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public String getSectionDescription() {
        return sectionDescription;
    }

    public void setSectionDescription(String sectionDescription) {
        this.sectionDescription = sectionDescription;
    }

    public String getWalletConversion() {
        return walletConversion;
    }

    public void setWalletConversion(String walletConversion) {
        this.walletConversion = walletConversion;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<String> getQuickMoneyTags() {
        return quickMoneyTags;
    }

    public void setQuickMoneyTags(List<String> quickMoneyTags) {
        this.quickMoneyTags = quickMoneyTags;
    }

    public String getSectionTermLabel() {
        return sectionTermLabel;
    }

    public void setSectionTermLabel(String sectionTermLabel) {
        this.sectionTermLabel = sectionTermLabel;
    }

    public String getSectionTermUrl() {
        return sectionTermUrl;
    }

    public void setSectionTermUrl(String sectionTermUrl) {
        this.sectionTermUrl = sectionTermUrl;
    }

    public boolean getShowQr() {
        // Only the string "1" counts as true; null, "0", "true" or any other value gives false.
        // Calling equalsIgnoreCase on the literal avoids a NullPointerException when the key was
        // absent.
        if ("1".equalsIgnoreCase(showQr))
            return true;
        else
            return false;
    }

    public void setShowQr(String showQr) {
        this.showQr = showQr;
    }

    protected WalletMoneyAppTabData(Parcel in) {
        // Reads must mirror writeToParcel field by field. Reward is read last here even though it
        // is declared first, and reordering either side misreads every later field.
        currency = in.readParcelable(Currency.class.getClassLoader());
        sectionLabel = in.readString();
        sectionDescription = in.readString();
        walletConversion = in.readString();
        logo = in.readString();
        // A null list written by writeStringList comes back as null, so the null default of
        // quickMoneyTags survives a round trip.
        quickMoneyTags = in.createStringArrayList();
        sectionTermLabel = in.readString();
        sectionTermUrl = in.readString();
        showQr = in.readString();
        // Rebuilt through SpendLoyaltyGetRedeemsModel.CREATOR, so each reward entry must be
        // written as that Parcelable type.
        reward = in.createTypedArrayList(SpendLoyaltyGetRedeemsModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(currency, flags);
        dest.writeString(sectionLabel);
        dest.writeString(sectionDescription);
        dest.writeString(walletConversion);
        dest.writeString(logo);
        dest.writeStringList(quickMoneyTags);
        dest.writeString(sectionTermLabel);
        dest.writeString(sectionTermUrl);
        dest.writeString(showQr);
        dest.writeTypedList(reward);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written to the parcel.
        return 0;
    }

    /**
     * The Parcelable contract needs this public static CREATOR field to rebuild instances and
     * typed arrays from a parcel.
     */
    public static final Creator<WalletMoneyAppTabData> CREATOR = new Creator<WalletMoneyAppTabData>() {
        @Override
        public WalletMoneyAppTabData createFromParcel(Parcel in) {
            return new WalletMoneyAppTabData(in);
        }

        @Override
        public WalletMoneyAppTabData[] newArray(int size) {
            return new WalletMoneyAppTabData[size];
        }
    };
}

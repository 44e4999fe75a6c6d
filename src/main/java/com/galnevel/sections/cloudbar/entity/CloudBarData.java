/*
 * Holds one cloud-bar section's settings as a Gson-mapped, Parcelable bean. Gson fills the
 * annotated fields from JSON keys, and the getters and setters expose them. writeToParcel and the
 * Parcel constructor copy the same ten fields across Android parcels. The Parcel constructor must
 * read the fields in exactly the order writeToParcel writes them, and that order differs from the
 * declaration order.
 */
package com.galnevel.sections.cloudbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.galnevel.sections.wallet.entity.walletmoney.Currency;

import java.util.List;

public class CloudBarData implements Parcelable {

    /**
     * Stays null when the JSON has no quick_money_tags key, so callers of getQuickMoneyTags must
     * handle null rather than expect an empty list.
     */
    @Expose
    @SerializedName(value = "quick_money_tags")
    private List<String> quickMoneyTags = null;

    /**
     * Read from the JSON key "Category" with a capital C; Gson matches keys case-sensitively, so a
     * lowercase "category" key would leave this null.
     */
    @Expose
    @SerializedName(value = "Category")
    private List<CategoryData> category = null;

    @Expose
    @SerializedName(value = "currency")
    private Currency currency;

    @Expose
    @SerializedName(value = "section_label")
    private String sectionLabel;

    @Expose
    @SerializedName(value = "section_description")
    private String sectionDescription;

    @Expose
    @SerializedName(value = "wallet_conversion")
    private String walletConversion;

    @Expose
    @SerializedName(value = "logo")
    private String logo;
    @Expose
    @SerializedName(value = "section_term_label")
    private String sectionTermLabel;
    @Expose
    @SerializedName(value = "section_term_url")
    private String sectionTermUrl;
    /**
     * Kept as the raw JSON string; this class does no boolean parsing of it.
     */
    @Expose
    @SerializedName(value = "show_qr")
    private String showQr;

    /**
     * Leaves every field null; Gson can build instances through this constructor before it sets
     * the fields.
     */
    public CloudBarData() {
    }

    /**
     * Each read consumes the next value in the parcel, so this sequence must mirror writeToParcel
     * step for step; reordering or dropping one read shifts every later field. A list that was
     * written as null comes back as null, not empty.
     */
    protected CloudBarData(Parcel in) {
        // Passing Currency's class loader lets the nested Parcelable resolve to the app's class
        // when unparceling.
        currency = in.readParcelable(Currency.class.getClassLoader());
        sectionLabel = in.readString();
        sectionDescription = in.readString();
        walletConversion = in.readString();
        logo = in.readString();
        quickMoneyTags = in.createStringArrayList();
        sectionTermLabel = in.readString();
        sectionTermUrl = in.readString();
        showQr = in.readString();
        // Pairs with writeTypedList in writeToParcel, building each element through
        // CategoryData.CREATOR.
        category = in.createTypedArrayList(CategoryData.CREATOR);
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

    public String getShowQr() {
        return showQr;
    }

    public void setShowQr(String showQr) {
        this.showQr = showQr;
    }

    public List<CategoryData> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryData> category) {
        this.category = category;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened contents carry no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are forwarded so the nested Currency is written under the same context, for
        // example PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(this.currency, flags);
        dest.writeString(this.sectionLabel);
        dest.writeString(this.sectionDescription);
        dest.writeString(this.walletConversion);
        dest.writeString(this.logo);
        dest.writeStringList(this.quickMoneyTags);
        dest.writeString(this.sectionTermLabel);
        dest.writeString(this.sectionTermUrl);
        dest.writeString(this.showQr);
        dest.writeTypedList(this.category);
    }

    /**
     * Android looks up this static CREATOR field to rebuild CloudBarData from a parcel, including
     * when it is nested inside another Parcelable.
     */
    public static final Creator<CloudBarData> CREATOR = new Creator<CloudBarData>() {
        @Override
        public CloudBarData createFromParcel(Parcel source) {
            return new CloudBarData(source);
        }

        @Override
        public CloudBarData[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a whole array is
            // unparceled.
            return new CloudBarData[size];
        }
    };
}

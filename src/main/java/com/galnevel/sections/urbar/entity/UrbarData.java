/*
 * Holds one JSON payload for the section: labels, a description, a wallet conversion string, a
 * terms label and URL, a QR flag, a currency, a logo, quick money tags and a list of CategoryData.
 * Gson fills it through @SerializedName, and it is passed between screens as a Parcelable. The
 * Parcel constructor reads fields in the same order that writeToParcel writes them, starting with
 * the nested currency and ending with the category list.
 */
package com.galnevel.sections.urbar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.wallet.entity.walletmoney.Currency;

import java.util.List;

public class UrbarData implements Parcelable {
    public static final Creator<UrbarData> CREATOR = new Creator<UrbarData>() {
        @Override
        public UrbarData createFromParcel(Parcel source) {
            return new UrbarData(source);
        }

        @Override
        public UrbarData[] newArray(int size) {
            return new UrbarData[size];
        }
    };

    @SerializedName("quick_money_tags")
    @Expose
    private List<String> quickMoneyTags = null;
    /**
     * The JSON key is "Category" with a capital C. Gson matches names case-sensitively, so a
     * lowercase key would leave this list null.
     */
    @SerializedName("Category")
    @Expose
    private List<CategoryData> category = null;
    @SerializedName("section_term_label")
    @Expose
    private String sectionTermLabel;
    @SerializedName("section_term_url")
    @Expose
    private String sectionTermUrl;
    /**
     * Kept as a String, exactly as the JSON supplies it, not as a boolean.
     */
    @SerializedName("show_qr")
    @Expose
    private String showQr;

    /**
     * A nested Parcelable, so it is written with writeParcelable and read back with a class
     * loader, not as a plain string.
     */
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

    public UrbarData() {
    }

    /**
     * Reads the Parcel in the order writeToParcel writes it, one call per field. Changing one side
     * without the other shifts every later value.
     */
    protected UrbarData(Parcel in) {
        // Read with Currency's class loader so the Parcel can find Currency's CREATOR. A null
        // currency comes back as null.
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.sectionLabel = in.readString();
        this.sectionDescription = in.readString();
        this.walletConversion = in.readString();
        this.logo = in.readString();
        // createStringArrayList rebuilds the list that writeStringList wrote. A null list comes
        // back as null.
        this.quickMoneyTags = in.createStringArrayList();
        this.sectionTermLabel = in.readString();
        this.sectionTermUrl = in.readString();
        this.showQr = in.readString();
        // Categories are rebuilt through CategoryData.CREATOR, which matches writeTypedList on the
        // write side.
        this.category = in.createTypedArrayList(CategoryData.CREATOR);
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, with currency first
        // and the category list last.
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
}

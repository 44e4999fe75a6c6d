package com.galnevel.sections.wallet.entity.walletmoney;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The currency of a wallet money tab ("currency" in its settings); the symbol may arrive
 * HTML-encoded. Parcelled in declaration order because it travels inside WalletMoneyAppTabData.
 */
public class Currency implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Raw value, possibly with HTML entities; use getSymbolNew for display.
     */
    @SerializedName("symbol")
    @Expose
    private String symbol;

    @SerializedName("code")
    @Expose
    private String code;

    /**
     * Lets Gson create instances.
     */
    public Currency() {
    }

    public String getSymbol() {
        return symbol;
    }

    public String getCode() {
        return code;
    }

    /**
     * The symbol as plain text, with its HTML entities decoded (for example "&#8377;" gives the
     * rupee sign); empty when there is no symbol.
     */
    public String getSymbolNew() {
        if (symbol == null) {
            return "";
        }
        // Html.fromHtml also drops any tags, so "<b>$</b>" gives "$".
        return Html.fromHtml(symbol).toString();
    }

    /**
     * Reads id, symbol and code in the order writeToParcel writes them. Changing one order without
     * the other mixes the fields up.
     */
    protected Currency(Parcel in) {
        id = in.readString();
        symbol = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(symbol);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}

/*
 * Holds app-wide settings and passes them through a Parcel. They cover icon and splash-image
 * references in several sizes, website, keywords, status messages, names and descriptions, theme
 * and layout numbers, payment and login options, and display toggles. writeToParcel writes the
 * base-class state first, then every string field, then every int, then every boolean as one byte.
 * The Parcel constructor reads those groups in the same order after super(in), and CREATOR calls
 * it. Because the stream is grouped by type rather than by declaration order, a new field has to
 * go into the matching group at the same position on both sides.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IngredientDataModel extends BaseClassTabData implements Parcelable, Serializable {

	/**
	 * Each size variant is a separate string; nothing here derives one from another or checks it.
	 */
	private String appIcon48by48;
	private String appIcon52by52;
	private String appIcon57by57;
	private String appIcon114by114;
	private String appIcon512by512;
	private String appIconGlossEffect;
	private String appSplashImage;
	private String appSplashImage640x960;
	private String appOfficialWebsite;
	private String appKeywords;
	private String appStatusMsg;
	private String appStatusMsgSource;
	private String facebook_page;
	
	/**
	 * The four-argument constructor hands its name argument to the base class only, so this field
	 * stays null until setName or unparcelling fills it.
	 */
	private String name;
	private String title;
	private String description;
	private String app_icon;
	private int fbId;
	private String cmsVersion;
	/**
	 * An int that defaults to 0 when not set; it is parcelled in the int group, after fbId.
	 */
	private int theme_id ;
	private String mobAppID;
	/**
	 * These flags default to false and are parcelled as single bytes, in this declaration order.
	 */
	private boolean isSocialLogin;
	private boolean isGalnevelLogin;
	private boolean isPhone;
	private boolean isEmail;
	private boolean isAutoPlay;
	/**
	 * Like name, this is not filled by the four-argument constructor, whose url goes to the base
	 * class.
	 */
	private String url;
	private boolean isAutoScrollHomeImage;
	private boolean isFacebookCheckin;
	public String getTopbar_msg() {
		return topbar_msg;
	}

	public void setTopbar_msg(String topbar_msg) {
		this.topbar_msg = topbar_msg;
	}

	public String getTopbar_msg_img() {
		return topbar_msg_img;
	}

	public void setTopbar_msg_img(String topbar_msg_img) {
		this.topbar_msg_img = topbar_msg_img;
	}
/**
 * Declared among the methods, but written and read as the last two strings, right after url.
 */
private String topbar_msg;
private String topbar_msg_img;
public String getFacebook_page() {
		return facebook_page;
	}

	public void setFacebook_page(String facebook_page) {
		this.facebook_page = facebook_page;
	}

	public int getPayment_live() {
		return payment_live;
	}

	public void setPayment_live(int payment_live) {
		this.payment_live = payment_live;
	}

	public int getLayoutID() {
		return layoutID;
	}

	public void setLayoutID(int layoutID) {
		this.layoutID = layoutID;
	}

/**
 * Parcelled in the int group, after theme_id and before layoutID.
 */
private int payment_live;
private int layoutID;
	
	/**
	 * Leaves every string null, every int 0 and every flag false.
	 */
	public IngredientDataModel() {
		
	}
	
	/**
	 * Passes all four arguments to the base class without setting this class's name or url fields.
	 */
	public IngredientDataModel(int section, int type, String url, String name) {
		super(section, type, url, name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String appIcon) {
		this.app_icon = appIcon;
	}

	public String getAppIcon48by48() {
		return appIcon48by48;
	}

	public void setAppIcon48by48(String appIcon48by48) {
		this.appIcon48by48 = appIcon48by48;
	}

	public String getAppIcon52by52() {
		return appIcon52by52;
	}

	public void setAppIcon52by52(String appIcon52by52) {
		this.appIcon52by52 = appIcon52by52;
	}

	public String getAppIcon57by57() {
		return appIcon57by57;
	}

	public void setAppIcon57by57(String appIcon57by57) {
		this.appIcon57by57 = appIcon57by57;
	}

	public String getAppIcon114by114() {
		return appIcon114by114;
	}

	public void setAppIcon114by114(String appIcon114by114) {
		this.appIcon114by114 = appIcon114by114;
	}

	public String getAppIcon512by512() {
		return appIcon512by512;
	}

	public void setAppIcon512by512(String appIcon512by512) {
		this.appIcon512by512 = appIcon512by512;
	}

	public String getAppIconGlossEffect() {
		return appIconGlossEffect;
	}

	public void setAppIconGlossEffect(String appIconGlossEffect) {
		this.appIconGlossEffect = appIconGlossEffect;
	}

	public String getAppSplashImage() {
		return appSplashImage;
	}

	public void setAppSplashImage(String appSplashImage) {
		this.appSplashImage = appSplashImage;
	}

	public String getAppSplashImage640x960() {
		return appSplashImage640x960;
	}

	public void setAppSplashImage640x960(String appSplashImage640x960) {
		this.appSplashImage640x960 = appSplashImage640x960;
	}

	public String getAppOfficialWebsite() {
		return appOfficialWebsite;
	}

	public void setAppOfficialWebsite(String appOfficialWebsite) {
		this.appOfficialWebsite = appOfficialWebsite;
	}

	public String getAppKeywords() {
		return appKeywords;
	}

	public void setAppKeywords(String appKeywords) {
		this.appKeywords = appKeywords;
	}

	public String getAppStatusMsg() {
		return appStatusMsg;
	}

	public void setAppStatusMsg(String appStatusMsg) {
		this.appStatusMsg = appStatusMsg;
	}

	public String getAppStatusMsgSource() {
		return appStatusMsgSource;
	}

	public void setAppStatusMsgSource(String appStatusMsgSource) {
		this.appStatusMsgSource = appStatusMsgSource;
	}

	public int getFbId() {
		return fbId;
	}

	public void setFbId(int fbId) {
		this.fbId = fbId;
	}

	public String getCmsVersion() {
		return cmsVersion;
	}

	public void setCmsVersion(String cmsVersion) {
		this.cmsVersion = cmsVersion;
	}

	public int getTheme_id() {
		return theme_id;
	}

	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}

	public String getMobAppID() {
		return mobAppID;
	}

	public void setMobAppID(String mobAppID) {
		this.mobAppID = mobAppID;
	}

	public boolean isSocialLogin() {
		return isSocialLogin;
	}

	public void setSocialLogin(boolean isSocialLogin) {
		this.isSocialLogin = isSocialLogin;
	}

	public boolean isGalnevelLogin() {
		return isGalnevelLogin;
	}

	public void setGalnevelLogin(boolean isGalnevelLogin) {
		this.isGalnevelLogin = isGalnevelLogin;
	}

	public boolean isPhone() {
		return isPhone;
	}

	public void setPhone(boolean isPhone) {
		this.isPhone = isPhone;
	}

	public boolean isEmail() {
		return isEmail;
	}

	public void setEmail(boolean isEmail) {
		this.isEmail = isEmail;
	}

	public boolean isAutoPlay() {
		return isAutoPlay;
	}

	public void setAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isAutoScrollHomeImage() {
		return isAutoScrollHomeImage;
	}

	public void setAutoScrollHomeImage(boolean isAutoScrollHomeImage) {
		this.isAutoScrollHomeImage = isAutoScrollHomeImage;
	}

	public boolean isFacebookCheckin() {
		return isFacebookCheckin;
	}

	public void setFacebookCheckin(boolean isFacebookCheckin) {
		this.isFacebookCheckin = isFacebookCheckin;
	}



	/**
	 * Returns 0 because none of the written values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base-class state must lead the stream because the Parcel constructor starts with
		// super(in).
		super.writeToParcel(dest, flags);
		// The string group runs from appIcon48by48 to topbar_msg_img; any null string is written
		// as null and reads back as null.
		dest.writeString(this.appIcon48by48);
		dest.writeString(this.appIcon52by52);
		dest.writeString(this.appIcon57by57);
		dest.writeString(this.appIcon114by114);
		dest.writeString(this.appIcon512by512);
		dest.writeString(this.appIconGlossEffect);
		dest.writeString(this.appSplashImage);
		dest.writeString(this.appSplashImage640x960);
		dest.writeString(this.appOfficialWebsite);
		dest.writeString(this.appKeywords);
		dest.writeString(this.appStatusMsg);
		dest.writeString(this.appStatusMsgSource);
		dest.writeString(this.facebook_page);
		dest.writeString(this.name);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeString(this.app_icon);
		dest.writeString(this.cmsVersion);
		dest.writeString(this.mobAppID);
		dest.writeString(this.url);
		// The two top-bar strings close the string group and are read at the same place in the
		// Parcel constructor.
		dest.writeString(this.topbar_msg);
		dest.writeString(this.topbar_msg_img);
		// The int group, in order: fbId, theme_id, payment_live, layoutID.
		dest.writeInt(this.fbId);
		dest.writeInt(this.theme_id);
		dest.writeInt(this.payment_live);
		dest.writeInt(this.layoutID);
		// Each flag becomes one byte, 1 for true and 0 for false, in the same sequence the Parcel
		// constructor uses.
		dest.writeByte(this.isSocialLogin ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isGalnevelLogin ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isPhone ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isEmail ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isAutoPlay ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isAutoScrollHomeImage ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isFacebookCheckin ? (byte) 1 : (byte) 0);
	}

	/**
	 * Protected and reached through CREATOR. It reads the three groups in exactly the order
	 * writeToParcel wrote them, so a swap of two lines inside a group would silently exchange
	 * those fields' values.
	 */
	protected IngredientDataModel(Parcel in) {
		super(in);
		this.appIcon48by48 = in.readString();
		this.appIcon52by52 = in.readString();
		this.appIcon57by57 = in.readString();
		this.appIcon114by114 = in.readString();
		this.appIcon512by512 = in.readString();
		this.appIconGlossEffect = in.readString();
		this.appSplashImage = in.readString();
		this.appSplashImage640x960 = in.readString();
		this.appOfficialWebsite = in.readString();
		this.appKeywords = in.readString();
		this.appStatusMsg = in.readString();
		this.appStatusMsgSource = in.readString();
		this.facebook_page = in.readString();
		this.name = in.readString();
		this.title = in.readString();
		this.description = in.readString();
		this.app_icon = in.readString();
		this.cmsVersion = in.readString();
		this.mobAppID = in.readString();
		this.url = in.readString();
		this.topbar_msg = in.readString();
		this.topbar_msg_img = in.readString();
		// Reading starts at the first int only after all twenty-two strings have been read.
		this.fbId = in.readInt();
		this.theme_id = in.readInt();
		this.payment_live = in.readInt();
		this.layoutID = in.readInt();
		// Any nonzero byte counts as true, so a written 1 restores the flag.
		this.isSocialLogin = in.readByte() != 0;
		this.isGalnevelLogin = in.readByte() != 0;
		this.isPhone = in.readByte() != 0;
		this.isEmail = in.readByte() != 0;
		this.isAutoPlay = in.readByte() != 0;
		this.isAutoScrollHomeImage = in.readByte() != 0;
		this.isFacebookCheckin = in.readByte() != 0;
	}

	public static final Parcelable.Creator<IngredientDataModel> CREATOR = new Parcelable.Creator<IngredientDataModel>() {
		public IngredientDataModel createFromParcel(Parcel in) {
			return new IngredientDataModel(in);
		}

		public IngredientDataModel[] newArray(int size) {
			return new IngredientDataModel[size];
		}
	};
}

/*
 * Describes one home-screen tab: its id, feature id, custom name, sort order, icon and background
 * image references, a show flag and an optional request to clear the back stack up to a named
 * fragment. Identity rests on _id alone, compared without regard to letter case. equals and
 * hashCode are built to agree on that, so ids that differ only in case are equal and hash alike.
 * writeToParcel and the Parcel constructor share one fixed field order, and clone delegates to
 * CoreUtils.deepCopy.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.core.util.CoreUtils;

import java.io.Serializable;
import java.util.Objects;

public class HomeTabData implements Parcelable, ITypeData, Serializable, Cloneable {

	private String _id;
	private String feature_id;
	private String tab_custom_name;
	private String sort_order;
	private String tab_logo_selected_image;
	private String tab_logo_unselected_image;
	private String bg_image;
	/**
	 * Only the value "1" makes the tab shown; any other string hides it. A null value makes
	 * isShowSection throw a NullPointerException.
	 */
	private String show_section = "1";//1 means true.
	/**
	 * Defaults to an empty name, with doClearStack false, until setClearUptoFragment is called.
	 */
	private String clearUptoFragment = "";
	private boolean doClearStack;

	public HomeTabData() {

	}

	/**
	 * Used by CREATOR. It reads in writeToParcel's order, where the doClearStack byte comes before
	 * clearUptoFragment even though the fields are declared the other way round.
	 */
	protected HomeTabData(Parcel in) {

		_id = in.readString();
		feature_id = in.readString();
		tab_custom_name = in.readString();
		sort_order = in.readString();
		tab_logo_selected_image = in.readString();
		tab_logo_unselected_image = in.readString();
		bg_image = in.readString();
		show_section = in.readString();
		// The boolean travels as one byte, and any nonzero value reads back as true.
		doClearStack = in.readByte() != 0;
		clearUptoFragment = in.readString();
	}

	/**
	 * Leaves sort_order and bg_image null, clearUptoFragment empty and doClearStack false;
	 * showSection replaces the "1" default, even with null.
	 */
	public HomeTabData(String id, String featureId, String tabCustomName,
			String tabLogoSelectedImage, String tabLogoUnselectedImage,
			String showSection) {
		_id = id;
		feature_id = featureId;
		tab_custom_name = tabCustomName;
		tab_logo_selected_image = tabLogoSelectedImage;
		tab_logo_unselected_image = tabLogoUnselectedImage;
		show_section = showSection;
	}

	public boolean isShowSection() {
		return show_section.equalsIgnoreCase("1") ? true : false;
	}

	public void setShow_section(String showSection) {
		show_section = showSection;
	}

	public String getClearUptoFragment() {
		return clearUptoFragment;
	}

	/**
	 * Naming a fragment also switches doClearStack on; a later setClearStack(false) turns it off
	 * but keeps the name.
	 */
	public void setClearUptoFragment(String clearUptoFragment) {
		this.clearUptoFragment = clearUptoFragment;
		doClearStack = true;
	}
	
	public boolean doClearStack() {
		return doClearStack;
	}
	
	public void setClearStack(boolean clearStack) {
		doClearStack = clearStack;
	}

	public String getFeatureId() {
		return feature_id;
	}

	public void setFeatureId(String featureId) {
		feature_id = featureId;
	}

	public String getTabCustomName() {
		return tab_custom_name;
	}

	public void setTabCustomName(String tabCustomName) {
		tab_custom_name = tabCustomName;
	}

	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sortOrder) {
		sort_order = sortOrder;
	}

	public String getTab_logo_selected_image() {
		return tab_logo_selected_image;
	}

	public void setTab_logo_selected_image(String tabLogoSelectedImage) {
		tab_logo_selected_image = tabLogoSelectedImage;
	}

	public String getTab_logo_unselected_image() {
		return tab_logo_unselected_image;
	}

	public void setTab_logo_unselected_image(String tabLogoUnselectedImage) {
		tab_logo_unselected_image = tabLogoUnselectedImage;
	}

	public String getBg_image() {
		return bg_image;
	}

	public void setBg_image(String bgImage) {
		bg_image = bgImage;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id1) {
		_id = _id1;
	}

	@Override
	public int getType() {
		return 0;
	}

	/**
	 * Returns the result of CoreUtils.deepCopy cast to HomeTabData.
	 */
	@Override
	public HomeTabData clone() throws CloneNotSupportedException {
		return (HomeTabData) CoreUtils.deepCopy(this);
	}

	/**
	 * Objects must be of exactly the same class, so an instance never equals a subclass instance.
	 * Two null ids are equal, one null id is unequal to any non-null id, and otherwise the ids are
	 * compared with equalsIgnoreCase.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		HomeTabData tab = (HomeTabData) o;
		if (get_id() == null || tab.get_id() == null) {
			return get_id() == tab.get_id();
		} else {
			return get_id().equalsIgnoreCase(tab.get_id());
		}
	}

	@Override
	public int hashCode() {

		// A null id hashes to 31, the hash of a one-element array holding null, so all tabs with
		// null ids share that hash.
		if (_id == null) {
			return Objects.hash((Object) null);
		}
		int h = 0;
		// Walks the id by code point and folds each one to upper and then lower case, so case
		// variants give the same sum. For example, "Ab" and "aB" both yield 31*97 + 98 = 3105.
		for (int i = 0; i < _id.length(); ) {
			int cp = _id.codePointAt(i);
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_id);
		dest.writeString(feature_id);
		dest.writeString(tab_custom_name);
		dest.writeString(sort_order);
		dest.writeString(tab_logo_selected_image);
		dest.writeString(tab_logo_unselected_image);
		dest.writeString(bg_image);
		dest.writeString(show_section);
		// Written as 1 or 0 in the same slot the Parcel constructor reads it from.
		dest.writeByte((byte) (doClearStack ? 1 : 0));
		dest.writeString(clearUptoFragment);
	}

	public static final Creator<HomeTabData> CREATOR = new Creator<HomeTabData>() {
		@Override
		public HomeTabData createFromParcel(Parcel in) {
			return new HomeTabData(in);
		}

		@Override
		public HomeTabData[] newArray(int size) {
			return new HomeTabData[size];
		}
	};
}

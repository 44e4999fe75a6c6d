/*
 * Extends BaseClassTabData with five on/off settings and one string id. The constructor only
 * forwards id, tab id, tab name and section id to the superclass. The booleans therefore stay
 * false and the string stays null until their setters run. Each accessor reads or writes its field
 * directly.
 */
package com.galnevel.datamodel.entities;

import android.annotation.SuppressLint;

/**
 * Silences Android lint's warning about a Parcelable class that declares no CREATOR field of its
 * own.
 */
@SuppressLint("ParcelCreator")
public class SettingTagData extends BaseClassTabData {

	private boolean postsModerationRequired;
	private boolean commentsModerationRequired;
	private boolean photosModerationRequired;
	private boolean communityActive;
	private boolean displayAds;
	/**
	 * Only string field here, so it defaults to null, while the boolean flags above default to
	 * false.
	 */
	private String inmobiId;

	public SettingTagData(int id, int tabId, String tabName, String section_id) {
		super(id, tabId, tabName, section_id);
		
	}

	public boolean isPostsModerationRequired() {
		return postsModerationRequired;
	}

	public void setPostsModerationRequired(boolean postsModerationRequired) {
		this.postsModerationRequired = postsModerationRequired;
	}

	public boolean isCommentsModerationRequired() {
		return commentsModerationRequired;
	}

	public void setCommentsModerationRequired(boolean commentsModerationRequired) {
		this.commentsModerationRequired = commentsModerationRequired;
	}

	public boolean isPhotosModerationRequired() {
		return photosModerationRequired;
	}

	public void setPhotosModerationRequired(boolean photosModerationRequired) {
		this.photosModerationRequired = photosModerationRequired;
	}

	public boolean isCommunityActive() {
		return communityActive;
	}

	public void setCommunityActive(boolean communityActive) {
		this.communityActive = communityActive;
	}

	public boolean isDisplayAds() {
		return displayAds;
	}

	public void setDisplayAds(boolean displayAds) {
		this.displayAds = displayAds;
	}

	public String getInmobiId() {
		return inmobiId;
	}

	public void setInmobiId(String inmobiId) {
		this.inmobiId = inmobiId;
	}
	/**
	 * Returning 0 states that the parceled contents include no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}


}

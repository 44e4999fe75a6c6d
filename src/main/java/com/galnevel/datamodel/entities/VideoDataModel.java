/*
 * Extends BaseClassTabData with a video's title, URLs, metadata, source, view count, channel, sort
 * order and id, and parcels these after the superclass fields. writeToParcel calls
 * super.writeToParcel and then writes its own fields. The Parcel constructor calls super(in) and
 * then reads its own fields in that same order. The four-argument constructor passes identifying
 * values to the superclass and leaves the video fields null or zero.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoDataModel extends BaseClassTabData implements Parcelable,
		Serializable {

	private String videoTitle;
	private String videoURL;
	private String videoThumbURL;
	private String videoMeta;
	private String videoSource;
	/**
	 * The view count is kept as a string, not a number.
	 */
	private String views;
	private int channel_id;
	private int sortOrder;
	private String videoId;

	/**
	 * super(in) must read exactly what super.writeToParcel writes. Otherwise the reads below start
	 * at the wrong position and every video field is misassigned.
	 */
	public VideoDataModel(Parcel in) {
		super(in);
		videoTitle = in.readString();
		videoURL = in.readString();
		videoThumbURL = in.readString();
		videoMeta = in.readString();
		videoSource = in.readString();
		views = in.readString();
		channel_id = in.readInt();
		sortOrder = in.readInt();
		videoId = in.readString();
	}

	/**
	 * Sets only the values held by the superclass. Strings here stay null and ints stay 0 until
	 * their setters run.
	 */
	public VideoDataModel(int itemId, int tabId, String tabName,
			String section_id) {
		super(itemId, tabId, tabName, section_id);

	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getVideoThumbURL() {
		return videoThumbURL;
	}

	public void setVideoThumbURL(String videoThumbURL) {
		this.videoThumbURL = videoThumbURL;
	}

	public String getVideoMeta() {
		return videoMeta;
	}

	public void setVideoMeta(String videoMeta) {
		this.videoMeta = videoMeta;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * Declaring CREATOR here means unparceling yields a VideoDataModel rather than whatever the
	 * superclass would build. newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<VideoDataModel> CREATOR = new Parcelable.Creator<VideoDataModel>() {

		public VideoDataModel createFromParcel(Parcel in) {
			return new VideoDataModel(in);
		}

		public VideoDataModel[] newArray(int size) {
			return new VideoDataModel[size];
		}
	};

	/**
	 * Returning 0 states that the parceled contents include no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is superclass fields, then six strings, two ints and a final string. It must match
	 * the Parcel constructor one for one.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(videoTitle);
		dest.writeString(videoURL);
		dest.writeString(videoThumbURL);
		dest.writeString(videoMeta);
		dest.writeString(videoSource);
		dest.writeString(views);
		dest.writeInt(channel_id);
		dest.writeInt(sortOrder);
		dest.writeString(videoId);

	}

}

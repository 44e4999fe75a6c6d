/*
 * Holds one fan post (the poster's FanDataModel, text, media URLs, coordinates, counters, and
 * lists of comments and likes) and carries it through a Parcel. writeToParcel writes the
 * base-class state and then this class's fields in a fixed sequence. The Parcel constructor reads
 * that same sequence back, so the two must change together. setDistanceFromCurLoc computes a
 * distance that getDistanceFromCurLoc returns later, and that value is never parcelled. Section
 * and type are fixed constants.
 */
package com.galnevel.datamodel.entities;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.location.LocationTracker;

import java.util.ArrayList;

public class FanPostDataModel extends BaseClassTabData implements Parcelable, IPhotoData {
	/**
	 * Nested Parcelable holding the posting fan; it may be null, and a null round-trips as null.
	 */
	private FanDataModel fanDataModel;
	private int fan_id;
	private int userType;
	private String post;
	private String img;
	private String thumbImg;
	private String video_url;
	private String latitude;
	private String longitude;
	/**
	 * The view count is kept as a string, not a number.
	 */
	private String views;
	private String status;
	
	
	/**
	 * Both lists are null until set on an instance made with the four-argument constructor. After
	 * unparcelling they are always non-null, possibly empty.
	 */
	private ArrayList<CommentDataModel> commentDataModel;
	private ArrayList<LikeDataModel> likeDataModel;
	/**
	 * Starts at 0 unless set; the stored int is returned and parcelled as-is, with no range check.
	 */
	private int isLikeByMe = 0;
	private int likeCount;
	private int commentCount;
	/**
	 * Holds the metre distance from the last setDistanceFromCurLoc call, or 0.0 if that was never
	 * called or the tracker had no location; it is not written to the Parcel.
	 */
	private double mDistanceFromCurLoc;
	
	
	/**
	 * Returns the stored list itself, so a caller who changes it changes this post.
	 */
	public ArrayList<CommentDataModel> getCommentDataModel() {
		return commentDataModel;
	}
	public void setCommentDataModel(ArrayList<CommentDataModel> commentDataModel) {
		this.commentDataModel = commentDataModel;
	}
	public ArrayList<LikeDataModel> getLikeDataModel() {
		return likeDataModel;
	}
	public void setLikeDataModel(ArrayList<LikeDataModel> likeDataModel) {
		this.likeDataModel = likeDataModel;
	}
	
	
	/**
	 * The only other constructor takes a Parcel; the class has no no-argument constructor.
	 */
	public FanPostDataModel(int section, int type, String url, String name) {
		super(section, type, url, name);
	}

	public int getFan_id() {
		return fan_id;
	}
	public void setFan_id(int fan_id) {
		this.fan_id = fan_id;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getThumbImg() {
		return thumbImg;
	}
	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	
	
	
	public FanDataModel getFanDataModel() {
		return fanDataModel;
	}
	public void setFanDataModel(FanDataModel fanDataModel) {
		this.fanDataModel = fanDataModel;
	}
	
	
	public int getIsLikeByMe() {
		return isLikeByMe;
	}
	public void setIsLikeByMe(int isLikeByMe) {
		this.isLikeByMe = isLikeByMe;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class state goes first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeParcelable(fanDataModel, flags);
        dest.writeInt(fan_id);
        dest.writeInt(userType);
        dest.writeString(post);
        dest.writeString(img);
        dest.writeString(thumbImg);
        dest.writeString(video_url);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(views);
        dest.writeString(status);
        // Each element is written through its own writeToParcel. A null list is written as a
        // missing list, and readTypedList then leaves the target list empty.
        dest.writeTypedList(commentDataModel);
        dest.writeTypedList(likeDataModel);
        dest.writeInt(isLikeByMe);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
       
    }

    /**
     * Reads the exact sequence written by writeToParcel; the two lists must be read with the
     * CREATOR of the type that was written.
     */
    public FanPostDataModel(Parcel in) {
        super(in);

        fanDataModel = in.readParcelable(FanDataModel.class.getClassLoader());
        fan_id = in.readInt();
        userType  = in.readInt();
        post = in.readString();
        img = in.readString();
        thumbImg = in.readString();
        video_url = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        views = in.readString();
        status = in.readString();
       
        // The list fields are still null while this constructor runs, so these checks always
        // create fresh lists for readTypedList to fill.
        if(commentDataModel==null){
        	commentDataModel=new ArrayList<CommentDataModel>();
        }
        
        in.readTypedList(commentDataModel, CommentDataModel.CREATOR);
        if(likeDataModel==null){
        	likeDataModel=new ArrayList<LikeDataModel>();
        }
        in.readTypedList(likeDataModel, LikeDataModel.CREATOR);
        
        // The three counters follow the lists in the stream and must stay in this order.
        isLikeByMe = in.readInt();
        likeCount =in.readInt();
        commentCount = in.readInt();
        
    }

    public static final Creator<FanPostDataModel> CREATOR = new Creator<FanPostDataModel>() {
        @Override
        public FanPostDataModel createFromParcel(Parcel in) {
            return new FanPostDataModel(in);
        }

        @Override
        public FanPostDataModel[] newArray(int size) {
            return new FanPostDataModel[size];
        }
    };
	/**
	 * Reports 12 for every post, whatever section the base class was given.
	 */
	@Override
	public int getSection() {
		return 12;
	}
	/**
	 * Reports 0 for every post, whatever type the base class was given.
	 */
	@Override
	public int getType() {
		return 0;
	}
	

	/**
	 * Only the latitude and longitude of myLocation are copied into a new Location with an empty
	 * provider name; myLocation must not be null. For example, if the tracker is 1.5 km from
	 * myLocation, the stored value becomes 1500.0.
	 */
	public void setDistanceFromCurLoc(Location myLocation){
	    Location l = new Location("");
	    l.setLatitude(myLocation.getLatitude());
	    l.setLongitude(myLocation.getLongitude());
		mDistanceFromCurLoc = distanceBetweenLatLongs(l);
	}

	public double getDistanceFromCurLoc() {
		return mDistanceFromCurLoc;
	}

	/**
	 * Measures from LocationTracker's current location to the destination with
	 * Location.distanceTo, which gives metres as a float that is widened to double. If the tracker
	 * has no location, the result stays 0.
	 */
	private double distanceBetweenLatLongs(Location destination){
		Location l1 = LocationTracker.getInstance().getLocation();
		float m=0;
		if (l1 != null) {
			m = l1.distanceTo(destination);
		}
		return m;
	}
}

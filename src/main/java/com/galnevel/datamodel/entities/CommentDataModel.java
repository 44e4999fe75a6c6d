/*
 * Comment record built on BaseClassTabData's id, mobapp_id and timestamps, holding string, long
 * and int fields, a nested FanDataModel and a list of LikeDataModel entries with two like
 * counters. Parcelling writes the base fields first, then the nested fan object, the scalar
 * fields, the like list and finally the two counters. The Parcel constructor reads them in that
 * same order. It is Serializable through its base class.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentDataModel extends BaseClassTabData implements Parcelable
{
	private String _class;
	private long foreign_id;
	private long fan_id;
	private String comment;
	private String img;
	private String thumbImg;
	private String video_url;
	private String latitude;
	private String longitude;
	private String views;
	private String status;
	private int userType;
	private FanDataModel fanDataModel;
	/**
	 * Has no initialiser, so it is null after the int constructor until a setter or the Parcel
	 * constructor sets it.
	 */
	private ArrayList<LikeDataModel> likeDataModel;
	private int isLikeByMe = 0;
	private int likeCount = 0;

	/**
	 * Sets only the base fields; fanDataModel and likeDataModel stay null.
	 */
	public CommentDataModel( int id, int mobapp_id, String created, String modified )
	{
		super( id, mobapp_id, created, modified );
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		// writeParcelable records the nested object's class name before its data, or a null
		// marker, so a missing fan object comes back as null.
		dest.writeParcelable( fanDataModel, flags );
		dest.writeString( _class );
		dest.writeLong( foreign_id );
		dest.writeLong( fan_id );
		dest.writeString( comment );
		dest.writeString( img );
		dest.writeString( thumbImg );
		dest.writeString( video_url );
		dest.writeString( latitude );
		dest.writeString( longitude );
		dest.writeString( views );
		dest.writeString( status );
		// The like list follows the scalars and precedes the two counters; reading must keep this
		// order.
		dest.writeInt( userType );
		dest.writeTypedList( likeDataModel );
		dest.writeInt( isLikeByMe );
		dest.writeInt( likeCount );
	}

	public String get_class()
	{
		return _class;
	}

	public void set_class( String _class )
	{
		this._class = _class;
	}

	public long getForeign_id()
	{
		return foreign_id;
	}

	public void setForeign_id( long foreign_id )
	{
		this.foreign_id = foreign_id;
	}

	public long getFan_id()
	{
		return fan_id;
	}

	public void setFan_id( long fan_id )
	{
		this.fan_id = fan_id;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment( String comment )
	{
		this.comment = comment;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg( String img )
	{
		this.img = img;
	}

	public String getThumbImg()
	{
		return thumbImg;
	}

	public void setThumbImg( String thumbImg )
	{
		this.thumbImg = thumbImg;
	}

	public String getVideo_url()
	{
		return video_url;
	}

	public void setVideo_url( String video_url )
	{
		this.video_url = video_url;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude( String latitude )
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude( String longitude )
	{
		this.longitude = longitude;
	}

	public String getViews()
	{
		return views;
	}

	public void setViews( String views )
	{
		this.views = views;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus( String status )
	{
		this.status = status;
	}

	public int getUserType()
	{
		return userType;
	}

	public void setUserType( int userType )
	{
		this.userType = userType;
	}

	public CommentDataModel( Parcel in )
	{
		super( in );
		// The FanDataModel class loader lets readParcelable resolve the class name written earlier
		// and find its CREATOR.
		this.fanDataModel = in.readParcelable( FanDataModel.class.getClassLoader() );
		this._class = in.readString();
		this.foreign_id = in.readLong();
		this.fan_id = in.readLong();
		this.comment = in.readString();
		this.img = in.readString();
		this.thumbImg = in.readString();
		this.video_url = in.readString();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.views = in.readString();
		this.status = in.readString();
		this.userType = in.readInt();

		// The field has no initialiser, so the list is created here; readTypedList fills an
		// existing list rather than creating one.
		if ( this.likeDataModel == null )
			this.likeDataModel = new ArrayList<LikeDataModel>();

		in.readTypedList( likeDataModel, LikeDataModel.CREATOR );
		// The two counters are last in the parcel, matching the end of writeToParcel.
		this.isLikeByMe = in.readInt();
		this.likeCount = in.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public FanDataModel getFanDataModel()
	{
		return fanDataModel;
	}

	public void setFanDataModel( FanDataModel fanDataModel )
	{
		this.fanDataModel = fanDataModel;
	}

	public ArrayList<LikeDataModel> getLikeDataModel()
	{
		return likeDataModel;
	}

	public void setLikeDataModel( ArrayList<LikeDataModel> likeDataModel )
	{
		this.likeDataModel = likeDataModel;
	}

	public int getIsLikeByMe()
	{
		return this.isLikeByMe;
	}

	public void setIsLikeByMe( int isLikeByMe )
	{
		this.isLikeByMe = isLikeByMe;
	}

	public int getLikeCount()
	{
		return this.likeCount;
	}

	public void setLikeCount( int likeCount )
	{
		this.likeCount = likeCount;
	}

	/**
	 * Rebuilds comments from a Parcel; the CommentDataModel(Parcel) constructor does the field
	 * reads.
	 */
	public static final Creator<CommentDataModel> CREATOR = new Creator<CommentDataModel>()
	{
		@Override
		public CommentDataModel createFromParcel( Parcel in )
		{
			return new CommentDataModel( in );
		}

		@Override
		public CommentDataModel[] newArray( int size )
		{
			return new CommentDataModel[ size ];
		}
	};
}

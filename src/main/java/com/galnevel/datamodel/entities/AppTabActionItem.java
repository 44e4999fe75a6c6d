/*
 * One action entry with string ids, a name, image references and two display flags, made
 * Parcelable on top of BaseDataModel. Because the base writes nothing, the parcel holds only these
 * seven strings followed by two flag bytes. writeToParcel and the Parcel constructor must list the
 * fields in the same order.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;

public class AppTabActionItem extends BaseDataModel
{
	private String id;
	private String apptab_id;
	private String name;
	private String image;
	private String icon;
	private String bg_image;
	private String link_id;
	private boolean show_label;
	private boolean cta_full_width;
	
	public boolean isShowLabel()
	{
		return show_label;
	}

	public void setShowLabel( boolean show_label )
	{
		this.show_label = show_label;
	}

	public boolean getCtaFullWidth()
	{
		return cta_full_width;
	}

	public void setCta_full_width( boolean cta_full_width )
	{
		this.cta_full_width = cta_full_width;
	}


	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	public String getApptab_id()
	{
		return apptab_id;
	}

	public void setApptab_id( String apptab_id )
	{
		this.apptab_id = apptab_id;
	}

	public String getLink_id()
	{
		return link_id;
	}

	public void setLink_id( String link_id )
	{
		this.link_id = link_id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getImage()
	{
		return image;
	}

	public void setImage( String image )
	{
		this.image = image;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon( String icon )
	{
		this.icon = icon;
	}

	public String getBg_image()
	{
		return bg_image;
	}

	public void setBg_image( String bg_image )
	{
		this.bg_image = bg_image;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		super.writeToParcel( dest, flags );
		// Write order differs from the field declarations: link_id comes third, before name. The
		// Parcel constructor reads in this same order.
		dest.writeString( this.id );
		dest.writeString( this.apptab_id );
		dest.writeString( this.link_id );
		dest.writeString( this.name );
		dest.writeString( this.image );
		dest.writeString( this.icon );
		dest.writeString( this.bg_image);
		// Each flag takes one byte, 1 for true and 0 for false.
		dest.writeByte(this.show_label ? (byte) 1 : (byte) 0);
		dest.writeByte(this.cta_full_width ? (byte) 1 : (byte) 0);
	}

	public AppTabActionItem()
	{
	}

	/**
	 * Reads fields straight away without a Parcel-reading super call, which matches BaseDataModel
	 * writing nothing.
	 */
	protected AppTabActionItem( Parcel in )
	{
		this.id = in.readString();
		this.apptab_id = in.readString();
		this.link_id = in.readString();
		this.name = in.readString();
		this.image = in.readString();
		this.icon = in.readString();
		this.bg_image = in.readString();
		// Any nonzero byte reads as true.
		this.show_label = in.readByte() != 0;
		this.cta_full_width = in.readByte() != 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Lets Parcel readers recreate items one by one or within typed lists.
	 */
	public static final Creator<AppTabActionItem> CREATOR = new Creator<AppTabActionItem>()
	{
		@Override
		public AppTabActionItem createFromParcel( Parcel source )
		{
			return new AppTabActionItem( source );
		}

		@Override
		public AppTabActionItem[] newArray( int size )
		{
			return new AppTabActionItem[ size ];
		}
	};
}

/*
 * Holds one store location and its attached data so it can move between screens as a Parcel or by
 * Java serialization. Most members are setter-filled values; nested country, currency and property
 * objects and five typed lists ride along with them. Two members do work: the device distance,
 * computed on every call from a stored store point and LocationTracker's current location, and
 * isThisApptabExist, which searches the catalogs. writeToParcel and the Parcel constructor must
 * walk the same fields in the same order after BaseClassTabData has handled the shared fields.
 */
package com.galnevel.datamodel.entities;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.location.LocationTracker;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A store location of a Location tab (feature 19): address, contact, coordinates, the nested
 * country, currency, properties (with the opening timings), catalogs, loyalty cards and reservation settings, and
 * what the server last said about it (open now, distance per order type, its current time).
 */
@SuppressWarnings("serial")
public class LocationDataModel extends BaseClassTabData implements Parcelable, Serializable
{
	private String apptab_id;
	private String name;
	private String branch;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipcode;
	private String phone;
	private String email;
	/**
	 * Coordinates as given, in text; the distance calculation does not use them but uses
	 * distanceLatitude and distanceLongitude.
	 */
	private String latitude;
	private String longitude;
	private String tags;
	private String locationImage;
	/**
	 * Text values parceled with the rest; this class does not interpret them.
	 */
	private String threshouldRadius;
	private String isEnable;
	private int sortOrder;
	/**
	 * Independent feature flags, each parceled as one byte.
	 */
	private boolean nonOutletLocation;
	private boolean orderLaterAvailable;
	private boolean subscriptionAvailable;
	/**
	 * preOrderEnabled and isPreOrderEnabled are two distinct flags with their own setters and
	 * parcel bytes; setting one leaves the other unchanged.
	 */
	private boolean preOrderEnabled;
	private boolean isPreOrderEnabled;
	private boolean vipLocation;
	/**
	 * Store point in degrees for the device-distance calculation, set only by
	 * setDistanceFromCurLoc.
	 */
	private double distanceLatitude;
	private double distanceLongitude;
	/**
	 * Marks that the store point was set, so an unset point is told apart from a real point at
	 * latitude 0, longitude 0.
	 */
	private boolean hasDistanceLocation;
	/**
	 * Nested objects may be null; writeParcelable and readParcelable carry null through.
	 */
	private CountryDataModel countryDataModel;
	private CurrencyDataModel currencyDataModel;
	private LocationPropertyDataModel locationPropertyDataModel;
	/**
	 * Lists may be null; writeTypedList records null and createTypedArrayList returns null for it,
	 * while an empty list comes back empty.
	 */
	private ArrayList<LocationMessage> locationMessages;
	private ArrayList<LocationTaxDataModel> locationCategories;
	private ArrayList<CatalogDataModel> catalogDataModels;
	private ArrayList<LoyalityDataModel> loyalitydatas;
	private ArrayList<ReservationDataModel> reservationDatas;
	/**
	 * Stored as given; these values have no link to getDistanceFromCurLocCalculatedViaDevice2,
	 * which computes its own.
	 */
	private double actualDistanceDelivery;
	private double actualDistanceDinein;
	private double actualDistancePickup;
	/**
	 * These flags are set from outside; nothing here checks them against the device clock.
	 */
	private boolean deliveryStoreOpenAtServerTime;
	private boolean dineINStoreOpenAtServerTime;
	private boolean picUpStoreOpenAtServerTime;
	/**
	 * The server's time both as text and as a number; they are stored separately and nothing here
	 * keeps them in step.
	 */
	private String currentDateTime;
	private long currentDateTimeStamp;

	/**
	 * Fields other than the base ones start at null, 0 or false until setters run.
	 */
	public LocationDataModel( int id, int mobapp_id, String created, String modified )
	{
		super( id, mobapp_id, created, modified );
	}

	public String getApptab_id()
	{
		return apptab_id;
	}

	public void setApptab_id( String apptab_id )
	{
		this.apptab_id = apptab_id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getBranch()
	{
		return branch;
	}

	public void setBranch( String branch )
	{
		this.branch = branch;
	}

	public String getAddress1()
	{
		return address1;
	}

	public void setAddress1( String address1 )
	{
		this.address1 = address1;
	}

	public String getAddress2()
	{
		return address2;
	}

	public void setAddress2( String address2 )
	{
		this.address2 = address2;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity( String city )
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState( String state )
	{
		this.state = state;
	}

	public String getZipcode()
	{
		return zipcode;
	}

	public void setZipcode( String zipcode )
	{
		this.zipcode = zipcode;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone( String phone )
	{
		this.phone = phone;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail( String email )
	{
		this.email = email;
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

	public String getTags()
	{
		return tags;
	}

	public void setTags( String tags )
	{
		this.tags = tags;
	}

	public String getLocationImage()
	{
		return locationImage;
	}

	public void setLocationImage( String locationImage )
	{
		this.locationImage = locationImage;
	}

	public void setThreshouldRadius( String threshouldRadius )
	{
		this.threshouldRadius = threshouldRadius;
	}

	public void setIsEnable( String isEnable )
	{
		this.isEnable = isEnable;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder( int sortOrder )
	{
		this.sortOrder = sortOrder;
	}

	public boolean isNonOutletLocation()
	{
		return nonOutletLocation;
	}

	public void setNonOutletLocation( boolean nonOutletLocation )
	{
		this.nonOutletLocation = nonOutletLocation;
	}

	public boolean isOrderLaterAvailable()
	{
		return orderLaterAvailable;
	}

	public void setOrderLaterAvailable( boolean orderLaterAvailable )
	{
		this.orderLaterAvailable = orderLaterAvailable;
	}

	public boolean isSubscriptionAvailable()
	{
		return subscriptionAvailable;
	}

	public void setIsSubscriptionAvailable( boolean subscriptionAvailable )
	{
		this.subscriptionAvailable = subscriptionAvailable;
	}

	public void setPreOrderEnabled( boolean preOrderEnabled )
	{
		this.preOrderEnabled = preOrderEnabled;
	}

	public void setIsPreOrderEnabled( boolean isPreOrderEnabled )
	{
		this.isPreOrderEnabled = isPreOrderEnabled;
	}

	public boolean isVipLocation()
	{
		return vipLocation;
	}

	public void setVipLocation( boolean vipLocation )
	{
		this.vipLocation = vipLocation;
	}

	public CountryDataModel getCountryDataModel()
	{
		return countryDataModel;
	}

	public void setCountryDataModel( CountryDataModel countryDataModel )
	{
		this.countryDataModel = countryDataModel;
	}

	public CurrencyDataModel getCurrencyDataModel()
	{
		return currencyDataModel;
	}

	public void setCurrencyDataModel( CurrencyDataModel currencyDataModel )
	{
		this.currencyDataModel = currencyDataModel;
	}

	public LocationPropertyDataModel getLocationPropertyDataModel()
	{
		return locationPropertyDataModel;
	}

	public void setLocationPropertyDataModel( LocationPropertyDataModel locationPropertyDataModel )
	{
		this.locationPropertyDataModel = locationPropertyDataModel;
	}

	public ArrayList<LocationMessage> getLocationMessages()
	{
		return locationMessages;
	}

	public void setLocationMessages( ArrayList<LocationMessage> locationMessages )
	{
		this.locationMessages = locationMessages;
	}

	public ArrayList<LocationTaxDataModel> getLocationCategories()
	{
		return locationCategories;
	}

	public void setLocationCategories( ArrayList<LocationTaxDataModel> locationCategories )
	{
		this.locationCategories = locationCategories;
	}

	public ArrayList<CatalogDataModel> getCatalogDataModels()
	{
		return catalogDataModels;
	}

	public void setCatalogDataModels( ArrayList<CatalogDataModel> catalogDataModels )
	{
		this.catalogDataModels = catalogDataModels;
	}

	public ArrayList<LoyalityDataModel> getLoyalitydatas()
	{
		return loyalitydatas;
	}

	public void setLoyalitydatas( ArrayList<LoyalityDataModel> loyalitydatas )
	{
		this.loyalitydatas = loyalitydatas;
	}

	public ArrayList<ReservationDataModel> getReservationDatas()
	{
		return reservationDatas;
	}

	public void setReservationDatas( ArrayList<ReservationDataModel> reservationDatas )
	{
		this.reservationDatas = reservationDatas;
	}

	public double getActualDistanceDelivery()
	{
		return actualDistanceDelivery;
	}

	public void setActualDistanceDelivery( double actualDistanceDelivery )
	{
		this.actualDistanceDelivery = actualDistanceDelivery;
	}

	public double getActualDistanceDineIn()
	{
		return actualDistanceDinein;
	}

	public void setActualDistanceDinein( double actualDistanceDinein )
	{
		this.actualDistanceDinein = actualDistanceDinein;
	}

	public double getActualDistancePickup()
	{
		return actualDistancePickup;
	}

	public void setActualDistancePickup( double actualDistancePickup )
	{
		this.actualDistancePickup = actualDistancePickup;
	}

	public boolean isStoreOpenforDeliveryAtServerTime()
	{
		return deliveryStoreOpenAtServerTime;
	}

	public void setDeliveryStoreOpenAtServerTime( boolean deliveryStoreOpenAtServerTime )
	{
		this.deliveryStoreOpenAtServerTime = deliveryStoreOpenAtServerTime;
	}

	public boolean isStoreOpenforDineINAtServerTime()
	{
		return dineINStoreOpenAtServerTime;
	}

	public void setDineINStoreOpenAtServerTime( boolean dineINStoreOpenAtServerTime )
	{
		this.dineINStoreOpenAtServerTime = dineINStoreOpenAtServerTime;
	}

	public boolean isStoreOpenforPickupAtServerTime()
	{
		return picUpStoreOpenAtServerTime;
	}

	public void setPicUpStoreOpenAtServerTime( boolean picUpStoreOpenAtServerTime )
	{
		this.picUpStoreOpenAtServerTime = picUpStoreOpenAtServerTime;
	}

	public void setCurrentDateTime( String currentDateTime )
	{
		this.currentDateTime = currentDateTime;
	}

	public long getCurrentDateTimeStamp()
	{
		return currentDateTimeStamp;
	}

	public void setCurrentDateTimeStamp( long currentDateTimeStamp )
	{
		this.currentDateTimeStamp = currentDateTimeStamp;
	}

	/**
	 * Keeps the store's coordinates for getDistanceFromCurLocCalculatedViaDevice2.
	 */
	public void setDistanceFromCurLoc( Location storeLocation )
	{
		// Only the two coordinates are copied, so later changes to storeLocation do not move the
		// stored point; a null argument throws NullPointerException.
		this.distanceLatitude = storeLocation.getLatitude();
		this.distanceLongitude = storeLocation.getLongitude();
		// Set after both coordinates and never cleared by any member of this class; once set, the
		// distance getter keeps using the stored point.
		this.hasDistanceLocation = true;
	}

	/**
	 * Metres from the device's last known fix (LocationTracker) to this store, worked out on each
	 * call. 0 while either position is unknown.
	 */
	public double getDistanceFromCurLocCalculatedViaDevice2()
	{
		// Asked again on each call, so the result follows the device as LocationTracker's location
		// changes.
		Location device = LocationTracker.getInstance().getCachedLocation();
		if ( device == null || !hasDistanceLocation )
		{
			return 0;
		}
		// distanceTo needs a Location, so one is built from the stored degrees.
		Location store = new Location( "" );
		store.setLatitude( distanceLatitude );
		store.setLongitude( distanceLongitude );
		// distanceTo gives metres as a float, widened to double; e.g. two points 0.01 degrees of
		// latitude apart give about 1.1 km.
		return device.distanceTo( store );
	}

	/**
	 * True when one of this location's catalogs belongs to the given app tab.
	 */
	public boolean isThisApptabExist( String apptabId )
	{
		// No catalog list means no match, so the answer is false rather than an exception.
		if ( catalogDataModels == null )
		{
			return false;
		}
		for ( CatalogDataModel catalogDataModel : catalogDataModels )
		{
			// Catalogs without an apptab id are skipped; the compare is exact, so "12" does not
			// match "012", and a null apptabId never matches.
			if ( catalogDataModel.getApptab_id() != null && catalogDataModel.getApptab_id().equals( apptabId ) )
			{
				return true;
			}
		}
		// An empty catalog list also ends here.
		return false;
	}

	@Override
	public int describeContents()
	{
		// 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Base fields first, since the Parcel constructor opens with super(in).
		super.writeToParcel( dest, flags );
		dest.writeString( apptab_id );
		dest.writeString( name );
		dest.writeString( branch );
		dest.writeString( address1 );
		dest.writeString( address2 );
		dest.writeString( city );
		dest.writeString( state );
		dest.writeString( zipcode );
		dest.writeString( phone );
		dest.writeString( email );
		dest.writeString( latitude );
		dest.writeString( longitude );
		dest.writeString( tags );
		dest.writeString( locationImage );
		dest.writeString( threshouldRadius );
		dest.writeString( isEnable );
		dest.writeInt( sortOrder );
		// Booleans go out as bytes, 1 for true and 0 for false, and are read back as true for any
		// nonzero byte.
		dest.writeByte( (byte) (nonOutletLocation ? 1 : 0) );
		dest.writeByte( (byte) (orderLaterAvailable ? 1 : 0) );
		dest.writeByte( (byte) (subscriptionAvailable ? 1 : 0) );
		dest.writeByte( (byte) (preOrderEnabled ? 1 : 0) );
		dest.writeByte( (byte) (isPreOrderEnabled ? 1 : 0) );
		dest.writeByte( (byte) (vipLocation ? 1 : 0) );
		// The store point and its flag travel with the object, so a copy rebuilt on another screen
		// still computes the device distance.
		dest.writeDouble( distanceLatitude );
		dest.writeDouble( distanceLongitude );
		dest.writeByte( (byte) (hasDistanceLocation ? 1 : 0) );
		// writeParcelable also records each object's class; the constructor reads it back with
		// that class's loader.
		dest.writeParcelable( countryDataModel, flags );
		dest.writeParcelable( currencyDataModel, flags );
		dest.writeParcelable( locationPropertyDataModel, flags );
		// Typed lists store no class names, so the constructor must read each with the matching
		// CREATOR in the same order: messages, categories, catalogs, loyalty cards, reservations.
		dest.writeTypedList( locationMessages );
		dest.writeTypedList( locationCategories );
		dest.writeTypedList( catalogDataModels );
		dest.writeTypedList( loyalitydatas );
		dest.writeTypedList( reservationDatas );
		dest.writeDouble( actualDistanceDelivery );
		dest.writeDouble( actualDistanceDinein );
		dest.writeDouble( actualDistancePickup );
		dest.writeByte( (byte) (deliveryStoreOpenAtServerTime ? 1 : 0) );
		dest.writeByte( (byte) (dineINStoreOpenAtServerTime ? 1 : 0) );
		dest.writeByte( (byte) (picUpStoreOpenAtServerTime ? 1 : 0) );
		// The server time closes the parcel: text first, then the long stamp.
		dest.writeString( currentDateTime );
		dest.writeLong( currentDateTimeStamp );
	}

	public LocationDataModel( Parcel in )
	{
		// Reads mirror writeToParcel one for one; writing a new string after name without reading
		// it would give branch the new value, address1 the old branch, and so on down the list.
		super( in );
		apptab_id = in.readString();
		name = in.readString();
		branch = in.readString();
		address1 = in.readString();
		address2 = in.readString();
		city = in.readString();
		state = in.readString();
		zipcode = in.readString();
		phone = in.readString();
		email = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		tags = in.readString();
		locationImage = in.readString();
		threshouldRadius = in.readString();
		isEnable = in.readString();
		sortOrder = in.readInt();
		nonOutletLocation = in.readByte() != 0;
		orderLaterAvailable = in.readByte() != 0;
		subscriptionAvailable = in.readByte() != 0;
		preOrderEnabled = in.readByte() != 0;
		isPreOrderEnabled = in.readByte() != 0;
		vipLocation = in.readByte() != 0;
		distanceLatitude = in.readDouble();
		distanceLongitude = in.readDouble();
		// Restored together with the coordinates, so getDistanceFromCurLocCalculatedViaDevice2
		// behaves as it did before parceling.
		hasDistanceLocation = in.readByte() != 0;
		countryDataModel = in.readParcelable( CountryDataModel.class.getClassLoader() );
		currencyDataModel = in.readParcelable( CurrencyDataModel.class.getClassLoader() );
		locationPropertyDataModel = in.readParcelable( LocationPropertyDataModel.class.getClassLoader() );
		// Each list is rebuilt as a new ArrayList by its element type's CREATOR.
		locationMessages = in.createTypedArrayList( LocationMessage.CREATOR );
		locationCategories = in.createTypedArrayList( LocationTaxDataModel.CREATOR );
		catalogDataModels = in.createTypedArrayList( CatalogDataModel.CREATOR );
		loyalitydatas = in.createTypedArrayList( LoyalityDataModel.CREATOR );
		reservationDatas = in.createTypedArrayList( ReservationDataModel.CREATOR );
		actualDistanceDelivery = in.readDouble();
		actualDistanceDinein = in.readDouble();
		actualDistancePickup = in.readDouble();
		deliveryStoreOpenAtServerTime = in.readByte() != 0;
		dineINStoreOpenAtServerTime = in.readByte() != 0;
		picUpStoreOpenAtServerTime = in.readByte() != 0;
		currentDateTime = in.readString();
		currentDateTimeStamp = in.readLong();
	}

	/**
	 * Android's Parcel machinery calls this to rebuild a location through the Parcel constructor;
	 * newArray serves typed arrays.
	 */
	public static final Parcelable.Creator<LocationDataModel> CREATOR = new Parcelable.Creator<LocationDataModel>()
	{
		public LocationDataModel createFromParcel( Parcel in )
		{
			return new LocationDataModel( in );
		}

		public LocationDataModel[] newArray( int size )
		{
			return new LocationDataModel[size];
		}
	};
}

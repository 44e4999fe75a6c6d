/*
 * Holds one message for a location: its id, location id, confirmation flag, text, type and
 * modified stamp. It can travel through an Android Parcel or through Java serialization.
 * getMessageOptionType turns the numeric type string into a CatalogFacade.OrderType. Anything it
 * cannot map comes back as DINE_IN.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.sections.catalog.CatalogFacade;

import java.io.Serializable;

public class LocationMessage implements Parcelable,Serializable{

    private int id;
    private String location_id;
    private String is_confirmation_required;
    private String message;
    private String message_type;
    private String modified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsConfirmationRequired(String is_confirmation_required) {this.is_confirmation_required=is_confirmation_required;}

    public String getLocation_id() {
        return location_id;
    }

    public String getIsConfirmationRequired(){ return is_confirmation_required;}

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_type() {
        return message_type;
    }

    /**
     * Parses message_type as an int and maps it to an order type. For example, "1" gives PICKUP,
     * "2" gives DINE_IN and "3" gives DELIVERY. Any other number, such as "7", gives DINE_IN. A
     * null or non-numeric value, such as "3 " with a trailing space, makes parseInt throw
     * NumberFormatException, which is caught here.
     */
    public CatalogFacade.OrderType getMessageOptionType(){
        try{
            int index=Integer.parseInt(message_type);
            switch (index){
                case 1:
                    return CatalogFacade.OrderType.PICKUP;
                case 2:
                    return CatalogFacade.OrderType.DINE_IN;
                case 3:
                    return CatalogFacade.OrderType.DELIVERY;
                default:
                    return CatalogFacade.OrderType.DINE_IN;

            }
        }catch (NumberFormatException e){
          e.printStackTrace();
        }
        // Reached only when parsing failed. The stack trace has been printed and the fallback is
        // DINE_IN.
        return CatalogFacade.OrderType.DINE_IN;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * A no-argument constructor leaves every String null and id at 0, so the fields are filled
     * through the setters.
     */
    public LocationMessage(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id first and then five Strings. The Parcel constructor reads them back in exactly
        // this order.
        dest.writeInt(this.id);
        dest.writeString(this.location_id);
        dest.writeString(this.is_confirmation_required);
        dest.writeString(this.message);
        dest.writeString(this.message_type);
        dest.writeString(this.modified);
    }

    /**
     * The read order must match writeToParcel one for one: the int id, then location_id,
     * is_confirmation_required, message, message_type and modified.
     */
    public LocationMessage(Parcel in) {
        this.id = in.readInt();
        this.location_id = in.readString();
        this.is_confirmation_required=in.readString();
        this.message = in.readString();
        this.message_type = in.readString();
        this.modified = in.readString();
    }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        public LocationMessage createFromParcel(Parcel source) {
            return new LocationMessage(source);
        }

        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };
}

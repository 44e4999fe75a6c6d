/*
 * Wraps one subscription record from the server, grouping the subscription with its item, plan,
 * shipping address and upcoming order. Gson reads each of these under the JSON key named in its
 * SerializedName. The class is a Parcelable, writing the nested objects in a fixed order that the
 * Parcel constructor reads back in the same order. getStatus turns the subscription's raw status
 * text into a SubscriptionStatus whose label and colour resource are ready for display.
 */
package com.galnevel.sections.catalog.entity.mysubscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.bigfishventures.bigfish.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.catalog.entity.ShippingAddress;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.SubscriptionPlan;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.UpcomingOrder;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Item;

public class MySubscription implements Parcelable{

    @Expose
    @SerializedName("Subscription")
    private Subscription subscription;
    @Expose
    @SerializedName("Item")
    private Item item;
    @Expose
    @SerializedName("SubscriptionPlan")
    private SubscriptionPlan subscriptionPlan;
    @Expose
    @SerializedName("ShippingAddress")
    private ShippingAddress shippingAddress;

    @SerializedName("UpcomingOrder")
    @Expose
    private UpcomingOrder upcomingOrder;

    /**
     * @return The subscription
     */
    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * @param subscription The Subscription
     */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    /**
     * @return The item
     */
    public Item getItem() {
        return item;
    }

    /**
     * @param item The Item
     */
    public void setItem(Item item) {
        this.item = item;
    }

    /**
     * @return The subscriptionPlan
     */
    public SubscriptionPlan getSubscriptionPlan() {
        return subscriptionPlan;
    }

    /**
     * @param subscriptionPlan The SubscriptionPlan
     */

    public void setSubscriptionPlan(SubscriptionPlan subscriptionPlan) {
        this.subscriptionPlan = subscriptionPlan;
    }

    /**
     * @return The shippingAddress
     */
    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    /**
     * @param shippingAddress The ShippingAddress
     */
    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;


    }

    /**
     * @return The upcoming order
     */
    public UpcomingOrder getUpcomingOrder() {
        return upcomingOrder;
    }

    /**
     * @param upcomingOrder The upcoming order
     */
    public void setUpcomingOrder(UpcomingOrder upcomingOrder) {
        this.upcomingOrder = upcomingOrder;


    }

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this public
     * no-argument one is kept for callers such as Gson.
     */
    public MySubscription(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These five writes must stay in the same order as the reads in the Parcel constructor. A
        // null field is written as a null marker and read back as null.
        dest.writeParcelable(subscription, flags);
        dest.writeParcelable(item, flags);
        dest.writeParcelable(subscriptionPlan, flags);
        dest.writeParcelable(shippingAddress, flags);
        dest.writeParcelable(upcomingOrder, flags);
    }

    public static final Creator<MySubscription> CREATOR = new Creator<MySubscription>() {
        @Override
        public MySubscription createFromParcel(Parcel source) {
            return new MySubscription(source);
        }

        @Override
        public MySubscription[] newArray(int size) {
            return new MySubscription[size];
        }
    };

    /**
     * Each nested object is read with its own class's loader so the platform can instantiate it.
     * The order mirrors writeToParcel exactly.
     */
    protected MySubscription(Parcel in) {
        this.subscription = in.readParcelable(Subscription.class.getClassLoader());
        this.item = in.readParcelable(Item.class.getClassLoader());
        this.subscriptionPlan = in.readParcelable(SubscriptionPlan.class.getClassLoader());
        this.shippingAddress = in.readParcelable(ShippingAddress.class.getClassLoader());
        this.upcomingOrder = in.readParcelable(UpcomingOrder.class.getClassLoader());
    }

    /**
     * Matches the status text ignoring case, e.g. "Active" gives ACTIVE. Both "inactive" and
     * "pending_approval" map to PENDING, as does any unrecognised text. The subscription and its
     * status must be set, since a null in either throws NullPointerException.
     */
    public SubscriptionStatus getStatus(){

        if(subscription.getSubscriptionStatus().equalsIgnoreCase("paused")){
           return SubscriptionStatus.PAUSE;
        }else if(subscription.getSubscriptionStatus().equalsIgnoreCase("active")){
           return SubscriptionStatus.ACTIVE;
        }else if(subscription.getSubscriptionStatus().equalsIgnoreCase("inactive")
                ||subscription.getSubscriptionStatus().equalsIgnoreCase("pending_approval")){
           return SubscriptionStatus.PENDING;
        }else if(subscription.getSubscriptionStatus().equalsIgnoreCase("cancelled")){
            return SubscriptionStatus.CANCELLED;
        }else if(subscription.getSubscriptionStatus().equalsIgnoreCase("completed")){
            return SubscriptionStatus.COMPLETED;
        }else{
           return SubscriptionStatus.PENDING;
        }
    }


    /**
     * Each constant carries a display label and a colour resource id. ACTIVE and COMPLETED share
     * green, PAUSE and PENDING share orange, and CANCELLED is red.
     */
    public enum  SubscriptionStatus{
        PAUSE("PAUSE", R.color.orange),ACTIVE("ACTIVE", R.color.green),
        COMPLETED("COMPLETED", R.color.green),PENDING("PENDING", R.color.orange),
        CANCELLED("CANCELLED", R.color.red);

        private String label;
        private int color;

        public int getColor() {
            return color;
        }

        SubscriptionStatus(String label, int color) {
            this.label = label;
            this.color = color;
        }

        public String getLabel() {
            return label;
        }
    }
}

/*
 * Groups one day's time slots into three lists, filled from the dine_in, delivery and pickup JSON
 * keys.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatalogueTimingOrderType implements Serializable{

    /**
     * Each list starts empty. When Gson builds this object through its no-arg constructor, a key
     * absent from the JSON leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("dine_in")
    private List<CatalogueUnavailableTimeSlot> dine_in_times = new ArrayList<>();
    @Expose
    @SerializedName("delivery")
    private List<CatalogueUnavailableTimeSlot> delivery_times = new ArrayList<>();
    @Expose
    @SerializedName("pickup")
    private List<CatalogueUnavailableTimeSlot> pickup_times = new ArrayList<>();

    /**
     * The getters return the stored list itself, so changes made through it alter this object. The
     * setters replace the reference without copying.
     */
    public List<CatalogueUnavailableTimeSlot> getDineInTimes() {
        return dine_in_times;
    }

    public void setDine_in_times(List<CatalogueUnavailableTimeSlot> dine_in_times) {
        this.dine_in_times = dine_in_times;
    }

    public List<CatalogueUnavailableTimeSlot> getDeliveryTimes() {
        return delivery_times;
    }

    public void setDelivery_times(List<CatalogueUnavailableTimeSlot> delivery_times) {
        this.delivery_times = delivery_times;
    }

    public List<CatalogueUnavailableTimeSlot> getPickupTimes() {
        return pickup_times;
    }

    public void setPickup_times(List<CatalogueUnavailableTimeSlot> pickup_times) {
        this.pickup_times = pickup_times;
    }
}

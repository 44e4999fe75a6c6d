/*
 * Holds one CatalogueTimingOrderType per weekday, read from the JSON keys sunday through saturday.
 * Each day then splits into dine-in, delivery and pickup time slot lists. The class is
 * Serializable, and so are the nested types, so the whole week can be serialized as one object.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields stops previously serialized copies from being read back.
 */
public class CatalogUnavailableTiming implements Serializable{

    /**
     * When Gson builds this object and a day's key is missing from the JSON, that field stays
     * null. Callers must null-check a day before reading its lists.
     */
    @Expose
    @SerializedName("sunday")
    private CatalogueTimingOrderType sunday;
    @Expose
    @SerializedName("monday")
    private CatalogueTimingOrderType monday;
    @Expose
    @SerializedName("tuesday")
    private CatalogueTimingOrderType tuesday;
    @Expose
    @SerializedName("wednesday")
    private CatalogueTimingOrderType wednesday;
    @Expose
    @SerializedName("thursday")
    private CatalogueTimingOrderType thursday;
    @Expose
    @SerializedName("friday")
    private CatalogueTimingOrderType friday;
    @Expose
    @SerializedName("saturday")
    private CatalogueTimingOrderType saturday;

    public CatalogueTimingOrderType getSunday() {
        return sunday;
    }

    public void setSunday(CatalogueTimingOrderType sunday) {
        this.sunday = sunday;
    }

    public CatalogueTimingOrderType getMonday() {
        return monday;
    }

    public void setMonday(CatalogueTimingOrderType monday) {
        this.monday = monday;
    }

    public CatalogueTimingOrderType getTuesday() {
        return tuesday;
    }

    public void setTuesday(CatalogueTimingOrderType tuesday) {
        this.tuesday = tuesday;
    }

    public CatalogueTimingOrderType getWednesday() {
        return wednesday;
    }

    public void setWednesday(CatalogueTimingOrderType wednesday) {
        this.wednesday = wednesday;
    }

    public CatalogueTimingOrderType getThursday() {
        return thursday;
    }

    public void setThursday(CatalogueTimingOrderType thursday) {
        this.thursday = thursday;
    }

    public CatalogueTimingOrderType getFriday() {
        return friday;
    }

    public void setFriday(CatalogueTimingOrderType friday) {
        this.friday = friday;
    }

    public CatalogueTimingOrderType getSaturday() {
        return saturday;
    }

    public void setSaturday(CatalogueTimingOrderType saturday) {
        this.saturday = saturday;
    }
}

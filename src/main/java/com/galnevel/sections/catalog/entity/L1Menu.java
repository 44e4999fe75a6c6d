/*
 * Models a top-level menu node made of its catalog entry, the items and photos directly under it,
 * its second-level child menus read from the JSON key children, and its unavailable timing read
 * from UnavailableTiming. The catalog and the lists start as new empty objects, so their getters
 * return non-null values until JSON or a setter replaces them.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to define L1Menu object
 */

public class L1Menu {
    @Expose
    private Catalog Catalog = new Catalog();
    @Expose
    private List<Item> Item = new ArrayList<>();
    @Expose
    private List<Photo> Photo = new ArrayList<>();
    @Expose
    @SerializedName(value = "children")
    private List<L2Menu> L2Menus_ = new ArrayList<>();
    @Expose
    @SerializedName(value = "UnavailableTiming")
    private CatalogUnavailableTiming unavailableTimeData;

    public CatalogUnavailableTiming getUnavailableTimeData() {
        return unavailableTimeData;
    }

    public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
        this.unavailableTimeData = unavailableTimeData;
    }

    /**
     * Replaces the child list by reference, so the caller's list is stored rather than copied.
     */
    public void setL2Menus(List<L2Menu> l2Menus) {
        L2Menus_ = l2Menus;
    }

    public Catalog getCatalog() {
        return Catalog;
    }

    public List<Item> getItem() {
        return Item;
    }

    public List<Photo> getPhoto() {
        return Photo;
    }

    public List<L2Menu> getL2Menus() {
        return L2Menus_;
    }

    public void setCatalog(Catalog catalog) {
        Catalog = catalog;
    }

    public void setItem(List<Item> item) {
        Item = item;
    }

    public void setPhoto(List<Photo> photo) {
        Photo = photo;
    }
}

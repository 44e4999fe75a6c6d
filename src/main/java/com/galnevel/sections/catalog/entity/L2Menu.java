/*
 * Models a second-level menu node, the kind held in an L1Menu's children, with its catalog entry,
 * items, photos and unavailable timing; the catalog and the lists start empty rather than null.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to define L2Menu object
 */

public class L2Menu {
    /**
     * Starts false; unlike the other fields it carries no Expose annotation, and setHidden is the
     * only method here that changes it.
     */
    private boolean hidden = false;

    @Expose
    private Catalog Catalog = new Catalog();
    @Expose
    private List<Item> Item = new ArrayList<>();
    @Expose
    private List<Photo> Photo = new ArrayList<>();
    /**
     * Read from the JSON key UnavailableTiming and left null when that key is absent.
     */
    @Expose
    @SerializedName(value = "UnavailableTiming")
    private CatalogUnavailableTiming unavailableTimeData;

    public CatalogUnavailableTiming getUnavailableTimeData() {
        return unavailableTimeData;
    }

    public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
        this.unavailableTimeData = unavailableTimeData;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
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

package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

/**
 * One tag record of an item; the name may hold several comma-separated tags.
 */
public class Tag {
    /**
     * Both fields stay null when the JSON lacks them.
     */
    @Expose
    private String id;
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

/**
 * One extra-information record of an item, as a name and a value.
 */
public class Extra {
    /**
     * Each field stays null when the JSON lacks its key.
     */
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

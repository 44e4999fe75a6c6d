package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An add-on attribute of an item: any number of its options may be chosen, each adding its price.
 */
public class Addon {
    @Expose
    private String id;
    @Expose
    private String name;
    /**
     * Stays an empty list when the JSON has no AttributeOption key, so an add-on without options
     * shows no rows.
     */
    @Expose
    @SerializedName("AttributeOption")
    private List<AttributeOption> attributeOption = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AttributeOption> getAttributeOption() {
        return attributeOption;
    }
}

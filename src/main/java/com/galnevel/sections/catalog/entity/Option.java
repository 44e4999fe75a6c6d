package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An option attribute of an item: exactly one of its options is chosen, adding its price.
 */
public class Option {
    @Expose
    private String id;
    @Expose
    private String name;
    /**
     * Stays empty when the JSON has no AttributeOption key. Then the item screen draws the header
     * but no radio button to choose.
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

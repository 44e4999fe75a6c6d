package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * The attribute option an ordered item was given; field names are the JSON keys.
 */
public class AttributeOptionsEntity extends BaseDataModel {
    private String id;
    /**
     * Snake-case names are the JSON keys; renaming a field breaks the mapping. The price stays
     * text.
     */
    private String attribute_id;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttribute_id() {
        return attribute_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}

package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * The attribute (option or add-on group) of an ordered item's choice; field names are the JSON keys.
 */
public class AttributeEntity extends BaseDataModel {
    /**
     * Fields are mapped by name, so renaming one breaks reading its JSON key.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

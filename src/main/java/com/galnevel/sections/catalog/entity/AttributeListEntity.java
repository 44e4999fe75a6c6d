/*
 * Pairs one AttributeEntity with its AttributeOptionsEntity on a BaseDataModel subclass. The
 * getters and setters just read and write the two fields, with no checks or copying.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class AttributeListEntity extends BaseDataModel {
    /**
     * Both fields start null until their setters are called.
     */
    private AttributeEntity Attribute;
    private AttributeOptionsEntity AttributeOptions;

    public AttributeEntity getAttribute() {
        return Attribute;
    }

    public void setAttribute(AttributeEntity attribute) {
        Attribute = attribute;
    }

    public AttributeOptionsEntity getAttributeOptions() {
        return AttributeOptions;
    }

    public void setAttributeOptions(AttributeOptionsEntity attributeOptions) {
        AttributeOptions = attributeOptions;
    }
}

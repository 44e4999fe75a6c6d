/*
 * Links a tax_id with one CatalogsItemEntity on a BaseDataModel subclass. The accessors read and
 * write the fields directly, and both fields start null.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class CatalogEntity extends BaseDataModel
{

    private String tax_id;
    private CatalogsItemEntity CatalogsItem;


    public CatalogsItemEntity getCatalogsItem() {
        return CatalogsItem;
    }

    public void setCatalogsItem(CatalogsItemEntity catalogsItem) {
        CatalogsItem = catalogsItem;
    }

    public String getTax_id() {
        return tax_id;
    }

    public void setTax_id(String tax_id) {
        this.tax_id = tax_id;
    }

}

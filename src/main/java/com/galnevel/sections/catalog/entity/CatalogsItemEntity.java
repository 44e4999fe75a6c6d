/*
 * Holds one row linking an item to a catalog, with its sort position, tax and location ids, and
 * deletion markers. Field names mirror the snake_case keys. Every value, even ids and flags, is a
 * String, and each accessor stores or returns it unchanged.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

public class CatalogsItemEntity extends BaseDataModel
{

    private String id;
    private String deleted_date;
    /**
     * Because sortOrder is text, ordering by it directly is lexical: "10" sorts before "9". Parse
     * it to a number to get numeric order.
     */
    private String sortOrder;
    private String item_id;
    private String location_category_id;
    private String tax_id;
    private String location_tax_id;
    /**
     * deleted and deleted_date are set separately, and neither setter updates the other.
     */
    private String deleted;
    private String catalog_id;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getDeleted_date()
    {
        return deleted_date;
    }

    public void setDeleted_date(String deleted_date)
    {
        this.deleted_date = deleted_date;
    }

    public String getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    public String getItem_id()
    {
        return item_id;
    }

    public void setItem_id(String item_id)
    {
        this.item_id = item_id;
    }

    public String getLocation_category_id()
    {
        return location_category_id;
    }

    public void setLocation_category_id(String location_category_id)
    {
        this.location_category_id = location_category_id;
    }

    public String getTax_id()
    {
        return tax_id;
    }

    public void setTax_id(String tax_id)
    {
        this.tax_id = tax_id;
    }

    public String getLocation_tax_id()
    {
        return location_tax_id;
    }

    public void setLocation_tax_id(String location_tax_id)
    {
        this.location_tax_id = location_tax_id;
    }

    public String getDeleted()
    {
        return deleted;
    }

    public void setDeleted(String deleted)
    {
        this.deleted = deleted;
    }

    public String getCatalog_id()
    {
        return catalog_id;
    }

    public void setCatalog_id(String catalog_id)
    {
        this.catalog_id = catalog_id;
    }

}

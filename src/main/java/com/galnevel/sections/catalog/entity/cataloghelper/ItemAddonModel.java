/*
 * Holds one add-on option of an item as strings, namely attribute id and name, option id, display
 * name and price, and sorts by attribute id. The fields are public and also have getters and
 * setters, so either route can change them.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

import android.support.annotation.NonNull;

public class ItemAddonModel implements Comparable<ItemAddonModel>{

    public String attribute_id = "";
    public String attribute_option_id = "";
    public String attribute_name= "";
    public String name = "";
    public String price = "";

    /**
     * The parameter order differs from the field order: attribute name comes second and option id
     * third.
     */
    public ItemAddonModel(String attribute_id,String attribute_name,String attribute_option_id,String name,String price) {
        this.attribute_id = attribute_id;
        this.attribute_option_id = attribute_option_id;
        this.name = name;
        this.price = price;
        this.attribute_name = attribute_name;
    }

    public String getAttribute_id() {
        return attribute_id;
    }

    public void setAttribute_id(String attribute_id) {
        this.attribute_id = attribute_id;
    }

    public String getAttribute_option_id() {
        return attribute_option_id;
    }

    public void setAttribute_option_id(String attribute_option_id) {
        this.attribute_option_id = attribute_option_id;
    }

    public String getAttribute_name() {
        return attribute_name;
    }

    public void setAttribute_name(String attribute_name) {
        this.attribute_name = attribute_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Orders by attribute id read as an integer, so sorting groups an attribute's options together
     * and ties return 0; a non-numeric or empty id on either side throws NumberFormatException.
     */
    @Override
    public int compareTo(@NonNull ItemAddonModel itemAddonModel) {
        if (Integer.parseInt(attribute_id) > Integer.parseInt(itemAddonModel.attribute_id)) {
            return 1;
        } else if (Integer.parseInt(attribute_id) < Integer.parseInt(itemAddonModel.attribute_id)) {
            return -1;
        } else {
            return 0;
        }
    }
}

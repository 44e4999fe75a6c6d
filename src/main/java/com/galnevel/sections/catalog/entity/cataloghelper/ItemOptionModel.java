/*
 * Holds the one option a cart line has chosen for an option attribute, keeping the attribute and
 * option ids together with the names and the price as text, all plain strings so Gson can write
 * and read them.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

/**
 * The option chosen for one option attribute of an item; at most one per attribute_id.
 */
public class ItemOptionModel {

    public String attribute_id = "";
    public String attribute_option_id = "";
    public String attribute_name = "";
    public String name = "";
    public String price = "";

    /**
     * The parameter order is not the field order: the attribute name comes second and the option
     * id third.
     */
    public ItemOptionModel(String attribute_id, String attribute_name, String attribute_option_id, String name, String price) {
        this.attribute_id = attribute_id;
        this.attribute_option_id = attribute_option_id;
        this.name = name;
        this.price = price;
        this.attribute_name = attribute_name;
    }

    public String getAttribute_name() {
        return attribute_name;
    }

    public String getName() {
        return name;
    }
}

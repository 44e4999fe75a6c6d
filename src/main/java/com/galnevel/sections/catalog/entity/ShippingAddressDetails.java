package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

/**
 * The address a past order was shipped to; field names are the JSON keys.
 */
public class ShippingAddressDetails extends BaseDataModel {
    /**
     * Snake-case names are the JSON keys. Each field stays null when the response lacks it.
     */
    private String id;
    private String name;
    private String phone;
    private String address_line_1;
    private String display_address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress_line_1() {
        return address_line_1;
    }

    public String getDisplay_address() {
        return display_address;
    }
}

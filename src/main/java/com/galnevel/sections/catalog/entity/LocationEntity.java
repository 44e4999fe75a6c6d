package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;
import com.galnevel.datamodel.entities.CurrencyDataModel;

/**
 * The location a past order was placed at, with its currency; Currency is the JSON key.
 */
public class LocationEntity extends BaseDataModel {
    private String id;
    private String name;
    /**
     * Capitalised because the field name is the JSON key; renaming it leaves the currency null.
     */
    private CurrencyDataModel Currency;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CurrencyDataModel getCurrency() {
        return Currency;
    }

    public void setCurrency(CurrencyDataModel currency) {
        Currency = currency;
    }
}

/*
 * Bundles a Catalog with its CatalogUnavailableTiming so the two can be handed around as one
 * value.
 */
package com.galnevel.sections.catalog.entity;

public class CatalogSectionData
{
    private Catalog catalog;
    private CatalogUnavailableTiming unavailableTimeData;

    public CatalogUnavailableTiming getUnavailableTimeData() {
        return unavailableTimeData;
    }

    public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
        this.unavailableTimeData = unavailableTimeData;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    /**
     * Stores both arguments as given, with no null check, so either field may be null.
     */
    public CatalogSectionData(Catalog catalog, CatalogUnavailableTiming timeData) {
        this.catalog = catalog;
        this.unavailableTimeData = timeData;
    }
}

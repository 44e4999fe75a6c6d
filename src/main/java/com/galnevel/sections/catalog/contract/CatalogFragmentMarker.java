package com.galnevel.sections.catalog.contract;

import com.galnevel.sections.catalog.common.Marker;

/**
 * Marks the screens the catalog tab can open with (CatalogFacade.createHomeFragment); the first
 * one registered becomes the catalog's target class.
 */
public interface CatalogFragmentMarker extends Marker {
}

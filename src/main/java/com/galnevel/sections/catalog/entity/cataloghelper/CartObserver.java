package com.galnevel.sections.catalog.entity.cataloghelper;

/**
 * Interface to notify the UI of cart changes.
 */
public interface CartObserver {

    /**
     * Called when the cart state changes (add, remove, update items in the cart).
     */
    void onCartChanged();
}

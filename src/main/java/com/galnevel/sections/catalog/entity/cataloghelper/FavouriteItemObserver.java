/*
 * Listener interface with one no-argument callback, onFavouriteItemChanged, for implementers to
 * handle.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

public interface FavouriteItemObserver {

  public void onFavouriteItemChanged();
}

/*
 * Callback fired when a catalog item at a list position is clicked.
 */
package com.galnevel.sections.catalog.subscription;

import com.galnevel.sections.catalog.entity.Item;

public interface ItemClickListener {
    void onItemClick(Item item, int position);
}

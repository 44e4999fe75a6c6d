/*
 * Callback fired when a catalog item at a given position is selected.
 */
package com.galnevel.sections.catalog.subscription;

import com.galnevel.sections.catalog.entity.Item;

public interface ItemSelectListener {
    void onItemSelect(Item item, int pos);
}

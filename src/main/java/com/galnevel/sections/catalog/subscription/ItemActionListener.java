/*
 * Callback for an action on a catalog item at a list position.
 */
package com.galnevel.sections.catalog.subscription;

import com.galnevel.sections.catalog.entity.Item;

public interface ItemActionListener {
    void onItemAction(Item item, int position);
}

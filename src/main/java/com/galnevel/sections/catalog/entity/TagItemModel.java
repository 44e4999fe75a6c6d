package com.galnevel.sections.catalog.entity;

import android.support.annotation.NonNull;

/**
 * A tag shown as a filter badge with its selection state; ordered by name.
 */
public class TagItemModel implements Comparable<TagItemModel> {
    private String name;
    private boolean selected;

    public TagItemModel(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Case-sensitive String order, so "Zinc" sorts before "apple". A null name throws
     * NullPointerException.
     */
    @Override
    public int compareTo(@NonNull TagItemModel other) {
        return name.compareTo(other.name);
    }
}

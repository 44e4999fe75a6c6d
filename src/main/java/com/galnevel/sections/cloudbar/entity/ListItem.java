package com.galnevel.sections.cloudbar.entity;

/**
 * One label/value row of a reserve or consume confirmation, e.g. "Price" / "50 Coins".
 */
public class ListItem {

    private final String label;
    private final String title;

    /**
     * The label is the caption and the title is the value shown beside it. Both are kept exactly
     * as given, null included.
     */
    public ListItem(String label, String title) {
        this.label = label;
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }
}

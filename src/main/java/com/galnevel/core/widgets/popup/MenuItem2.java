package com.galnevel.core.widgets.popup;

/**
 * One entry of a PopupMenu2: the id the click handler switches on, the title shown and the icon.
 */
public class MenuItem2 {

    private final int id;
    private final String title;
    private final int iconResId;

    /**
     * Immutable: the id, title and icon are fixed at construction.
     */
    public MenuItem2(int id, String title, int iconResId) {
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}

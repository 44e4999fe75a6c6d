/*
 * Wraps the menu list read from JSON, which starts as an empty list.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Data {
    @Expose
    private List<RootMenu> menus = new ArrayList<>();

    /**
     * Returns only the first menu; an empty list throws IndexOutOfBoundsException.
     */
    public RootMenu getRootMenus() {
        return menus.get(0);
    }

    public List<RootMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<RootMenu> menus) {
        this.menus = menus;
    }
}

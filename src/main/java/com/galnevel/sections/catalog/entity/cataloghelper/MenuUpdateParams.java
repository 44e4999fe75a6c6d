/*
 * Holds the settings for a catalog menu update: a veg flag string, a catalog filter, the selected
 * L1Menu, search text and a set of tags. Every field starts with a default, so a caller sets only
 * what changes. Most setters return the same object, so calls can be chained.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.L1Menu;

import java.util.HashSet;
import java.util.Set;

public class MenuUpdateParams {

    private String isVeg = "-1";
    private CatalogFacade.CatalogFilter itemsTypeToBeDisplayedInMenu = CatalogFacade.CatalogFilter.DEFAULT;
    private L1Menu l1Menu = new L1Menu();
    private String searchTerms = "";
    private Set<String> tags = new HashSet<String>();

    public String getIsVeg() {
        return isVeg;
    }

    public CatalogFacade.CatalogFilter getItemsTypeToBeDisplayedInMenu() {
        return itemsTypeToBeDisplayedInMenu;
    }

    public L1Menu getL1Menu() {
        return l1Menu;
    }

    public String getSearchTerms() {
        return searchTerms;
    }

    public Set<String> getTags() {
        return tags;
    }

    public MenuUpdateParams setIsVeg(String isVeg) {
        this.isVeg = isVeg;
        return this;
    }

    public MenuUpdateParams setItemsTypeToBeDisplayedInMenu(CatalogFacade.CatalogFilter itemsTypeToBeDisplayedInMenu) {
        this.itemsTypeToBeDisplayedInMenu = itemsTypeToBeDisplayedInMenu;
        return this;
    }

    public MenuUpdateParams setL1Menu(L1Menu l1Menu) {
        this.l1Menu = l1Menu;
        return this;
    }

    public MenuUpdateParams setSearchTerms(String searchTerms) {
        this.searchTerms = searchTerms;
        return this;
    }

    /**
     * Unlike the other setters this one returns nothing, so it cannot sit in the middle of a
     * chained call. The given set is stored as it is.
     */
    public void setTags(Set<String> tags) {
        this.tags = tags;
    }
}

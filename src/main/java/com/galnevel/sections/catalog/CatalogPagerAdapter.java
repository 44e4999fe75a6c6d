/*
 * Supplies a ViewPager with one page per top-level menu, titled with the catalog name and filled
 * by a CatalogItemListLayout using the layout style given at construction. setMenus copies the
 * caller's list into its own and tells the pager, and every page is rebuilt after each change.
 */
package com.galnevel.sections.catalog;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.L1Menu;

import java.util.ArrayList;
import java.util.List;

public class CatalogPagerAdapter extends PagerAdapter {
    private List<L1Menu> menus;
    private HolderActivity activity;
    private CatalogLayout layout;

    CatalogPagerAdapter(HolderActivity context, CatalogLayout layout) {
        this.activity = context;
        this.layout = layout;
        menus = new ArrayList<L1Menu>();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new list view is built each time a page is instantiated and is never reused after
        // destroyItem removes it.
        CatalogItemListLayout catalogItemListLayout = new CatalogItemListLayout(activity, null);

        catalogItemListLayout
                .setLayout(layout)
                .setMenu(menus.get(position))
                .populate();
        container.addView(catalogItemListLayout, 0);
        return catalogItemListLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and rebuild every page after
        // notifyDataSetChanged, so pages always match the latest menus.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position).getCatalog().getName();
    }

    /**
     * Matches catalog names without regard to case and returns the first match, or -1 when no menu
     * has that name.
     */
    public int findPositionByName(String page_tag) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getCatalog().getName().equalsIgnoreCase(page_tag)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both null and an empty list clear the pages, and the pager is told of the change in
     * either case.
     */
    public void setMenus(List<L1Menu> menus) {
        this.menus.clear();
        if (menus != null) {
            if (menus.size() == 0) {
                notifyDataSetChanged();
                return;
            }
            this.menus.addAll(menus);
        }
        notifyDataSetChanged();
    }
}

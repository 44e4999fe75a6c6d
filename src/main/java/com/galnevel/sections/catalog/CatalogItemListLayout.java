/*
 * Vertical list of catalog items for one menu, backed by a CatalogAdapter created in the
 * constructor and configured through chained setters. setMenu forwards the current layout to the
 * adapter, so setLayout should come first. populate then inflates the list, passes the menu's
 * header image, catalog name and description to the adapter, and attaches it. populate needs a
 * menu to have been set.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.viewholder.CatalogAdapter;

public class CatalogItemListLayout extends RelativeLayout {

    /**
     * NO_IMAGE is used until setLayout is called.
     */
    private CatalogLayout layout = CatalogLayout.NO_IMAGE;
    private L1Menu menu;
    private HolderActivity activity;
    private CatalogAdapter adapter;


    public CatalogItemListLayout(Context context) {
        this(context, null);
    }

    public CatalogItemListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be a HolderActivity; the adapter exists from here on, before any menu
        // is set.
        activity = (HolderActivity) context;
        adapter = new CatalogAdapter(activity);

    }

    RecyclerView recyclerView;

    public void refresh() {
        // Only switches the adapter to small images; it does not re-inflate or re-read the menu.
        adapter.enableSmallImages();

    }

    public CatalogItemListLayout setLayout(CatalogLayout layout) {
        this.layout = layout;
        return this;
    }

    public CatalogItemListLayout setMenu(L1Menu menu) {
        this.menu = menu;
        if (adapter != null) {
            adapter.setLayout(layout);
            adapter.setMenu(menu);
        }
        return this;
    }

    public void populate() {
        LayoutInflater.from(activity).inflate(R.layout.catalogue_item_list_fragment_layout, this, true);
        recyclerView = ((RecyclerView) findViewById(R.id.l2CatalogueItemList));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The layout is pushed again here, so a setLayout made after setMenu still takes effect.
        adapter.setLayout(layout);
        String menuImageUrl = "";
        // The first photo's large image becomes the header; with no photos an empty string is
        // passed.
        if (menu.getPhoto().size() > 0) {
            menuImageUrl = menu.getPhoto().get(0).getLargeImg();
        }
        adapter.setHeaderDescription(menuImageUrl);
        adapter.setSearchKey(menu.getCatalog().getName());
        adapter.setTitle(menu.getCatalog().getDescription());


        recyclerView.setAdapter(adapter);

    }
}

/*
 * Builds the cells of a one-row bottom tab grid. Each cell shows a tab's image, loaded through
 * Glide, and the tab's name, and is sized to a fifth of the display width. The icon and title take
 * the bottom bar theme's selected colours when the tab's id matches the tab the hosting
 * HolderActivity reports as current, and the normal colours otherwise. getView reuses convertView
 * through a Holder kept as the view tag. It also compares the pager's current item with the last
 * one it saw, to decide whether the first cell's image and text can be left as they are.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class BottomSingleRowAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HomeTabData> tabs;
    /**
     * Both widths are a fifth of the display width; only tabWidth is applied to cells.
     */
    private int tabWidth, tabWidthAlt;
    private BottomSingleRowPagerWithGridFragment fragment;
    /**
     * Overwritten on every getView call, so these hold only the cell bound most recently.
     */
    private Holder holder;
    private View recycledView;
    /**
     * Carried across getView calls: lastPosition is the pager item seen last, and sameTab says
     * whether the current call is on that same item.
     */
    private boolean sameTab = false;
    private int lastPosition = 0;

    public BottomSingleRowAdapter(Context context, ArrayList<HomeTabData> tabs, BottomSingleRowPagerWithGridFragment fragment) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.tabs = tabs;
        this.fragment = fragment;

        // The context must be an Activity, because it is cast to reach the window manager.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // For example, a 1080 px wide display gives cells 216 px wide.
        tabWidth = display.getWidth() / 5;
        tabWidthAlt = display.getWidth() / 5;
    }

    public int getCount() {
        return tabs.size();
    }

    public Object getItem(int position) {
        return tabs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup arg2) {

        recycledView = convertView;

        // Any change of pager item clears sameTab and records the new item, so content is reloaded
        // on the first call after a page change.
        if (fragment.pager.getCurrentItem() == lastPosition) {
            sameTab = true;
        } else {
            lastPosition = fragment.pager.getCurrentItem();
            sameTab = false;
        }
        if (recycledView == null) {
            // A freshly inflated cell has no content yet, so it must always be filled.
            sameTab = false;
            recycledView = inflater.inflate(R.layout.home_screen_sliding_tabs_page_gridview_item, arg2, false);
            holder = new Holder();
            holder.icon = (ImageView) recycledView.findViewById(R.id.ImageView_tabButton);
            holder.title = (TextView) recycledView.findViewById(R.id.TextView_tabButtonTitle);
            recycledView.setTag(holder);
        } else {
            holder = (Holder) recycledView.getTag();
        }

        BottomBarThemeModel bottomBarThemeModel = ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getBottomBarTheme();

        // The layout params come from inflating against the parent, and the width is forced to
        // tabWidth on every bind.
        ViewGroup.LayoutParams params = recycledView.getLayoutParams();
        params.width = tabWidth;
        recycledView.setLayoutParams(params);
        recycledView.setPadding(2, 0, 0, 2);
        HomeTabData tab = tabs.get(position);
        // Content is skipped only for cell 0 on a reused view while the pager item is unchanged.
        // For example, with the page still 0, rebinding cell 0 keeps its image and title, but the
        // tint below is still applied.
        if (!sameTab || position != 0) {
            holder.tabId = tab.get_id();

            String imageUrl = tab.getTab_logo_selected_image();

            com.bumptech.glide.Glide.with(context).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.icon);

            holder.title.setText(tab.getTabCustomName());

        }

        // The fragment's activity must be a HolderActivity; the ids are compared ignoring case.
        HomeTabData selectedTab = ((HolderActivity) fragment.getActivity()).getHomeTabData();

        if (tab != null && tab.get_id() != null && tab.get_id().equalsIgnoreCase(selectedTab.get_id())) {
            Utility.setBottomTextStyles(holder.title, bottomBarThemeModel.getFont(), bottomBarThemeModel.getSelectediconcolor(), bottomBarThemeModel.getText_size());
            // Theme colours are stored without the leading '#', which is added here before
            // Color.parseColor.
            holder.icon.setColorFilter(Color.parseColor("#" + bottomBarThemeModel.getSelectediconcolor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            Utility.setBottomTextStyles(holder.title, bottomBarThemeModel.getFont(), bottomBarThemeModel.getText_color(), bottomBarThemeModel.getText_size());
            holder.icon.setColorFilter(Color.parseColor("#" + bottomBarThemeModel.getIconcolor()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        return recycledView;
    }

    /**
     * Views and id of one cell, kept as the view's tag so that recycled views skip findViewById.
     */
    public class Holder {
        public TextView title;
        public ImageView icon;
        public String tabId;
    }

}

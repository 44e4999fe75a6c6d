/*
 * Shows the home tabs as grid cells, each with the tab's selected-state icon and its custom name.
 * getView inflates a cell only when no recycled view is offered, and keeps that cell's icon and
 * title views in a ViewHolder stored as the view's tag. It then fills the cell from the tab at
 * that position. When a theme model is given, every bind tints the icon and styles the title with
 * it. The list passed in is kept as given, and positions double as item ids.
 */
package com.galnevel.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.MoreScreenThemeModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * Cells of the "More" screen's grid: each home tab's icon and name, tinted and styled by the more
 * screen theme (colours are hex without "#").
 */
public class HomeTabGridAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<HomeTabData> tabs;
    private final MoreScreenThemeModel themeModel;

    public HomeTabGridAdapter(Context context, ArrayList<HomeTabData> tabs, MoreScreenThemeModel themeModel) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 and the other methods never meet
        // a null list.
        this.tabs = tabs != null ? tabs : new ArrayList<HomeTabData>();
        this.themeModel = themeModel;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions only, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating only when there is no recycled view, and keeping the found views in the tag,
        // lets later binds skip both inflation and the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_home_tab_grid, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.ImageView_tabButton);
            holder.titleView = (TextView) convertView.findViewById(R.id.TextView_tabButtonTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeTabData tabData = tabs.get(position);
        // Glide ties the request to the recycled ImageView and replaces any earlier request on it,
        // so a reused cell does not end up showing the previous tab's icon. The placeholder shows
        // until the image arrives, and DiskCacheStrategy.ALL caches it on disk.
        Glide.with(context).load(tabData.getTab_logo_selected_image())
                .apply(new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.iconView);
        holder.titleView.setText(tabData.getTabCustomName());
        // Without a theme the cell keeps the layout's own icon colour and text style. The theme is
        // fixed per adapter, so either every cell is styled or none is.
        if (themeModel != null) {
            // The stored colour has no leading "#", so "FF5722" becomes "#FF5722" for
            // Color.parseColor, which throws IllegalArgumentException on a malformed value.
            // SRC_ATOP paints the colour only over the icon's opaque pixels, keeping its shape.
            holder.iconView.setColorFilter(Color.parseColor("#" + themeModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
            Utility.setBottomTextStyles(holder.titleView, themeModel.getFont(), themeModel.getText_color(), themeModel.getText_size());
        }
        return convertView;
    }

    /**
     * Holds one cell's views between binds so they are looked up only once per inflated cell.
     */
    private static class ViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }
}

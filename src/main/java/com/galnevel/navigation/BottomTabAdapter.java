/*
 * Supplies the tab cells of one grid page in the bottom navigation, one cell per HomeTabData.
 * getView recycles cells through TabViewHolder tags, loads each tab's icon with Glide, tints icon
 * and title with the bottom-bar theme and sizes each cell from the display width. The highlighted
 * cell comes from the static PagerWithGridFragment.itemIndex and pageIndex, which the owning
 * fragments change before calling notifyDataSetChanged. State kept between getView calls
 * (lastPage, pageUnchanged, forceRebind) decides whether a cell is fully rebound or only
 * recolored.
 */
package com.galnevel.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class BottomTabAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private View rowView;
    private TabViewHolder viewHolder;
    ArrayList<HomeTabData> tabs;
    private Context context;
    /**
     * These persist across getView calls: lastPage holds the pager page seen by the previous call,
     * and pageUnchanged records whether the current call sees that same page.
     */
    private boolean pageUnchanged = false;
    private int lastPage = 0;
    //tabWidth and tabHeight are each a fifth of the display width
    private int tabWidth;
    private int tabHeight;
    /**
     * Set by TabGridFragment after a click so that the next getView call rebinds even position 0
     * on an unchanged page; that call clears it again.
     */
    public boolean forceRebind=false;
    private PagerWithGridFragment pagerFragment;

    /**
     * The context must be an Activity, because the display width is read through that cast.
     */
    public BottomTabAdapter(Context context, ArrayList<HomeTabData> items, PagerWithGridFragment pagerFragment) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.tabs = items;
        this.pagerFragment = pagerFragment;
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        tabWidth = display.getWidth() / 5;
        tabHeight = display.getWidth() / 5;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        rowView = convertView;
        BottomBarThemeModel themeModel = ((MyGalneVelApplication) context.getApplicationContext())
                .getThemeConfig().getBottomBarTheme();
        // Example: with lastPage 0 and the pager moved to page 1, the first call sets lastPage to
        // 1 and rebinds; later calls while page 1 stays current see pageUnchanged true.
        if(pagerFragment.pager.getCurrentItem()==lastPage){
            pageUnchanged = true;
        }else{
            lastPage = pagerFragment.pager.getCurrentItem();
            pageUnchanged = false;
        }
        // A freshly inflated cell holds no data yet, so pageUnchanged is cleared to guarantee it
        // is bound below.
        if (rowView == null) {
            pageUnchanged = false;
            rowView = inflater.inflate(R.layout.bottom_two_row_item, parent, false);
            // configure viewHolder
            viewHolder = new TabViewHolder();
            viewHolder.iconView = (ImageView) rowView
                    .findViewById(R.id.ImageView_tabButton);

            viewHolder.titleView = (TextView) rowView
                    .findViewById(R.id.TextView_tabButtonTitle);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (TabViewHolder) rowView.getTag();
        }

        // Only position 0 on a recycled cell while the page is unchanged skips this block, which
        // avoids reloading its icon; every other case reloads icon, title, colors and size.
        if(!pageUnchanged || position!=0 || forceRebind){
            forceRebind = false;
            // fill data
            HomeTabData tabData = tabs.get(position);
            String imageurl = Utility.getCenterCropImageURL(tabData.getTab_logo_selected_image(),300,140,20);
            Glide.with(context).load(imageurl)
                    .apply(new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.iconView);

            viewHolder.titleView.setText(tabData.getTabCustomName());
            rowView.setPadding(5,0,5,5);
            // Theme colors are hex digits without '#'; Color.parseColor throws
            // IllegalArgumentException on a malformed value, and Float.parseFloat below throws
            // NumberFormatException on a non-numeric text size.
            viewHolder.iconView.setColorFilter( Color.parseColor("#" + themeModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
            viewHolder.titleView.setTextColor(Color.parseColor("#" + themeModel.getIconcolor()));
            viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(themeModel.getText_size()));
            // Cells are 30 px smaller than a tab slot each way: a 1080 px wide display gives 216 -
            // 30 = 186 px square cells.
            rowView.setLayoutParams(new AbsListView.LayoutParams(tabWidth - 30, tabHeight - 30));


            rowView.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.parseColor("#" + themeModel.getBackground_color()), 0, 0));
        }
        // Runs on every call, rebound or not, so the highlight always follows the static
        // selection: a cell gets the selected color only when both its position and the pager's
        // current page match.
        if (position == PagerWithGridFragment.itemIndex && pagerFragment.getCurrentPosition()==PagerWithGridFragment.pageIndex ) {
            rowView.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.parseColor("#" + themeModel.getSelectediconcolor()), 0, 0));
        }else {
            rowView.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, Color.parseColor("#" + themeModel.getBackground_color()), 0, 0));
        }

        return rowView;

    }


    /**
     * Kept in each cell's tag so recycled cells skip the findViewById lookups.
     */
    public class TabViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }

}

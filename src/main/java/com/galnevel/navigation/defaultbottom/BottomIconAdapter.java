/*
 * Adapter for the default bottom icon strip's RecyclerView. It holds its own copy of the tabs
 * given through setTabs. For each row it binds the title and icon, tinting them with the selected
 * colours when the tab's id matches the activity's current tab. The entry with feature id "1000"
 * gets a built-in icon and the title "More". Taps are passed to tabListener.restoreState as a
 * Bundle holding the tab under "HOME_TAB_DATA". selectFirstTab and selectTabById tell the activity
 * about the choice and then redraw every row, so the tints follow the new selection.
 */
package com.galnevel.navigation.defaultbottom;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.navigation.contract.StateRestorer;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class BottomIconAdapter extends RecyclerView.Adapter {
    /**
     * Final list, refilled in place by setTabs rather than replaced.
     */
    private final ArrayList<HomeTabData> tabs = new ArrayList<>();
    private HomeTabData selectedTab = null;
    /**
     * While this is null, taps on icons are ignored.
     */
    private StateRestorer tabListener;
    private HolderActivity activity;

    BottomIconAdapter(HolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((IconViewHolder) holder, position);
    }

    public void setTabListener(StateRestorer listener) {
        this.tabListener = listener;
    }

    /**
     * The given list is copied into tabs, and null leaves the strip empty. No change notification
     * is sent, so the caller must set tabs before attaching the adapter or redraw it afterwards.
     */
    public void setTabs(List<HomeTabData> list) {
        tabs.clear();
        if (list != null) {
            tabs.addAll(list);
        }
    }

    public IconViewHolder createTabHolder(ViewGroup parent, int viewType) {


        View tabView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_bottomsheet_navigation_icon_container, parent, false);
        IconViewHolder holder = new IconViewHolder(tabView);
        // One listener per holder reads the position at click time, so it stays correct when the
        // holder is reused for another row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int tabPosition = holder.getAdapterPosition();

                // getAdapterPosition returns NO_POSITION (-1) while the holder has no bound
                // position, and such taps are dropped.
                if (tabPosition < 0) {
                    return;
                }
                final HomeTabData tab = getTab(tabPosition);

                if (tabListener != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("HOME_TAB_DATA", tab);
                    tabListener.restoreState(bundle);
                }
            }
        });
        return holder;
    }

    public HomeTabData getTab(int tabPosition) {
        return tabs.get(tabPosition);
    }

    public void bindTab(IconViewHolder holder, int position) {

        BottomBarThemeModel model =
                ((MyGalneVelApplication) holder.itemView.getContext().getApplicationContext()).getThemeConfig()
                        .getBottomBarTheme();

        HomeTabData tab = getTab(position);
        // The name must be non-null because of trim(); the "More" placeholder has an empty name,
        // and that entry's title is replaced further down.
        holder.title.setText(tab.getTabCustomName().trim());
        HomeTabData selectedTab = activity.getHomeTabData();

        // The current tab and its id must be non-null; a row with a null id, such as "More",
        // simply never matches.
        if (selectedTab.get_id().equalsIgnoreCase(tab.get_id())) {
            Utility.setBottomTextStyles(holder.title, model.getFont(), model.getSelectediconcolor(),
                    model.getText_size());
            holder.icon.setColorFilter(Color.parseColor("#" + model.getSelectediconcolor()),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            Utility.setBottomTextStyles(holder.title, model.getFont(), model.getText_color(),
                    model.getText_size());
            holder.icon.setColorFilter(Color.parseColor("#" + model.getIconcolor()),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);

        }

        // Feature id 1000 is the "More" entry
        if (tab.getFeatureId().equalsIgnoreCase("1000")) {


            // The selected or normal tint set above is overridden with the normal icon colour, so
            // "More" is never shown as selected.
            holder.icon.setImageDrawable(ContextCompat.getDrawable(holder.icon.getContext(), R.drawable.ic_more_horiz_black_24dp));
            holder.icon.setColorFilter(Color.parseColor("#" + model.getIconcolor()),
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.title.setText("More");
        } else {
            // The placeholder shown while loading depends on the feature id: "-2" gets the
            // location icon, and any other id gets the info icon.
            com.bumptech.glide.Glide.with(holder.itemView)
                    .load(tab.getTab_logo_selected_image())
                    .apply(new RequestOptions().placeholder(tab.getFeatureId().equalsIgnoreCase("-2") ?
                            R.drawable.icon_location : R.drawable.icon_info).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.icon);
        }

        onViewBound(holder.itemView);
    }

    private void onViewBound(View view) {


    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * Throws if the strip is empty, since it reads index 0 unchecked.
     */
    public void selectFirstTab() {

        HomeTabData tab = getTab(0);
        activity.onHomeTabSelected(tab);
        notifyDataSetChanged();
    }

    /**
     * tabId is turned into text for comparison, so 12 matches an id of "12" in any case. On the
     * first match the activity is told, the redraw is posted to run later, and the loop ends.
     */
    public void selectTabById(final int tabId) {
        final int tabCount = tabs.size();

        for (int i = 0; i < tabCount; i++) {
            HomeTabData tab = tabs.get(i);
            if (tab.get_id() != null && tab.get_id().equalsIgnoreCase(tabId + "")) {
                activity.onHomeTabSelected(tab);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
                return;
            }
            AppLogger.info("DefaultOriginalIconContainerAdapter", "setCurrentPositionByTabId: ");
        }
        // When no tab matches, the rows are still redrawn at once, so tints follow whatever the
        // activity currently holds.
        notifyDataSetChanged();
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public IconViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.TextView_tabButtonTitle);
            icon = (ImageView) itemView.findViewById(R.id.ImageView_tabButton);
        }
    }
}

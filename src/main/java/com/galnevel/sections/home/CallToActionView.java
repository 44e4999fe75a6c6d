/*
 * Builds the home tab's call-to-action area from the items in AppTabActionData, as either a
 * two-column staggered RecyclerView or a plain container filled with button views. The constructor
 * reads the invert-theme flag from stored app settings before it inflates anything, so every
 * button and view holder gets the same colour choice. A tap follows one route in both modes: it
 * may record a pending section name in CatalogFacade, posts an open-section message carrying the
 * target HomeTabData to the HolderActivity handler, then selects that tab in the activity's
 * navigation controller. The item list is read once, at construction.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.widgets.SpacingItemDecoration;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.AppTabActionItem;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view that shows the call-to-action buttons of the home tab
 */
public class CallToActionView extends RelativeLayout {

    private ViewGroup ctaContainer;
    private Context context;
    private HomeTabData homeTab;
    private List<AppTabActionItem> actionItems;

    private AppTabActionData actionData;
    private FragmentManager fragmentManager;
    private boolean invertCtaTheme;
    private CtaAdapter adapter;
    private Timer timer = null;

    private static int refreshIntervalMs=60000;

    /**
     * Overwritten in inflateViews from the activity's CTA layout type; it ends up true only when
     * that type is 2.
     */
    private boolean isGridLayout = true;
    private LayoutInflater inflater;

    public CallToActionView(Context context, AppTabActionData actionData,
                            FragmentManager fragmentManager, HomeTabData homeTab) {
        super(context);
        this.actionData = actionData;
        this.fragmentManager = fragmentManager;
        this.homeTab = homeTab;
        this.context = context;

        // The non-grid path walks this list directly, while the grid adapter copies it into its
        // own ArrayList.
        this.actionItems = actionData.getApptabAction();
        // Must run before inflateViews, which hands invertCtaTheme to every button view and to the
        // adapter.
        loadInvertCtaTheme();
        inflateViews();
    }

    private void loadInvertCtaTheme(){
        JSONObject appSettings;
        String object = "";
        object = Utility.getAppPrefDataString(context, "MobappSetting");

        // If the stored settings are not valid JSON, the exception is printed and invertCtaTheme
        // keeps its default of false, so the normal theme is used.
        try {
            appSettings = new JSONObject(object);
            // Only the string "1", in any case, turns inversion on; a missing key falls back to
            // "0", and a value such as "0" or "true" also gives false.
            invertCtaTheme = appSettings.optString("invert_call_to_action_theme", "0").equalsIgnoreCase("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void inflateViews() {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as root attaches the layout to this RelativeLayout and returns
        // the root, so view is this view and the stub lookups below search the inflated layout.
        View view = inflater.inflate(R.layout.layout_call_to_action, this);
        // A layout type of 2 selects the grid and any other value the plain list; the cast
        // requires the view's context to be a HolderActivity.
        isGridLayout = ((HolderActivity) view.getContext()).getMobAppSettings().getCTALayoutType() == 2;
        // The infinite stub replaces both the grid and the normal stubs, but isGridLayout is still
        // set from the layout type, so the casts below need its cta_button_container to match that
        // mode.
        if(((MyGalneVelApplication) context.getApplicationContext()).isInfiniteLayout()){
            ViewStub stub = (ViewStub) view.findViewById(R.id.stub_infinite);
            stub.inflate();
        }
        else {
            ViewStub stub = isGridLayout ?
                    (ViewStub) view.findViewById(R.id.stub_grid)
                    : (ViewStub) view.findViewById(R.id.stub_normal);
            stub.inflate();
        }
        // Whichever stub was inflated must supply a view with id cta_button_container; grid mode
        // casts it to RecyclerView and the other mode to ViewGroup.
        if(isGridLayout){
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cta_button_container);
            // Two vertically scrolling columns; items whose view type is 1 are later switched to
            // span both columns.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CtaAdapter(actionItems, invertCtaTheme);
            recyclerView.addItemDecoration(new SpacingItemDecoration(2));
            recyclerView.setAdapter(adapter);
        } else {
            ctaContainer = (ViewGroup) view.findViewById(R.id.cta_button_container);
            // Clears anything the stub layout placed in the container, so only the generated
            // buttons remain.
            ctaContainer.removeAllViews();
            addCtaButtons();
        }

    }

    /**
     * Adds one view per action item in list order, so an empty list leaves the container empty.
     * Each item's HomeTabData is resolved by apptab id while the buttons are built, and the click
     * listeners capture that tab object.
     */
    private void addCtaButtons() {
        for (int counter = 0; counter < actionItems.size(); counter++) {
            final AppTabActionItem item = actionItems.get(counter);
            // A link id of -1 marks a plain section button, anything else a link button. A
            // non-numeric id throws NumberFormatException and stops the whole loop.
            int linkId = Integer.parseInt(item.getLink_id());
            // Resolved once, during building: the section branch reads its name and logo right
            // away, while the link branch only sends the tab when the button is clicked.
            final HomeTabData tab = HomeTabNavigator.getHomeTab(item.getApptab_id());
            // send pending section name
            // highlight the home tab
            if( linkId != -1)
            {
                // Link buttons take their content from the item itself.
                final CtaItemView ctaView = new CtaItemView(context, invertCtaTheme, item);
                ctaView.getClickView().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The pending section name is set before the navigation message so the
                        // target tab can read it.
                        CatalogFacade.setPendingSectionName(item.getName());

                        sendHomeTabMessage(tab, ((HolderActivity) context));
                        ((HolderActivity) context).navigationController.selectNavigatorItem(item.getApptab_id());
                    }
                });
                ctaContainer.addView(ctaView);
            }
            else
            {
                // Section buttons take their label and selected-state logo from the resolved tab
                // rather than from the item.
                final CtaSectionButtonView sectionButtonView = new CtaSectionButtonView(context, invertCtaTheme,
                        tab.getTabCustomName(), tab.getTab_logo_selected_image());
                sectionButtonView.getClickView().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Section buttons ask for a cleared back stack; link buttons leave the
                        // stack as is.
                        tab.setClearStack(true);
                        sendHomeTabMessage(tab, ((HolderActivity) context));
                        ((HolderActivity) context).navigationController.selectNavigatorItem(item.getApptab_id());
                    }
                });

                ctaContainer.addView(sectionButtonView);
            }
        }
    }


    /**
     * Wraps the tab in a Bundle under the key HOME_TAB_DATA and tags the message with arg1
     * ACTION_OPEN_SECTION_FRAGMENT_NEW. Handler.sendMessage only enqueues the message, so the
     * section opens after the click handler has returned and after the navigator item is selected.
     */
    private static void sendHomeTabMessage(HomeTabData tabData, HolderActivity activity) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        Bundle args = new Bundle();
        args.putParcelable("HOME_TAB_DATA", tabData);
        message.obj = args;
        activity.handler.sendMessage(message);
    }

    /**
     * Adapter over a private copy of the items, so a null list gives an empty grid. View type 0 is
     * a half-width cell and type 1 a full-width row, chosen from the item's getCtaFullWidth.
     */
    private static class CtaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<AppTabActionItem> items = new ArrayList<>();
        boolean inverted;

        CtaAdapter(List<AppTabActionItem> updatedItems, boolean inverted) {
            this.inverted = inverted;
            if(updatedItems != null) {
                items.addAll(updatedItems);
            }
        }

        /**
         * Chooses the layout and holder class by view type, sets the column span once the view is
         * about to be drawn, and attaches a click listener. The listener reads the holder's
         * adapter position on every tap rather than capturing it here, because holders are
         * recycled across items.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView;
            if (viewType == 0) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_cta_grid, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_cta_grid_full, parent, false);
            }

            // A pre-draw listener that lets full-width items span both columns
            final View finalItemView = itemView;
            itemView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewGroup.LayoutParams layoutParams = finalItemView.getLayoutParams();
                            // When the params are of any other type the span change is skipped,
                            // but the listener is still removed below.
                            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                                StaggeredGridLayoutManager.LayoutParams params =
                                        (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                                switch (viewType) {
                                    case 0:
                                        params.setFullSpan(false);
                                        break;
                                    case 1:
                                        params.setFullSpan(true);
                                        break;
                                }
                                finalItemView.setLayoutParams(params);

                                RecyclerView recyclerView = (RecyclerView) parent;
                                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                                // Changing a span after layout can leave items in stale columns;
                                // invalidating span assignments makes the manager recompute them.
                                layoutManager.invalidateSpanAssignments();
                            }

                            // Removed after the first pass, so the span is set once per created
                            // view rather than on every frame; returning true lets that draw go
                            // ahead.
                            finalItemView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });

            final RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                holder = new CtaGridViewHolder(itemView, inverted);
            } else {
                holder = new CtaFullWidthViewHolder(itemView, inverted);
            }
            holder.itemView
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int adaptePos = holder.getAdapterPosition();
                            AppTabActionItem item = getItem(adaptePos);
                            HomeTabData tab = HomeTabNavigator.getHomeTab(item.getApptab_id());
                            int linkId = Integer.parseInt(item.getLink_id());
                            // Unlike the non-grid path, only ids above 0 set a pending section
                            // name, so 0 and -1 both navigate without one.
                            if(linkId > 0){
                                CatalogFacade.setPendingSectionName(item.getName());
                            }

                            // Uses the item view's context as the activity; the holder
                            // constructors also cast that same context to HolderActivity.
                            sendHomeTabMessage(tab, ((HolderActivity) finalItemView.getContext()));

                            ((HolderActivity) v.getContext()).navigationController.selectNavigatorItem(item.getApptab_id());
                        }
                    });

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppTabActionItem item = getItem(position);
            HomeTabData tab = HomeTabNavigator.getHomeTab(item.getApptab_id());
            if(holder instanceof CtaGridViewHolder)
            {
                CtaGridViewHolder gridViewHolder = (CtaGridViewHolder)holder;
                // Glide loads the icon with the ALL disk cache strategy.
                Glide.with(gridViewHolder.icon).load(item.getIcon()).apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(gridViewHolder.icon);
                gridViewHolder.title.setText(tab.getTabCustomName());
                gridViewHolder.overlay.setVisibility(item.isShowLabel() ? View.VISIBLE : View.GONE);
            }
            else
            {
                CtaFullWidthViewHolder fullWidthViewHolder = (CtaFullWidthViewHolder)holder;
                Glide.with(fullWidthViewHolder.icon).load(item.getIcon()).apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(fullWidthViewHolder.icon);
                fullWidthViewHolder.title.setText(tab.getTabCustomName());
                fullWidthViewHolder.overlay.setVisibility(item.isShowLabel() ? View.VISIBLE : View.GONE);
            }

        }

        private AppTabActionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // For example, an item whose getCtaFullWidth is true gives type 1, which inflates
            // row_item_cta_grid_full and gets a full span.
            AppTabActionItem item = items.get(position);
            if (item.getCtaFullWidth()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Half-width cell: without inversion the title uses the activity's text colour over an overlay
     * in its background colour, and inversion swaps the two.
     */
    private static class CtaGridViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RelativeLayout overlay;
        boolean inverted;

        public CtaGridViewHolder(View itemView, boolean inverted) {
            super(itemView);

            this.icon = (ImageView) itemView.findViewById(R.id.cta_image);
            this.overlay = (RelativeLayout) itemView.findViewById(R.id.cta_overlay);
            this.title = (TextView) itemView.findViewById(R.id.cta_title);

            int backgroundColor = ((HolderActivity) itemView.getContext()).getBackgroundColor();
            int textColorAccent = ((HolderActivity) itemView.getContext()).getTextColor();
            this.inverted = inverted;

            title.setTextColor(inverted? backgroundColor: textColorAccent);
            overlay.setBackgroundColor(inverted? textColorAccent: backgroundColor);
        }
    }

    /**
     * Full-width row with the opposite mapping to the grid cell: without inversion the title takes
     * the background colour over an overlay in the text colour, and inversion swaps them back.
     */
    private static class CtaFullWidthViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RelativeLayout overlay;
        boolean inverted;

        public CtaFullWidthViewHolder(View itemView, boolean inverted) {
            super(itemView);

            this.icon = (ImageView) itemView.findViewById(R.id.cta_image);
            this.title = (TextView) itemView.findViewById(R.id.cta_title);
            this.overlay = (RelativeLayout) itemView.findViewById(R.id.cta_overlay);

            int backgroundColor = ((HolderActivity) itemView.getContext()).getBackgroundColor();
            int textColorAccent = ((HolderActivity) itemView.getContext()).getTextColor();
            this.inverted = inverted;

            title.setTextColor(inverted? textColorAccent: backgroundColor);
            overlay.setBackgroundColor(inverted? backgroundColor: textColorAccent);
        }
    }

}

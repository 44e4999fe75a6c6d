/*
 * Shows one category's rewards as a list and routes a tap either to the reward detail screen or to
 * a dialog of outlets. onCreate resolves the category from the arguments, falling back to an index
 * into the section data. onCreateView reads the location-based setting, copies the rewards into a
 * list, resolves the theme colours once and hands them all to a RewardAdapter. The adapter's click
 * listener calls back into onRewardSelected, which branches on the locationBased flag. openReward
 * builds a bundle with UiCommandBuilder and posts it as a Message to the activity's handler.
 */
package com.galnevel.sections.cloudbar;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.widgets.SpacingItemDecoration;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.cloudbar.entity.CloudBarData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewards of one bar category. It is opened from the category grid with the section data
 * ("bundle_urbar_data"), the chosen category ("bundle_urbar_category_data") and its index
 * ("bundle_urbar_category_position"), so nothing is fetched again. A tap opens the reward's detail
 * screen in location-based mode, and otherwise the outlets that offer the reward.
 */
public class CloudBarCategoryFragment extends TopBarScreen {

    /**
     * Tab data from the arguments; openReward clones it, while the locations dialog receives it as
     * is.
     */
    private HomeTabData homeTabData;
    private CategoryData category;
    /**
     * Set in onCreateView from the app settings and read on each tap in onRewardSelected.
     */
    private boolean locationBased;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, homeTabData and category stay null, and the screen shows no title and
        // the empty text.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            category = getArguments().getParcelable("bundle_urbar_category_data");
            CloudBarData cloudBarData = getArguments().getParcelable("bundle_urbar_data");
            // Defaults to 0 when the index is absent.
            int position = getArguments().getInt("bundle_urbar_category_position", 0);
            // The index picks the category from the section data when the category itself was
            // not passed.
            if (category == null && cloudBarData != null && cloudBarData.getCategory() != null
                    && position < cloudBarData.getCategory().size()) {
                category = cloudBarData.getCategory().get(position);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloudbar_category_rewards, container, false);
        // Read on every view creation, so a changed setting takes effect the next time the view is
        // built.
        locationBased = mActivity.getMobAppSettings().isLocationBasedCloudBar();

        TextView titleView = (TextView) rootView.findViewById(R.id.cloudbar_category_selected_title);
        TextView emptyView = (TextView) rootView.findViewById(R.id.tvNoData);
        RecyclerView itemList = (RecyclerView) rootView.findViewById(R.id.cloudbar_category_item_list);

        titleView.setTextColor(mActivity.getTextColor());
        titleView.setBackgroundColor(mActivity.getBackgroundColor());
        // The title stays empty when either the category or its inner record is missing.
        if (category != null && category.getUrbarCategory() != null) {
            titleView.setText(category.getUrbarCategory().getName());
        }

        // A fresh list that the adapter holds; a missing category or reward list gives an empty
        // one.
        List<Reward> rewards = new ArrayList<>();
        if (category != null && category.getReward() != null) {
            rewards.addAll(category.getReward());
        }
        emptyView.setVisibility(rewards.isEmpty() ? View.VISIBLE : View.GONE);

        // Theme colours are stored without the leading '#'.
        int textColor = Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color());
        int backgroundColor = Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getBackground_color());
        // Shown under the price on every row.
        String currencyLabel = app.getMobAppSettings().getWalletMoneyLabel();

        itemList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        itemList.addItemDecoration(new SpacingItemDecoration(8));
        // Colours and the label are resolved once here and passed in, rather than looked up for
        // each row.
        itemList.setAdapter(new RewardAdapter(rewards, textColor, backgroundColor, currencyLabel));
        return rootView;
    }

    private void onRewardSelected(Reward reward) {
        // In location-based mode the reward opens straight away. Otherwise the outlets dialog is
        // shown in the child fragment manager, with the tab data and category passed along.
        if (locationBased) {
            openReward(reward);
        } else {
            RewardLocationsDialog.show(getChildFragmentManager(), reward, homeTabData, "", category);
        }
    }

    /**
     * Opens RewardDetailFragment through handler code 2002 with the reward and its category.
     */
    private void openReward(Reward reward) {
        // arg1 carries the action code the activity's handler dispatches on; obj carries the
        // bundle built below.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        UiCommandBuilder builder = new UiCommandBuilder();
        try {
            // The clone, not the fragment's own tab data, is given to the builder, and it also
            // supplies the top bar title.
            HomeTabData homeTabClone = homeTabData.clone();
            builder.setHomeTabData(homeTabClone)
                    .showTopBarRightIcon()
                    .setTopBarTitle(homeTabClone.getTabCustomName());
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the stack trace is printed and the message is still sent, without
            // tab data or top bar settings.
            e.printStackTrace();
        }
        // The category goes under the same "bundle_urbar_category_data" key this fragment reads
        // its own category from, next to the reward and the name of the fragment to open.
        builder.putParcelable("bundle_urbar_reward", reward)
                .putParcelable("bundle_urbar_category_data", category)
                .setPropertyFragmentName(RewardDetailFragment.class.getName());
        message.obj = builder.getBundle();
        // Delivered through the activity's handler; nothing here waits for the screen to open.
        mActivity.handler.sendMessage(message);
    }

    private static class RewardHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;
        TextView pointsView;
        TextView labelView;
        ImageView imageView;

        RewardHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_title);
            descriptionView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_description);
            pointsView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_pts);
            labelView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_lbl);
            imageView = (ImageView) root.findViewById(R.id.row_cloudbar_redeem_img);
            // The consumed tag is hidden once per holder, and no bind makes it visible again.
            root.findViewById(R.id.row_cloudbar_redeem_consumed_tag).setVisibility(View.GONE);
        }
    }

    /**
     * List rows in the category grid's reserve style: theme colours on the label and points, the
     * price with the wallet currency label on a second line.
     */
    private class RewardAdapter extends RecyclerView.Adapter<RewardHolder> {

        private final List<Reward> rewards;
        private final int textColor;
        private final int backgroundColor;
        private final String currencyLabel;

        RewardAdapter(List<Reward> rewards, int textColor, int backgroundColor, String currencyLabel) {
            this.rewards = rewards;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.currencyLabel = currencyLabel;
        }

        @Override
        public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_item, parent, false);
            final RewardHolder holder = new RewardHolder(view);
            // Colours are applied when the holder is made, since they are the same for every row.
            // The label uses textColor on backgroundColor, while the points text and the row
            // background use the opposite pair.
            holder.labelView.setTextColor(textColor);
            holder.labelView.setBackgroundColor(backgroundColor);
            holder.pointsView.setTextColor(backgroundColor);
            view.findViewById(R.id.row_cloudbar_redeem_bg).setBackgroundColor(textColor);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind. NO_POSITION, which
                    // can occur while the row is being removed or before a layout pass, is
                    // ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onRewardSelected(rewards.get(position));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RewardHolder holder, int position) {
            Reward reward = rewards.get(position);
            // Glide shows the wide no-image drawable both while loading and on error, and caches
            // the image on disk.
            Glide.with(holder.imageView.getContext()).load(reward.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.no_image_wide)
                            .error(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.imageView);
            // Two lines: the redemption amount, then the currency label, so 50 with the label
            // Points shows 50 above Points.
            holder.pointsView.setText(reward.getRedemptionMoney() + "\n" + currencyLabel);
            // The label text is the same for every reward.
            holder.labelView.setText("RESERVE");
            holder.titleView.setText(reward.getTitle());
            holder.descriptionView.setText(reward.getShortDescription());
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }
    }
}

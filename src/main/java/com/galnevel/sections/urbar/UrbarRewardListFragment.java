/*
 * Shows a category's rewards in a two-column grid, and tapping a reward opens a location warning
 * dialog for it. onCreate reads the rewards, tab data, bar data and category from the arguments,
 * and takes the currency from the bar data. The adapter receives all of these through its
 * constructor. It sizes each row to a third of the list's height, prices each reward with the
 * symbol of the currency code, and loads the images with Glide.
 */
package com.galnevel.sections.urbar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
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
import com.galnevel.core.util.CoreUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.wallet.entity.walletmoney.Currency;
import com.galnevel.sections.urbar.entity.Reward;
import com.galnevel.sections.urbar.entity.UrbarData;

import java.util.ArrayList;
import java.util.List;

public class UrbarRewardListFragment extends TopBarScreen {

    /**
     * This is the argument key under which the caller stores the parcelable reward list.
     */
    private static String REWARD_LIST_KEY = "param_reward_list";
    private RecyclerView              recyclerView;
    private ArrayList<Reward>         rewards;
    private HomeTabData               homeTabData;
    private UrbarData                 urbarData;
    private Currency                  currency;
    private CategoryData              categoryData;

    public UrbarRewardListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rewards = getArguments().getParcelableArrayList(REWARD_LIST_KEY);
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
            urbarData = getArguments().getParcelable("bundle_urbar_data");
            categoryData = getArguments().getParcelable("bundle_urbar_category_data");
            // The bar data must be present whenever arguments exist, because its currency is read
            // here without a check.
            currency = urbarData.getCurrency();
        }
        // A missing list becomes an empty one, so the adapter always has a list and shows no rows.
        if (rewards == null) {
            rewards = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_urbar_available_item, container, false);
        initRecyclerView();
        return rootView;

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.item_list);
        RecyclerView.LayoutManager mLayoutManager =
                new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // Each item gets 8 px on every side, so neighbouring items sit 16 px apart and the outer
        // edges get 8 px.
        recyclerView.addItemDecoration(new SpacingItemDecoration(8));

        recyclerView.setAdapter(
                new RewardAdapter(rewards, getFragmentManager(), homeTabData, currency,
                        categoryData));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Adds the same inset on all four sides of every item, whatever its position.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect
                                                outRect,
                                        View view,
                                        RecyclerView parent,
                                        RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets content.
     */
    private static class RewardViewHolder extends RecyclerView.ViewHolder {
        TextView  nameView;
        TextView  priceView;
        TextView  measureView;
        TextView  descView;
        ImageView iconView;
        ImageView iconBackgroundView;

        public RewardViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.row_urbar_item_name);
            this.priceView = (TextView) itemView.findViewById(R.id.row_urbar_item_price);
            this.measureView = (TextView) itemView.findViewById(R.id.row_urbar_item_measure);
            this.descView = (TextView) itemView.findViewById(R.id.row_urbar_item_desc);
            this.iconView = (ImageView) itemView.findViewById(R.id.row_urbar_item_icon);
            this.iconBackgroundView =
                    (ImageView) itemView.findViewById(R.id.row_urbar_item_icon_background);
        }
    }

    /**
     * Binds rewards to grid rows. One shared click listener finds the tapped reward through the
     * row's position tag.
     */
    private static class RewardAdapter extends RecyclerView.Adapter<RewardViewHolder>
            implements
            View.OnClickListener {

        private List<Reward> rewardList;
        private FragmentManager fragmentManager;
        private HomeTabData homeTabData;
        private Currency    currency;
        private CategoryData categoryData;

        RewardAdapter(List<Reward> rewardList, FragmentManager fragmentManager,
                      HomeTabData homeTabData, Currency currency, CategoryData categoryData) {
            this.rewardList = rewardList;
            this.fragmentManager = fragmentManager;
            this.homeTabData = homeTabData;
            this.currency = currency;
            this.categoryData = categoryData;
        }

        @Override
        public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_urbar, parent, false);
            // Each row takes a third of the list's height
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // If the list measures 900 px, each row is 300 px. Before the list is measured, the
            // height would be 0.
            layoutParams.height = parent.getMeasuredHeight() / 3;
            v.setLayoutParams(layoutParams);
            RewardViewHolder holder = new RewardViewHolder(v);
            return holder;

        }

        @Override
        public void onBindViewHolder(RewardViewHolder holder, int pos) {
            // The currency is looked up by its code on every bind. An unknown code makes
            // getInstance throw. The symbol depends on the default locale: "USD" with a price of
            // 10 shows "$10" in a US locale.
            java.util.Currency myCurrency = java.util.Currency.getInstance(currency.getCode());
            holder.nameView.setText(rewardList.get(pos).getTitle());
            holder.priceView.setText(myCurrency.getSymbol()
                    + rewardList.get(pos).getRedemptionMoney());
            holder.measureView.setText(
                    CoreUtils.pluralize(holder.itemView.getContext(), rewardList.get(pos).getQuantity(),
                            rewardList.get(pos).getPrefix()));
            holder.descView.setText(rewardList.get(pos).getDescription());

            Glide.with(holder.iconBackgroundView.getContext())
                    .load(rewardList.get(pos).getBackgroundImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.iconBackgroundView);
            Glide.with(holder.iconView.getContext())
                    .load(rewardList.get(pos).getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.iconView);

            // The position saved here is what onClick reads back to pick the reward.
            holder.itemView.setTag(pos);
            holder.itemView.setOnClickListener(RewardAdapter.this);
        }

        @Override
        public int getItemCount() {
            return rewardList.size();
        }

        @Override
        public void onClick(View v) {
            // The tag holds the position saved in the latest onBindViewHolder, so it indexes
            // rewardList directly.
            int pos = (int) v.getTag();
            LocationWarningDialog
                    .show(fragmentManager, rewardList.get(pos), homeTabData, "", categoryData);
        }
    }

}

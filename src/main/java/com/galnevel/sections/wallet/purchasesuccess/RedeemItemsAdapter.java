/*
 * Fills a RecyclerView with redeemable rewards, giving every row the same layout and binding it
 * from one model. The view type mirrors the reward type "0" to "4", and any other type falls back
 * to the adapter default of 0. A tap on a row sends that row's model to the caller through the
 * success side of the given ResultCallback. Binding decides whether the date is visible, which
 * location text to show, and the button label, based on reward type, redemption route and
 * ownership.
 */
package com.galnevel.sections.wallet.purchasesuccess;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;

public class RedeemItemsAdapter extends RecyclerView.Adapter<RedeemItemsAdapter.ItemViewHolder> {

    /**
     * Rewards shown, indexed directly by adapter position for binding, view type and clicks.
     */
    private ArrayList<SpendLoyaltyGetRedeemsModel> items;
    private HolderActivity activity;
    /**
     * Gets the tapped reward through onSuccess; onFailure is never called from here.
     */
    private ResultCallback itemClickListener;

    private String pointsLabel;

    public RedeemItemsAdapter(HolderActivity activity, ArrayList<SpendLoyaltyGetRedeemsModel> items, ResultCallback eventClickListener, String label) {
        this.items = items;
        this.activity = activity;
        this.itemClickListener = eventClickListener;
        this.pointsLabel = label;
    }

    @Override
    public int getItemViewType(int position) {
        // An unmatched reward type returns the base adapter's default view type, so it shares view
        // type 0 with type "0".
        String rewardType = items.get(position).getRewardType();
        switch (rewardType) {
            case "0":
                return 0;
            case "1":
                return 1;
            case "2":
                return 2;
            case "3":
                return 3;
            case "4":
                return 4;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every reward type inflates the same row layout.
        View itemActivityBuilder = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_buy_item, parent, false);
        return new ItemViewHolder(itemActivityBuilder);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindModel(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView itemImage;
        private TextView locationsView;
        private TextView dateView;
        private TextView titleView;
        private TextView priceView;
        private TextView buyNowButton;

        public ItemViewHolder(View view) {
            super(view);

            itemImage = (ImageView) view.findViewById(R.id.ivItemImage);
            locationsView = (TextView) view.findViewById(R.id.tvApplicableLocations);
            dateView = (TextView) view.findViewById(R.id.tvDate);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            priceView = (TextView) view.findViewById(R.id.tvItemPrice);
            buyNowButton = (TextView) view.findViewById(R.id.tvBuyNow);

            // The whole row is the click target, not just the buy button.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() gives the adapter position used to pick the clicked item.
            itemClickListener.onSuccess(items.get(getAdapterPosition()));
        }

        void bindModel(SpendLoyaltyGetRedeemsModel redeemItem) {

            // Only type "4" rewards show the date badge. The text is still set for the other
            // types, and the "dd\nMMM" format puts the day above the month.
            if (redeemItem.getRewardType().equals("4"))
                dateView.setVisibility(View.VISIBLE);
            else
                dateView.setVisibility(View.GONE);
            // title
            titleView.setText(redeemItem.getTitle());
            // date
            dateView.setText(DateUtils2.formatTimestamp("" + redeemItem.getStartDate(), "dd\nMMM"));

            // The unit price is shown with the caller's label, for example "50 points".
            priceView.setText(MessageFormat.format("{0} {1}", redeemItem.getRedemption_points(), pointsLabel));
            // image
            Glide.with(activity).load(redeemItem.getImage())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)).into(itemImage);

            // coloring
            dateView.setBackgroundColor(activity.getAccentColor2());
            dateView.setTextColor(activity.getAccentTextColor2());

            buyNowButton.setTextColor(activity.getAccentColor2());
            // The button background must be a GradientDrawable for this cast; its outline gets a
            // 2-pixel stroke in the accent colour.
            GradientDrawable bg = (GradientDrawable) buyNowButton.getBackground();
            bg.setStroke(2, activity.getAccentColor2());

            // The price badge uses a rounded-border drawable tinted with the accent colour through
            // Utility.reColorIt.
            priceView.setBackground(Utility.reColorIt(ContextCompat.getDrawable(activity, R.drawable.rectangle_round_black_border_small_radius), activity.getAccentColor2()));

            priceView.setTextColor(activity.getAccentTextColor2());

            //Location
            if (redeemItem.getAvailableLocationId().length() > 2)
                locationsView.setText(Utility.getLocationNamesFromList(Utility.filterLocationBasedOnId(activity, redeemItem.getAvailableLocationId())));
            else
                locationsView.setText("All Locations");

            // With redemption via 1, type "3" shows "OWNED" or "RESERVE" depending on ownership,
            // and every other type shows "BUY NOW". Any other redemption route shows "REDEEM".
            if (redeemItem.getRedemptionVia() == 1) {

                if (!TextUtils.isEmpty(redeemItem.getRewardType()) && redeemItem.getRewardType().equals("3")) {
                    if (redeemItem.isAlreadyOwned())
                        buyNowButton.setText("OWNED");
                    else
                        buyNowButton.setText("RESERVE");
                } else {
                    buyNowButton.setText("BUY NOW");
                }
            } else
                buyNowButton.setText("REDEEM");


        }
    }
}

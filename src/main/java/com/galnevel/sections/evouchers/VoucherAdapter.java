/*
 * Shows the user's vouchers as a scrolling list of cards and opens a voucher's detail screen when
 * its card is tapped. The adapter reads the list it was given by position, both when binding a row
 * and when a card is clicked. Each VoucherViewHolder caches its child views once, fills them from
 * a Voucher in bind, and on click posts a message to the activity's handler. That message carries
 * the voucher id and names VoucherDetailFragment as the screen to open.
 */
package com.galnevel.sections.evouchers;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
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
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.sections.evouchers.models.getvouchers.Voucher;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.navigation.ui.UiCommandBuilder;

import java.util.List;

class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference rather than copied, so rows and the item count always reflect the list as
     * it was passed in.
     */
    private final List<Voucher> vouchers;
    /**
     * The activity serves as inflater context, Glide scope, source of wallet labels and navigation
     * handler.
     */
    private final HolderActivity activity;

    public VoucherAdapter(HolderActivity context, List<Voucher> vouchers) {
        this.vouchers = vouchers;
        this.activity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row inflates the same card layout.
        View rowView = LayoutInflater.from(activity).inflate(R.layout.row_item_evoucher, null);
        return new VoucherViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VoucherViewHolder)holder).bind(vouchers.get(position));
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    /**
     * View lookups happen once per holder here, so bind only assigns values when a holder is
     * recycled for another voucher.
     */
    public class VoucherViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView titleText;
        private TextView typeLabel;
        private TextView typeValueText;
        private ImageView backgroundImage;
        private TextView validityText;
        private TextView dateLabel;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardViewItem);
            titleText = itemView.findViewById(R.id.tvVoucherTitle);
            typeLabel = itemView.findViewById(R.id.tvVoucherType);
            typeValueText = itemView.findViewById(R.id.tvVoucherTypeValue);
            backgroundImage = itemView.findViewById(R.id.ivBackground);
            validityText = itemView.findViewById(R.id.tvValidity);
            dateLabel = itemView.findViewById(R.id.tVoucherDateLabel);

            // The listener is attached once per holder and resolves the voucher only at click
            // time, so a recycled holder opens whichever voucher it currently shows.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail();
                }
            });
        }

        void bind(Voucher voucher) {
            titleText.setText(voucher.title);

            // A null or empty image URL skips the Glide request entirely.
            if(voucher.image != null && !voucher.image.isEmpty())
                Glide.with(activity)
                        .load(voucher.image)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(backgroundImage);

            // Redeemed vouchers show the redemption date with a 12-hour time, and others show only
            // the expiry day. Prefixing "" turns either field into the string that formatTimestamp
            // takes.
            if(voucher.is_redeemed) {
                dateLabel.setText("Redeemed On");
                validityText.setText(DateUtils2.formatTimestamp(""+voucher.redeemed_date, "dd MMM yyyy, hh:mm a"));
            }
            else {
                dateLabel.setText("Valid Till");
                validityText.setText(DateUtils2.formatTimestamp(""+voucher.expiry_date, "dd MMM yyyy"));
            }

            // A voucher_type not listed below leaves typeLabel as it was.
            switch (voucher.voucher_type) {
                case "discount":
                    typeLabel.setText("Discount");
                    break;
                case "item":
                    typeLabel.setText("Free Item");
                    break;
                case "urbar":
                    typeLabel.setText("URBAR");
                    break;
                case "currency":
                    // If a currency voucher has an empty currencyLabel, it shows the app's wallet
                    // points label; otherwise its own label.
                    typeLabel.setText(SnapTextUtil.isEmpty(voucher.currencyLabel) ? activity.getMobAppSettings().getWalletPointsLabel() : voucher.currencyLabel );
                    break;
                case "balance":
                    // Balance vouchers fall back to the wallet money label instead of the points
                    // label.
                    typeLabel.setText(SnapTextUtil.isEmpty(voucher.currencyLabel) ? activity.getMobAppSettings().getWalletMoneyLabel() : voucher.currencyLabel );
                    break;
            }

            typeValueText.setText(voucher.voucher_value);
        }

        private void openDetail() {
            Bundle args = new Bundle();
            // getAdapterPosition() supplies the index into vouchers for the clicked row. The detail screen uses
            // voucher_id as its "voucher_data" argument and shows the voucher title in the top
            // bar.
            args.putString("voucher_data", vouchers.get(getAdapterPosition()).voucher_id);
            UiCommandBuilder commandBuilder = new UiCommandBuilder(args)
                    .setHomeTabData(activity.getHomeTabData())
                    .setPropertyFragmentName(VoucherDetailFragment.class.getName());
            // arg1 tells the activity's handler to open a section child fragment, and obj carries
            // the builder's bundle naming VoucherDetailFragment.
            Message uiMessage = new Message();
            uiMessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            // The title is set on the builder before its bundle is taken as the message payload.
            commandBuilder.setTopBarTitle(vouchers.get(getAdapterPosition()).title);
            uiMessage.obj = commandBuilder.getBundle();
            activity.handler.sendMessage(uiMessage);
        }
    }
}

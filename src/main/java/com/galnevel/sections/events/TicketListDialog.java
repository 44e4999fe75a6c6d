/*
 * Shows a dialog that slides up from the bottom and lists redeemable tickets as cards; the tapped
 * position goes to a TicketSelectListener before the dialog closes. The activity, the ticket list
 * and the listener arrive only through the three-argument constructor. onCreateView inflates the
 * layout, and onViewCreated then builds the RecyclerView with a TicketAdapter over the same list.
 * Each card shows the title, the redemption points followed by the wallet money label from the
 * activity settings, either location names or "All Locations", and an image loaded with Glide.
 */
package com.galnevel.sections.events;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.List;

public class TicketListDialog extends DialogFragment {
    private View rootView;
    private HolderActivity activity;
    private TicketSelectListener listener;

    /**
     * Receives the adapter position of the tapped card, an index into the list given to the
     * constructor.
     */
    public interface TicketSelectListener {
        void onTicketSelected(int position);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationEnterFromBottom;
        // Half-strength dim behind the dialog.
        getDialog().getWindow().setDimAmount(0.5f);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, so it is done on the freshly
        // built dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width, height fitted to content, and a transparent window background so only
            // the inflated layout's own background shows.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private List<SpendLoyaltyGetRedeemsModel> tickets;

    /**
     * Used by the system to recreate the dialog; having no tickets or listener, it closes in onCreate.
     */
    public TicketListDialog() {
    }

    /**
     * The activity, list and listener are held only in fields; a system-recreated instance has
     * none of them and closes in onCreate.
     */
    public TicketListDialog(HolderActivity mActivity, List<SpendLoyaltyGetRedeemsModel> ticketList, TicketSelectListener listener) {
        activity = mActivity;
        tickets = ticketList;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are ignored and the
        // window size comes from onStart.
        rootView = inflater.inflate(R.layout.dialog_event_ticket_listing, null);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
    }

    private RecyclerView ticketsRecycler;

    private void setupRecycler() {
        ticketsRecycler = (RecyclerView) rootView.findViewById(R.id.rvTicketsListing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        ticketsRecycler.setLayoutManager(layoutManager);
        // The adapter gets the same list object held by the dialog and reads its size directly.
        ticketsRecycler.setAdapter(new TicketAdapter(tickets));
    }

    /**
     * Binds each ticket to a card inflated from the row layout; the click handler on each card
     * reaches back into the dialog for its listener and dismissal.
     */
    class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<SpendLoyaltyGetRedeemsModel> tickets;

        public TicketAdapter(List<SpendLoyaltyGetRedeemsModel> ticketList) {
            tickets = ticketList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View tView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_ticket_listing, parent, false);
            return new TicketViewHolder(tView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((TicketViewHolder) viewHolder).bind(tickets.get(position));
        }

        @Override
        public int getItemCount() {
            return tickets.size();
        }

        private class TicketViewHolder extends RecyclerView.ViewHolder {
            private CardView card;
            private ImageView image;
            private TextView titleText;
            private TextView priceText;
            private TextView subtitleText;

            public TicketViewHolder(View view) {
                super(view);

                card = (CardView) view.findViewById(R.id.cardViewContainer);
                image = (ImageView) view.findViewById(R.id.ivImage);
                titleText = (TextView) view.findViewById(R.id.tvTitle);
                priceText = (TextView) view.findViewById(R.id.tvPrice);
                subtitleText = (TextView) view.findViewById(R.id.tvSubTitle);

                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current adapter position is reported first, then the dialog closes
                        // with state loss allowed.
                        listener.onTicketSelected(getAdapterPosition());
                        dismissAllowingStateLoss();
                    }
                });
            }

            public void bind(SpendLoyaltyGetRedeemsModel model) {
                titleText.setText(model.getTitle());
                // Example: a points value of 250 and a label "Coins" show "250 Coins"; if the
                // points are numeric, MessageFormat groups the digits, so 2500 shows as "2,500
                // Coins".
                priceText.setText(MessageFormat.format("{0} {1}", model.getRedemption_points(), activity.getMobAppSettings().getWalletMoneyLabel()));
                // The length test chooses between turning the ids into location names through
                // Utility and the "All Locations" label; a value of two characters or fewer,
                // including an empty one, gets the label.
                if (model.getAvailableLocationId().length() > 2) {
                    subtitleText.setText(Utility.getLocationNamesFromList(Utility.filterLocationBasedOnId(activity, model.getAvailableLocationId())));
                } else {
                    subtitleText.setText("All Locations");
                }
                // The same placeholder is shown while loading and on failure, and Glide caches
                // both the source and the transformed image on disk.
                Glide.with(activity).load(model.getImage())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.no_image_wide)
                                .error(R.drawable.no_image_wide)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(image);
            }

        }
    }
}

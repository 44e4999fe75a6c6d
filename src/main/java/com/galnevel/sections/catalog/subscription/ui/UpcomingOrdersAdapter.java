/*
 * Lists a subscription's upcoming orders and reports taps on them back to the owner. Each row
 * shows the date, the status label, "Quantity : n" and an indicator coloured by the order's
 * status. The owner passes a ResultCallback to the constructor, and a tap on a row whose status
 * label is not "Cancelled" calls its onSuccess with that order. Cancelled rows also hide their
 * edit label. setOrders replaces the whole list and redraws every row.
 */
package com.galnevel.sections.catalog.subscription.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.sections.catalog.entity.mysubscription.orders.SingleSubscriptionOrder;

import java.util.ArrayList;
import java.util.List;

public class UpcomingOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "j";
    /**
     * The adapter owns this list and only clears and refills it, so it is kept separate from the
     * caller's list.
     */
    private final List<SingleSubscriptionOrder> orders = new ArrayList<>();
    private ResultCallback listener;

    public UpcomingOrdersAdapter(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_upcoming_subscription_orders, parent, false);
        final UpcomingOrderViewHolder holder = new UpcomingOrderViewHolder(v);


        // The click listener is attached once for each created holder. It looks up the order by
        // the holder's current adapter position at click time, so it still finds the right order
        // after rows are rebound or the list is replaced.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = holder.getAdapterPosition();
                // The holder has no adapter position (NO_POSITION) while a layout is pending, for
                // example right after notifyDataSetChanged. A tap at that moment is ignored
                // instead of indexing the list with that value.
                if (position == RecyclerView.NO_POSITION) return;
                SingleSubscriptionOrder order = orders.get(position);
                // The comparison ignores case, so a label such as "CANCELLED" also blocks the
                // callback. This matches the edit-label check in bind.
                if (!order.getStatusLabel().equalsIgnoreCase("Cancelled"))
                    listener.onSuccess(order);

            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UpcomingOrderViewHolder h = (UpcomingOrderViewHolder) holder;
        h.bind(orders.get(position));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Replaces the contents rather than appending to them, so passing an empty list clears every
     * row. A full data-set change is signalled.
     */
    public void setOrders(List<SingleSubscriptionOrder> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }


    private static class UpcomingOrderViewHolder extends RecyclerView.ViewHolder {

        final TextView dateText;
        final TextView statusText;
        final TextView editText;
        final TextView quantityText;
        View indicatorView;

        public UpcomingOrderViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
            statusText = (TextView) itemView.findViewById(R.id.tvStatus);
            editText = (TextView) itemView.findViewById(R.id.tvEdit);
            quantityText = (TextView) itemView.findViewById(R.id.tvQuantity);
            indicatorView = itemView.findViewById(R.id.viewIndicator);

        }


        void bind(SingleSubscriptionOrder singleSubscriptionOrder) {

            dateText.setText(DateUtils2.reformatDate(singleSubscriptionOrder.getOrderDetail().getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyy"));
            statusText.setText(singleSubscriptionOrder.getStatusLabel());
            // For example, a quantity of 3 is shown as "Quantity : 3".
            quantityText.setText("Quantity : " + singleSubscriptionOrder.getOrderDetail().getQuantity());

            // The colours and the edit label are updated only for a non-null status; otherwise the
            // row keeps the ones it already has.
            if (singleSubscriptionOrder.getStatus() != null) {
                statusText.setTextColor(ContextCompat.getColor(statusText.getContext(), singleSubscriptionOrder.getStatus().getColor()));
                // The status text and the indicator bar share the same status colour.
                indicatorView.setBackgroundColor(ContextCompat.getColor(statusText.getContext(), singleSubscriptionOrder.getStatus().getColor()));
                // Cancelled orders hide the edit label, just as the click listener ignores taps on
                // them.
                if (singleSubscriptionOrder.getStatusLabel().equalsIgnoreCase("Cancelled")) {
                    editText.setVisibility(View.GONE);
                } else {
                    editText.setVisibility(View.VISIBLE);
                }
            }


        }

    }
}

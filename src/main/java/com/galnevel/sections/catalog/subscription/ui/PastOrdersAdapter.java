/*
 * Shows a read-only list of past subscription orders in a RecyclerView, with one row per order.
 * Each row shows the order date, the upper-cased status label and the quantity, and the status
 * text is tinted with the colour that the order's status supplies. The owner replaces the whole
 * list through setOrders, which copies the given orders into the adapter's own list and redraws
 * every row. getItemCount and onBindViewHolder both read that list, so the rows always reflect the
 * list passed in last.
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

public class PastOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = UpcomingOrdersAdapter.class.getSimpleName();
    /**
     * The adapter owns this backing list. It is only cleared and refilled, so later changes to a
     * caller's list do not reach the rows.
     */
    private final List<SingleSubscriptionOrder> orders = new ArrayList<>();
    private ResultCallback listener;

    public PastOrdersAdapter(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_past_subscription_orders, parent, false);
        return new PastOrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder creates only PastOrderViewHolder instances.
        PastOrderViewHolder h = (PastOrderViewHolder) holder;
        h.bind(orders.get(position));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Replaces the contents rather than appending to them, so passing an empty list clears every
     * row. A full data-set change is signalled because no per-item change is tracked.
     */
    public void setOrders(List<SingleSubscriptionOrder> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }


    private static class PastOrderViewHolder extends RecyclerView.ViewHolder {

        final TextView dateText;
        final TextView statusText;
        final TextView quantityText;


        public PastOrderViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tvOrderDate);
            statusText = (TextView) itemView.findViewById(R.id.tvStatus);
            quantityText = (TextView) itemView.findViewById(R.id.tvOrderQty);

        }


        void bind(SingleSubscriptionOrder singleSubscriptionOrder) {

            // The stored date string is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown as
            // day, short month name and year.
            dateText.setText(DateUtils2.reformatDate(singleSubscriptionOrder.getOrderDetail().getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyy"));
            statusText.setText(singleSubscriptionOrder.getStatusLabel().toUpperCase());
            quantityText.setText(singleSubscriptionOrder.getOrderDetail().getQuantity());


            // getStatus() must be non-null here, because its colour resource id is read directly
            // and resolved against the row's context.
            statusText.setTextColor(ContextCompat.getColor(statusText.getContext(), singleSubscriptionOrder.getStatus().getColor()));


        }

    }
}

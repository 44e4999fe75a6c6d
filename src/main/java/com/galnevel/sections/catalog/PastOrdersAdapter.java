/*
 * Binds past orders into RecyclerView rows and routes each row's repeat, edit and view buttons to
 * a listener. The owning dialog calls loadOrders to point the list at the past orders cached by
 * CatalogFacade, or clearOrders to empty it, and both refresh the view. For each row,
 * bindViewHolder fills the icon, amount, date, order number and a joined line of item names.
 * OrderViewHolder wires the three buttons and hands the row's order to the listener, which may be
 * null.
 */
package com.galnevel.sections.catalog;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.ItemEntity;
import com.galnevel.sections.catalog.entity.OrdersEntity;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * Adapter to show list of previous orders
 */
public class PastOrdersAdapter extends RecyclerView.Adapter {
    private static final String TAG = "q";
    private ArrayList<OrdersEntity> orders = new ArrayList<>();
    /**
     * Receives the button actions of every row; clicks are ignored while it is null.
     */
    private PastOrdersDialog.OrderActionListener orderListener;

    public void setOrderListener(PastOrdersDialog.OrderActionListener orderListener) {
        this.orderListener = orderListener;
    }

    public PastOrdersAdapter(HolderActivity activity) {
    }

    public void loadOrders() {
        // The list is replaced by the cached one, not copied.
        orders=CatalogFacade.getPastOrders().getOrders();
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so once loadOrders has run this empties the very list object that
     * getOrders returned.
     */
    public void clearOrders() {
        orders.clear();
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    /**
     * Inflates one row per call; passing false leaves attaching the row to the parent to
     * RecyclerView.
     */
    public OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_past_order, parent, false);
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OrderViewHolder) holder, position);
    }

    public void bindViewHolder(final OrderViewHolder holder, final int position) {
        final OrdersEntity orderEntity = orders.get(position);
        String currecySymbol = orderEntity.getLocation().getCurrency().getSymbol();
        // The order type string "2" selects the delivery icon, compared ignoring case; any other
        // value, including null, gets the pickup icon.
        if ("2".equalsIgnoreCase(orderEntity.getOrder().getOrdertype())) {
            holder.iconView.setImageResource(R.drawable.icon_delievery);
        } else {
            holder.iconView.setImageResource(R.drawable.icon_pickup);
        }
        // The amount must parse as a float or this throws; a zero or negative amount leaves the
        // text blank, while a positive one is shown as the HTML-decoded currency symbol followed
        // by the raw amount string.
        if (Float.parseFloat(orderEntity.getOrder().getAmount()) > 0)
            holder.amountView.setText(Html.fromHtml(currecySymbol).toString()
                    + orderEntity.getOrder().getAmount());
        else
            holder.amountView.setText("");
        holder.dateView.setText(Utility.convertDate(orderEntity.getOrder().getCreated(), "dd MMM, yyyy - hh:mm a"));
        holder.orderIdView.setText( "Order No " +orderEntity.getOrder().getId());

        ArrayList<ItemEntity> itemEntities = orderEntity.getItem();

        // Joins item names with commas and ends with a period only when there are two or more: [A,
        // B, C] gives "A, B, C.", [A] gives "A", and no items give an empty string.
        StringBuilder itemsList = new StringBuilder();
        for (int i = 0; i < itemEntities.size(); i++) {
            if (i == 0)
                itemsList = new StringBuilder(itemEntities.get(i).getName());
            else {
                itemsList.append(", ").append(itemEntities.get(i).getName());
                if (i == itemEntities.size() - 1)
                    itemsList.append(".");
            }
        }
        holder.itemsView.setText(itemsList.toString());
    }
    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView orderIdView;
        private TextView amountView;
        private TextView dateView;
        private TextView itemsView;
        private TextView itemsLabel;
        private TextView repeatButton;
        private TextView viewButton;

        private TextView editButton;
        private ImageView iconView;

        private CatalogFacade.CatalogMode pendingAction;

        /**
         * Each view is looked up once per holder, so binding only sets text and images.
         */
        public OrderViewHolder(View view) {
            super(view);
            orderIdView = (TextView) view.findViewById(R.id.order_item_oid);
            itemsLabel = (TextView) view.findViewById(R.id.order_items_lbl);
            amountView = (TextView) view.findViewById(R.id.order_item_amt);
            dateView = (TextView) view.findViewById(R.id.order_item_date);
            itemsView  = (TextView) view.findViewById(R.id.order_items);
            repeatButton=(TextView)view.findViewById(R.id.order_btn_repeat);
            viewButton=(TextView)view.findViewById(R.id.order_btn_view);
            editButton=(TextView)view.findViewById(R.id.order_btn_edit);
            iconView = (ImageView) view
                    .findViewById(R.id.order_item_icon);
            editButton.setOnClickListener(this);
            repeatButton.setOnClickListener(this);
            viewButton.setOnClickListener(this);
            // When the WIPERR flag is set, the edit, repeat and items labels switch to their
            // service strings.
            if (AppConstants.WIPERR) {
                editButton.setText(R.string.btn__lbl__edit_service);
                repeatButton.setText(R.string.btn__lbl__repeat_service);
                itemsLabel.setText(R.string.lbl__services);
            }
            viewButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Each button passes the order at the holder's current adapter position, so the action
            // follows the row after the list has moved; the repeat button also records its mode in
            // pendingAction.
            switch (v.getId()) {
                case R.id.order_btn_repeat:
                    pendingAction = CatalogFacade.CatalogMode.REPEAT_ORDER;
                    if (orderListener != null)
                        orderListener.onRepeatOrder(orders.get(getAdapterPosition()));
                    break;
                case R.id.order_btn_edit:
                    if (orderListener != null)
                        orderListener.onEditOrder(orders.get(getAdapterPosition()));
                    break;
                case R.id.order_btn_view:
                    if (orderListener != null)
                        orderListener.onViewOrder(orders.get(getAdapterPosition()));
                    break;
                default:
                    break;
            }
        }
    }

}

/*
 * Lists the items of an order one per row, showing the name, the price through
 * CatalogFacade.getPriceHtml, the quantity and a veg or non-veg icon read from the item's catalog
 * entry. The adapter keeps the given list itself, and each holder looks up its views once, when it
 * is created, so bind only sets values.
 */
package com.galnevel.sections.catalog.viewholder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.OrderItems;

import java.text.MessageFormat;
import java.util.ArrayList;

public class OrderItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<OrderItems> orderItems = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy; a null argument makes getItemCount throw.
     */
    public OrderItemsAdapter(ArrayList<OrderItems> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_order_item_detail, parent, false);
        return new OrderItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderItems item = this.orderItems.get(position);
        ((OrderItemViewHolder) holder).bind(item);
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }

    private class OrderItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView priceView;
        private final TextView quantityView;
        private final ImageView vegIcon;

        public OrderItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvItemName);
            priceView = (TextView) itemView.findViewById(R.id.tvItemPrice);
            quantityView = (TextView) itemView.findViewById(R.id.tvItemQty);
            vegIcon = (ImageView) itemView.findViewById(R.id.ivVegNonVegIcon);
        }

        /**
         * The name is set as plain text, while the price is passed through getPriceHtml.
         */
        void bind(OrderItems item) {
            this.nameView.setText(item.name);
            this.priceView.setText(CatalogFacade.getPriceHtml(item.price));
            // MessageFormat fills {0} with the quantity, so a quantity of 2 shows as x 2.
            this.quantityView.setText(MessageFormat.format("x {0}", item.quantity));

            // A flag of 0 gives the non-veg icon and 1 the veg icon; any other value clears the
            // image so a reused row does not keep the previous item's icon.
            switch (item.item.getIsVeg()) {
                case "0":
                    vegIcon.setImageDrawable(ContextCompat.getDrawable(nameView.getContext(), R.drawable.ic_nonveg));
                    break;
                case "1":
                    vegIcon.setImageDrawable(ContextCompat.getDrawable(nameView.getContext(), R.drawable.ic_veg));
                    break;
                default:
                    vegIcon.setImageDrawable(null);
            }
        }
    }
}

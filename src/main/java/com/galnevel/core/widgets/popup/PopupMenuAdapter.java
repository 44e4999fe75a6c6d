/*
 * Turns a list of MenuItem2 entries into RecyclerView rows. Colours are fixed when the adapter is
 * built and applied again on each bind, so a recycled row always shows this menu's colours. The
 * click listener can be set at any time, because each row's View listener reads it only when the
 * row is tapped.
 */
package com.galnevel.core.widgets.popup;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;

import java.util.List;

/**
 * Rows of a PopupMenu2: icon and title in the menu's colours; a tap reports the row's item.
 */
public class PopupMenuAdapter extends RecyclerView.Adapter<PopupMenuAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(MenuItem2 item);
    }

    private final List<MenuItem2> items;
    private final int iconColor;
    private final int textColor;
    private OnItemClickListener onItemClickListener;

    public PopupMenuAdapter(List<MenuItem2> items, int iconColor, int textColor) {
        this.items = items;
        this.iconColor = iconColor;
        this.textColor = textColor;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_popup_menu_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final MenuItem2 item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(textColor);
        holder.icon.setImageResource(item.getIconResId());
        // SRC_IN keeps the icon's shape and alpha but paints it in iconColor.
        holder.icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        // Set again on each bind because holders are reused, so a tap reports this position's item
        // and not one from the holder's earlier use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ItemHolder(View itemView) {
            super(itemView);
            // The row layout must give these ids an ImageView and a TextView, or the casts throw.
            icon = (ImageView) itemView.findViewById(R.id.popup_menu_item_icon);
            title = (TextView) itemView.findViewById(R.id.popup_menu_item_title);
        }
    }
}

/*
 * Shows a focusable popup below an anchor view, holding a vertical RecyclerView of menu items. The
 * Builder collects the context, anchor, items and colours. build hands them to the private
 * constructor, which creates the adapter, the list and the PopupWindow once. Item clicks reach the
 * adapter's listener, which can be set at any time after build.
 */
package com.galnevel.core.widgets.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of icon and title rows shown under an anchor view, in the colours given to its
 * Builder. Touching outside closes it.
 */
public class PopupMenu2 {

    private final View anchor;
    private final PopupWindow popupWindow;
    private final PopupMenuAdapter adapter;

    private PopupMenu2(Builder builder) {
        this.anchor = builder.anchor;
        this.adapter = new PopupMenuAdapter(builder.items, builder.iconColor, builder.textColor);

        // The background colour is set on both the list and the window, so every part of the popup
        // shows the Builder's colour.
        RecyclerView list = new RecyclerView(builder.context);
        list.setLayoutManager(new LinearLayoutManager(builder.context));
        list.setAdapter(adapter);
        list.setBackgroundColor(builder.backgroundColor);

        // WRAP_CONTENT sizes the window to the list; the last argument makes it focusable, so it
        // takes focus while shown.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        // With a background drawable set, a touch outside the window dismisses it.
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(PopupMenuAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    public void show() {
        // Places the popup below the anchor's bottom-left corner; the platform may shift it to
        // keep it on screen.
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final View anchor;
        /**
         * Items keep the order they were added in. Without setters, the background is white and
         * icons and text are black.
         */
        private final List<MenuItem2> items = new ArrayList<>();
        private int backgroundColor = Color.WHITE;
        private int iconColor = Color.BLACK;
        private int textColor = Color.BLACK;

        public Builder(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        public Builder setBackgroundColor2(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setIconColor(int iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder addItem(MenuItem2 item) {
            items.add(item);
            return this;
        }

        public PopupMenu2 build() {
            return new PopupMenu2(this);
        }
    }
}

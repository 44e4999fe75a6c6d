/*
 * Shows week days in a RecyclerView, each with a label and a quantity taken from a
 * SubscriptionWeek. In read-only mode a day is styled only by whether its quantity is above zero.
 * In selectable mode a tap makes one day current, within a maximum number of chosen days, and
 * reports that day's quantity to the listener. updateQuantity then writes a new quantity into the
 * current day and recounts the chosen days. Items are edited in place in the list the caller
 * passed in.
 */
package com.galnevel.sections.catalog.subscription;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;

import java.util.ArrayList;

class WeeklyPlanAdapter extends RecyclerView.Adapter {
    private final CustomizedSubscriptionFragment.QuantityChangeListener listener;
    private boolean selectable;
    private ArrayList<SubscriptionWeek> items;
    /**
     * Stays null when selections is empty. onItemClick unboxes it, so a selectable adapter needs a
     * numeric selections string.
     */
    private Integer maxSelections;
    /**
     * selectedCount starts at 0 and only updateQuantity recomputes it, so until then onItemClick
     * compares against 0.
     */
    private int selectedCount, primaryColor, primaryTextColor;
    /**
     * The day that updateQuantity writes to. It is the first item at start, then whichever day
     * onItemClick last made current, and it stays null for an empty list.
     */
    private SubscriptionWeek selectedItem;


    WeeklyPlanAdapter(HolderActivity activity, boolean selectable, String selections, ArrayList<SubscriptionWeek> planDetails, CustomizedSubscriptionFragment.QuantityChangeListener quantityChangeListener) {
        super();
        applyButtonColors(activity);
        this.listener = quantityChangeListener;
        this.selectable = selectable;
        this.items = planDetails;
        // Integer.valueOf throws NumberFormatException for non-numeric text; for example, "3" caps
        // the count at three days.
        if (!selections.isEmpty())
            this.maxSelections = Integer.valueOf(selections);

        if (items.size() > 0)
            selectedItem = items.get(0);
    }

    private void applyButtonColors(HolderActivity activity) {
        // Color.parseColor throws IllegalArgumentException if a theme string is not a recognised
        // color.
        primaryColor = Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        primaryTextColor = Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_weekly_cutom_plan, parent, false);
        // Both modes inflate the same row layout. selectable is fixed at construction, so the
        // casts in onBindViewHolder always match the holder created here.
        if (selectable)
            return new SelectableDayViewHolder(itemView);
        else
            return new DayViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (selectable)
            ((SelectableDayViewHolder) holder).bind(items.get(position));
        else
            ((DayViewHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    void updateQuantity(int quantity) {
        // endDay holds the day's quantity, while startDay holds the state code that
        // SelectableDayViewHolder.bind switches on.
        selectedItem.endDay = quantity;
        notifyDataSetChanged();

        // Counts the days in state 1 or 2. For example, states 1, 2, 0, 2 give a count of 3.
        selectedCount = 0;
        for (SubscriptionWeek item : items) {
            if (item.startDay != 0)
                selectedCount++;
        }

        // The current day is in state 1, so it was counted even though its new quantity is 0.
        // Subtracting one leaves 2 in the example above.
        if (quantity == 0)
            selectedCount -= 1;
    }

    private class DayViewHolder extends RecyclerView.ViewHolder {
        private TextView dayNameView;
        private TextView dayQuantityView;

        DayViewHolder(View itemView) {
            super(itemView);
            dayNameView = itemView.findViewById(R.id.tvDayName);
            dayQuantityView = itemView.findViewById(R.id.tvDayQuantity);
        }

        /**
         * In read-only rows, a quantity above zero gives black text and a black dot; zero or less
         * gives grey.
         */
        void bind(SubscriptionWeek item) {
            dayNameView.setText(item.label);
            dayQuantityView.setText(String.valueOf(item.endDay));

            if (item.endDay > 0) {
                dayNameView.setTextColor(ContextCompat.getColor(dayQuantityView.getContext(), R.color.black));
                dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.bg_circle_transparent));
                dayQuantityView.setTextColor(ContextCompat.getColor(dayQuantityView.getContext(), R.color.black));
                dayQuantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(dayQuantityView.getContext(), R.drawable.bg_circle_black_dot), null, null);
            } else {
                dayNameView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.grey_400));
                dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.bg_circle_transparent));
                dayQuantityView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.grey_400));
                dayQuantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(dayQuantityView.getContext(), R.drawable.bg_circle_grey_dot), null, null);
            }
        }
    }

    private class SelectableDayViewHolder extends RecyclerView.ViewHolder {
        private TextView dayNameView;
        private TextView dayQuantityView;
        private View itemLayout;

        SelectableDayViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.llItem);
            dayNameView = itemView.findViewById(R.id.tvDayName);
            dayQuantityView = itemView.findViewById(R.id.tvDayQuantity);
        }

        void bind(SubscriptionWeek item) {
            dayNameView.setText(item.label);
            dayQuantityView.setText(String.valueOf(item.endDay));

            // 0 = empty day, 1 = currently selected day, 2 = day that has a quantity
            switch (item.startDay) {
                // Only state 1 applies a background tint, using the theme's primary button color.
                // A state value other than 0, 1 or 2 matches no case and leaves the row's earlier
                // styling in place.
                case 1: {
                    dayNameView.setTextColor(primaryTextColor);
                    dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.radio_button_week_selected));
                    dayQuantityView.setTextColor(ContextCompat.getColor(dayQuantityView.getContext(), R.color.black));
                    dayQuantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(dayQuantityView.getContext(), R.drawable.bg_circle_black_dot), null, null);
                    ViewCompat.setBackgroundTintList(dayNameView, ColorStateList.valueOf(primaryColor));
                    break;
                }
                case 2: {
                    dayNameView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.black));
                    dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.bg_circle_transparent));
                    dayQuantityView.setTextColor(ContextCompat.getColor(dayQuantityView.getContext(), R.color.black));
                    dayQuantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(dayQuantityView.getContext(), R.drawable.bg_circle_black_dot), null, null);

                    break;
                }
                case 0: {
                    dayNameView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.grey_400));
                    dayNameView.setBackground(ContextCompat.getDrawable(dayNameView.getContext(), R.drawable.bg_circle_transparent));
                    dayQuantityView.setTextColor(ContextCompat.getColor(dayNameView.getContext(), R.color.grey_400));
                    dayQuantityView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(dayQuantityView.getContext(), R.drawable.bg_circle_grey_dot), null, null);
                    break;
                }
            }

            // Rebinding replaces the click listener, so a recycled row always acts on the item it
            // now shows.
            itemLayout.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(SubscriptionWeek item, View v) {
            // Once the limit is reached, a tap on a day in state 0 or 1 is ignored, but a day in
            // state 2 can still become current. For example, with maxSelections 2 and
            // selectedCount 2, tapping an empty day returns here.
            if (item.startDay != 2 && selectedCount >= maxSelections)
                return;
            for (int i = 0; i < items.size(); i++) {
                // The tapped position becomes current. Every other day falls back to 2 if its
                // quantity is above zero, or to 0 otherwise, so a previous current day with
                // quantity 0 becomes empty again.
                if (i == getAdapterPosition() && (selectedCount < maxSelections || items.get(i).startDay == 2)) {
                    items.get(i).startDay = 1;
                    selectedItem = items.get(i);
                } else if (items.get(i).endDay > 0)
                    items.get(i).startDay = 2;
                else
                    items.get(i).startDay = 0;
            }

            notifyDataSetChanged();
            // Reports the tapped day's quantity, which the loop above does not change.
            listener.onQuantityChanged(item.endDay);
        }
    }
}

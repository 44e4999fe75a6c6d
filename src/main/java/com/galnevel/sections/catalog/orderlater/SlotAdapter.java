/*
 * Lists the time slots of one day, hides slots that start too soon when it is built for today, and
 * tracks which slot is selected. Selection is kept in the isSelected flag of each Slot, and those
 * Slot objects are shared with the caller's list, so the flags outlive the adapter. A label for
 * the selected slot is kept for the caller to read. At construction a starting slot is chosen,
 * either the one that matches the given "from-to" text or the first, and the listener is told its
 * index.
 */
package com.galnevel.sections.catalog.orderlater;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.orderlater.Slot;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class SlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private String initialSlot;
    private final List<Slot> slots;
    /**
     * Null until a slot is selected. It is set as "from - to" with spaces at construction and as
     * "from-to" on a tap.
     */
    private String selectedSlotLabel;

    public SlotAdapter(Context context, List<Slot> slots, boolean filter, String initialSlot, SlotPositionListener listener) {
        this.context = context;
        this.initialSlot = initialSlot;
        // filter is true only for today. The filtered list holds the same Slot objects, so the
        // flag changes below also reach the caller's list.
        if (filter) {
            this.slots = filterAvailableSlots(slots);
        } else {
            this.slots = slots;
        }
        clearSelection();
        if (this.slots.size() > 0) {
            selectInitialSlot(listener);
        }
    }

    /**
     * When several slots match initialSlot, the last match wins because the loop does not stop.
     * With no match, index 0 is selected.
     */
    private void selectInitialSlot(SlotPositionListener listener) {
        int selectedSlot = 0;
        if (initialSlot != null) {
            for (int i = 0; i < slots.size(); i++) {
                if (MessageFormat.format("{0}-{1}", slots.get(i).getFrom(), slots.get(i).getTo()).equals(initialSlot)) {
                    selectedSlot = i;
                }
            }
        }
        slots.get(selectedSlot).isSelected = true;
        selectedSlotLabel = MessageFormat.format("{0} - {1}", slots.get(selectedSlot).getFrom(), slots.get(selectedSlot).getTo());
        listener.scrollToPosition(selectedSlot);
    }

    // keeps only the slots that start far enough after the current time
    private List<Slot> filterAvailableSlots(List<Slot> slots) {
        List<Slot> filteredSlots = new ArrayList<>();
        for (Slot slot : slots) {
            boolean canTake = false;
            String slotTime = slot.getFrom();
            float slotTimeHour = Float.parseFloat(slotTime.split(":")[0]);
            float slotTimeMinute = Float.parseFloat(slotTime.split(":")[1]);
            Calendar calendar = Calendar.getInstance();
            float difference = slotTimeHour - calendar.get(Calendar.HOUR_OF_DAY);
            float timeBuffer = Float.parseFloat(((HolderActivity) context).app.getMobAppSettings().getMinSlotGapFromCurrentTime());

            // A slot in an earlier hour of the day is never kept.
            if (difference < 0) {
                canTake = false;
            } else if (difference == 0) {
                if (slotTimeMinute - calendar.get(Calendar.MINUTE) > timeBuffer) {
                    canTake = true;
                }
            } else if (difference == 1) {
                if (((60 - calendar.get(Calendar.MINUTE)) + slotTimeMinute) > timeBuffer) {
                    canTake = true;
                }
            } else if (difference > 1) {
                if ((((60 - calendar.get(Calendar.MINUTE)) + slotTimeMinute) + ((difference - 1) * 60)) > timeBuffer) {
                    canTake = true;
                }
            }
            if (canTake) {
                filteredSlots.add(slot);
            }
        }
        return filteredSlots;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_time_slots, parent, false);
        return new SlotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SlotViewHolder holder = (SlotViewHolder) viewHolder;
        holder.bindSlot(slots.get(i));
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public String getSelectedSlotLabel() {
        return selectedSlotLabel;
    }

    interface SlotPositionListener {
        void scrollToPosition(int position);
    }

    private class SlotViewHolder extends RecyclerView.ViewHolder {

        private TextView labelView;

        public SlotViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tvTimeSlot);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every flag is cleared first so only the tapped slot stays selected;
                    // notifyDataSetChanged then redraws every row with its new color.
                    clearSelection();
                    slots.get(SlotViewHolder.this.getAdapterPosition()).isSelected = true;
                    selectedSlotLabel = MessageFormat.format("{0}-{1}", slots.get(SlotViewHolder.this.getAdapterPosition()).getFrom(), slots.get(SlotViewHolder.this.getAdapterPosition()).getTo());
                    SlotAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * Rows are recycled, so the color is set on both branches; otherwise a reused row could
         * keep an old selected color.
         */
        public void bindSlot(Slot slot) {
            labelView.setText(MessageFormat.format("{0}-{1}", slot.getFrom(), slot.getTo()));
            if (slot.isSelected) {
                labelView.setTextColor(ContextCompat.getColor(labelView.getContext(), R.color.secondary_text_darker));
            } else {
                labelView.setTextColor(ContextCompat.getColor(labelView.getContext(), R.color.secondary_text));
            }
        }
    }

    /**
     * Touches every slot this adapter holds, including the caller's shared Slot objects.
     */
    private void clearSelection() {
        for (Slot slot : slots) {
            slot.isSelected = false;
        }
    }
}

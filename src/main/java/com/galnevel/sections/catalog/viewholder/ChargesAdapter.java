/*
 * Lists order charges one per row, each a label and a value: a value that parses as a float is
 * shown through CatalogFacade.getPriceHtml and any other value as plain text, and a row whose
 * label contains total in any case is drawn darker and bold while the others are grey.
 */
package com.galnevel.sections.catalog.viewholder;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.Charges;

import java.util.ArrayList;

public class ChargesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Charges> charges = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy; the empty default list is replaced, so a
     * null argument makes getItemCount throw.
     */
    public ChargesAdapter(ArrayList<Charges> charges) {
        this.charges = charges;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_order_charges_detail, parent, false);
        return new ChargesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Charges item = this.charges.get(position);
        ((ChargesViewHolder) holder).bind(item);
    }

    @Override
    public int getItemCount() {
        return charges.size();
    }

    private class ChargesViewHolder extends RecyclerView.ViewHolder {

        private final TextView labelView;
        private final TextView valueView;

        public ChargesViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tvLabel);
            valueView = (TextView) itemView.findViewById(R.id.tvValue);
        }

        void bind(Charges item) {
            this.labelView.setText(item.label);
            // Float.parseFloat only tests the value and its result is unused; any exception,
            // including the one for a null value, falls back to showing the raw text.
            try {
                // only numeric values are formatted
                Float.parseFloat(item.value);
                this.valueView.setText(CatalogFacade.getPriceHtml(item.value));
            } catch (Exception e) {
                this.valueView.setText(item.value);
            }


            // The match ignores case, so labels such as Grand Total or SUBTOTAL also get the
            // emphasized style.
            if (item.label.toLowerCase().contains("total")) {
                this.labelView.setTextColor(ContextCompat.getColor(this.labelView.getContext(), R.color.secondary_text_darker));
                this.valueView.setTextColor(ContextCompat.getColor(this.labelView.getContext(), R.color.secondary_text_darker));
                this.labelView.setTypeface(this.labelView.getTypeface(), Typeface.BOLD);
                this.valueView.setTypeface(this.valueView.getTypeface(), Typeface.BOLD);
            } else {
                this.labelView.setTextColor(ContextCompat.getColor(this.labelView.getContext(), R.color.grey_500));
                this.valueView.setTextColor(ContextCompat.getColor(this.labelView.getContext(), R.color.grey_500));
            }
        }
    }
}

/*
 * Fills one list row for each day of a location's timing table, showing the day name and that
 * day's hours for a single order type. The order type is fixed when the adapter is built. getView
 * uses it to pick the delivery, pickup or dine-in timings from each TimingTableRow and joins each
 * slot as start-end. Rows alternate between two background colours.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.sections.catalog.CatalogFacade;

import java.util.ArrayList;

public class TimingAdapter extends ArrayAdapter<TimingTableRow> {

    private Context mContext;
    /**
     * Set once in the constructor, this decides which of the row's three timing lists is shown at
     * every position.
     */
    private CatalogFacade.OrderType mCurrentSelectedOption;

    public TimingAdapter(Context context, int resource, int textViewResourceId, ArrayList<TimingTableRow> storeData  , CatalogFacade.OrderType mCurrentSelectedOption) {
        super(context, resource, textViewResourceId, storeData);
        this.mContext = context;
        this.mCurrentSelectedOption = mCurrentSelectedOption;
    }

    /**
     * Caches the two text views of an inflated row, so a recycled view skips findViewById for
     * them.
     */
    private class ViewHolder {
        TextView TextView_title,TextView_noItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // attached as the tag. Otherwise the holder stored earlier is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.timings_list_item_new, null);

            holder.TextView_noItem = (TextView) convertView.findViewById(R.id.TextView_noItem);
            holder.TextView_title = (TextView) convertView.findViewById(R.id.TextView_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.parentLayout);
        // Even positions get grey_200 and odd ones get white, e.g. position 0 grey, 1 white, 2
        // grey. Both branches set a colour because a recycled view keeps the previous row's
        // background.
        if (position % 2 == 0) {
            linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_200));
        } else {
            linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }

        holder.TextView_title.setText(getItem(position).getDay());

        if (mCurrentSelectedOption == CatalogFacade.OrderType.DELIVERY)
        {
            if (getItem(position).getDelieveryTiming() != null) {
                ArrayList<LocationTiming> stores = getItem(position).getDelieveryTiming();

                // Each slot is prefixed with a comma and the first comma is then removed. For
                // example, slots 9:00-12:00 and 15:00-18:00 build ",9:00-12:00,15:00-18:00" and
                // end as "9:00-12:00,15:00-18:00". An empty list leaves an empty string, not
                // "Closed".
                String s = "";
                for (int i = 0; i < stores.size(); i++) {
                    s += "," + stores.get(i).getStartTime() + "-" + stores.get(i).getEndTime();
                }

                s = s.replaceFirst(",", "");
                holder.TextView_noItem.setText(s);
            } else
                holder.TextView_noItem.setText("Closed");
        } else if (mCurrentSelectedOption == CatalogFacade.OrderType.PICKUP)
        {
            if (getItem(position).getPickUpTiming() != null) {
                ArrayList<LocationTiming> stores = getItem(position).getPickUpTiming();

                String s = "";
                for (int i = 0; i < stores.size(); i++) {
                    s += "," + stores.get(i).getStartTime() + "-" + stores.get(i).getEndTime();
                }

                s = s.replaceFirst(",", "");
                holder.TextView_noItem.setText(s);
            } else
                holder.TextView_noItem.setText("Closed");
        }
        else
        {
            // Any order type other than DELIVERY and PICKUP, null included, falls through to the
            // dine-in timings.
            if (getItem(position).getDineInTiming() != null) {
                ArrayList<LocationTiming> stores = getItem(position).getDineInTiming();
                String s = "";
                for (int i = 0; i < stores.size(); i++) {
                    s += "," + stores.get(i).getStartTime() + "-" + stores.get(i).getEndTime();
                }

                s = s.replaceFirst(",", "");
                holder.TextView_noItem.setText(s);

            } else
                holder.TextView_noItem.setText("Closed");
        }


        return convertView;
    }

}

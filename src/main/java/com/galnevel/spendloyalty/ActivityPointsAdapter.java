/*
 * Shows a list of activity entries with their points, where the first entry is a heading that
 * shows only its name and every later entry shows name and points. The points cell of each later
 * entry is coloured and styled from the application's top-bar theme. Inflated rows are reused
 * through a ViewHolder stored as the view's tag, so view lookups happen once per inflated row.
 */
package com.galnevel.spendloyalty;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class ActivityPointsAdapter extends ArrayAdapter<ActivityDataModel> {
    private Context context;
    private ArrayList<ActivityDataModel> items;

    /**
     * Keeps its own reference to the same list passed to the superclass, so getView reads entries
     * by position straight from it.
     */
    public ActivityPointsAdapter(Context context, int resource, int textViewId, ArrayList<ActivityDataModel> items) {
        super(context, resource, textViewId, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to reuse. Its ViewHolder goes into the
        // tag so that later calls on the recycled view skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_based_points_listitem_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityDataModel aDM = items.get(position);
        // Position 0 is drawn as a heading: the body is hidden and only the static text shows.
        // Both branches set both visibilities because a recycled view may have been a heading row
        // before, or a body row before.
        if (position == 0) {
            holder.bodyLayout.setVisibility(View.GONE);
            holder.staticView.setVisibility(View.VISIBLE);
            holder.staticView.setText(aDM.getName());
        } else {
            holder.bodyLayout.setVisibility(View.VISIBLE);
            holder.staticView.setVisibility(View.GONE);

            // Theme colours are hex strings with no leading '#', so one is added before parsing.
            // Color.parseColor throws IllegalArgumentException on a malformed value, and the same
            // theme lookup is repeated for each styled view.
            holder.rightLayout.setBackgroundColor(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getBackground_color()));
            holder.pointsView.setTextColor(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getText_color()));
            // The earn label takes its font, colour and size from the top-bar theme through the
            // shared utility, so it matches the coloured points cell.
            Utility.setBottomTextStyles(holder.earnLabelView, ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getFont(), ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getText_color(), ((MyGalneVelApplication) context.getApplicationContext()).getThemeConfig().getTopBarTheme().getText_size());

            holder.nameView.setText(aDM.getName());
            holder.pointsView.setText(aDM.getPoints());
        }
        return convertView;
    }

    /**
     * Holds the six views of one inflated row, looked up once in the constructor by their layout
     * ids.
     */
    class ViewHolder {
        TextView nameView;
        TextView pointsView;
        TextView earnLabelView;
        TextView staticView;
        RelativeLayout rightLayout;
        RelativeLayout bodyLayout;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            pointsView = (TextView) view.findViewById(R.id.tv_points);
            earnLabelView = (TextView) view.findViewById(R.id.tv_earn_lebel);
            staticView = (TextView) view.findViewById(R.id.tv_static);
            rightLayout = (RelativeLayout) view.findViewById(R.id.rl_right);
            bodyLayout = (RelativeLayout) view.findViewById(R.id.rl_body);
        }
    }
}

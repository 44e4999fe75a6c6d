/*
 * Turns a list of leader board entries into rows showing a photo, rank, name and points. The
 * constructor reads the top bar theme once from shared preferences. getView reuses rows through a
 * ViewHolder stored as the row tag, loads the photo with Glide, and colors the row from that theme
 * when one was found. The rank is the list position plus one, so the list must already be in
 * ranking order.
 */
package com.galnevel.spendloyalty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeaderBoardAdapter extends ArrayAdapter<LeaderBoardDataModel> {

    private Context context;
    /**
     * The same list given to ArrayAdapter, read directly by index in getView.
     */
    private ArrayList<LeaderBoardDataModel> leaderBoardList;
    private static final String TAG = "b";
    private TopBarThemeModel topBarTheme;

    public LeaderBoardAdapter(Context context, int resource, int textViewResourceId, ArrayList<LeaderBoardDataModel> leaderBoardList) {
        super(context, resource, textViewResourceId, leaderBoardList);
        this.context = context;
        this.leaderBoardList = leaderBoardList;

        // The theme is parsed only here, once per adapter, so a later theme change needs a new
        // adapter to show.
        SharedPreferences prefs = this.context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        // If the key is missing or the JSON is invalid the exception is swallowed and topBarTheme
        // stays null, and getView then leaves the theme colors unset.
        try {
            topBarTheme = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParsingData().getTopBarTheme(new JSONObject(prefs.getString("all", null)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Binds a leader board row and applies the top bar theme colors.
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A null convertView means there is no recycled row: a new one is inflated and its views
        // are cached in a ViewHolder tag; otherwise the cached holder is reused and findViewById
        // is skipped.
        if (row == null) {
            row = View.inflate(context, R.layout.leader_board_listitem_layout, null);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        LeaderBoardDataModel leaderBoardDateModel = leaderBoardList.get(position);

        if (leaderBoardDateModel.getImageUrl().startsWith("http:")) {
            leaderBoardDateModel.setImageUrl(leaderBoardDateModel.getImageUrl().replace("http:", "https:"));
        }

        // DiskCacheStrategy.ALL keeps both the original download and the resized image on disk.
        Glide.with(holder.photoView)
                .load(leaderBoardDateModel.getImageUrl())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.photoView);
        // Rank comes from the position, e.g. position 0 shows "1".
        holder.serialView.setText(String.valueOf(position + 1));
        holder.nameView.setText(leaderBoardDateModel.getName());

        // Set row colors
        if (topBarTheme != null) {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#"+topBarTheme.getBackground_color()));
            holder.pointsView.setTextColor(Color.parseColor("#"+topBarTheme.getText_color()));
            Utility.setBottomTextStyles(holder.pointsLabelView, topBarTheme.getFont(), topBarTheme.getText_color(), topBarTheme.getText_size());
        }

        AppLogger.error(TAG, "LeaderData " + leaderBoardDateModel.getName() + "****" + leaderBoardDateModel.getImageUrl());
        holder.pointsView.setText(leaderBoardDateModel.getPoints());
        return row;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        ImageView photoView;
        TextView serialView;
        TextView nameView;
        TextView pointsView;
        RelativeLayout rootLayout;
        TextView pointsLabelView;

        public ViewHolder(View view) {
            this.photoView = (ImageView) view.findViewById(R.id.iv_photo);
            this.serialView = (TextView) view.findViewById(R.id.tv_serial_no);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.pointsView = (TextView) view.findViewById(R.id.tv_points);
            this.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_02);
            this.pointsLabelView = (TextView) view.findViewById(R.id.tv_points_label);
        }
    }

}

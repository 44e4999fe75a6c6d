/*
 * Binds leaderboard entries to RecyclerView rows, each showing an avatar, a name, the points with
 * the app's points label, and a rank. The row position is the rank, so the list must arrive
 * already in ranking order. The first three rows get a ring and a gold, silver or bronze crown,
 * and the rest get a "Rank" label.
 */
package com.galnevel.sections.wallet.leaderboard;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    /**
     * The list is held by reference, not copied, so getItemCount follows the caller's list.
     */
    private ArrayList<LeaderBoardDataModel> leaders;
    private HolderActivity activity;

    public LeaderboardAdapter(Activity context, ArrayList<LeaderBoardDataModel> leaders) {
        this.leaders = leaders;
        // The context must be a HolderActivity, because the adapter reads its background color and
        // app settings. Any other Activity fails this cast with a ClassCastException.
        this.activity = (HolderActivity) context;


    }


    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_wallet_leaderboard, parent, false);
        LeaderboardViewHolder vh = new LeaderboardViewHolder(view);
        // The ring tint depends only on the host background and not on the row, so it is set once
        // per holder instead of on every bind.
        vh.ring.setColorFilter(Utility.getDarkerColor(activity.getBackgroundColor(), 0.9f), PorterDuff.Mode.SRC_ATOP);
        return vh;
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, final int position) {
        LeaderBoardDataModel model = leaders.get(position);
        // Glide ties this load to the activity lifecycle and shows the no-image logo both while
        // loading and when the load fails.
        Glide.with(activity)
                .load(model.getImageUrl())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.no_image_logo)
                        .error(R.drawable.no_image_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.icon);
        // For example, 120 points with the label "pts" gives "120 pts".
        holder.points.setText(String.format("%s %s", model.getPoints(), activity.getMobAppSettings().getWalletPointsLabel()));
        holder.title.setText(model.getName());
        // Every branch sets the visibility of both ring and crown because holders are recycled. A
        // holder reused from position 0 at position 5 would otherwise keep its crown. The numbered
        // cases still match even though default is written first.
        switch (position) {
            default:
                holder.ring.setVisibility(View.GONE);
                holder.crown.setVisibility(View.GONE);
                // For example, position 4 shows "Rank" and "5" on two lines.
                holder.rank.setText("Rank\n" + (position + 1));
                break;
            case 0:
                holder.ring.setVisibility(View.VISIBLE);
                holder.crown.setVisibility(View.VISIBLE);
                holder.crown.setImageResource(R.drawable.ic_crown_gold);
                // The top three show only the number; position 0 shows "1" beside the gold crown.
                holder.rank.setText((position + 1) + "");
                break;
            case 1:
                holder.ring.setVisibility(View.VISIBLE);
                holder.crown.setVisibility(View.VISIBLE);
                holder.crown.setImageResource(R.drawable.ic_crown_silver);
                holder.rank.setText((position + 1) + "");
                break;
            case 2:
                holder.ring.setVisibility(View.VISIBLE);
                holder.crown.setVisibility(View.VISIBLE);
                holder.crown.setImageResource(R.drawable.ic_crown_bronze);
                holder.rank.setText((position + 1) + "");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return leaders.size();
    }


    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView icon;
        private TextView title, points, rank;
        private ImageView ring, crown;

        public LeaderboardViewHolder(View view) {
            super(view);

            icon = (RoundImageView) view.findViewById(R.id.row_wallet_lb_icon);
            ring = (ImageView) view.findViewById(R.id.row_wallet_lb_ring);
            crown = (ImageView) view.findViewById(R.id.row_wallet_lb_crown);
            title = (TextView) view.findViewById(R.id.row_wallet_lb_title);
            points = (TextView) view.findViewById(R.id.row_wallet_lb_pts);
            rank = (TextView) view.findViewById(R.id.row_wallet_lb_rank);
        }
    }
}

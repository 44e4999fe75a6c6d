/*
 * Shows a list of locations in a RecyclerView, one row per location with its name, branch and a
 * pin icon tinted with the host activity's accent colour. RecyclerView calls onCreateViewHolder
 * and onBindViewHolder, which pass to createLocationViewHolder and bindLocation. A tap on a row
 * hands that row's location to the listener given to the constructor.
 */
package com.galnevel.sections.wallet.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.utilities.Utility;

import java.util.List;

public class WalletLocationAdapter extends
    RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private int selectedPosition = -1;
  /**
   * Kept as the list that was passed in, not copied; the item count and every bind read it
   * directly.
   */
  private List<LocationDataModel> locations;
  private ResultCallback listener;
  /**
   * Must be a HolderActivity, since bindLocation casts it to read the accent colour and any other
   * Context throws ClassCastException.
   */
  private Context context;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
    return createLocationViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder,
                               int position) {
    bindLocation((LocationViewHolder) holder, position);
  }

  public WalletLocationAdapter(Context context, List<LocationDataModel> locations, ResultCallback listener) {
    this.locations = locations;
    this.listener = listener;
    this.context = context;
  }

  public LocationViewHolder createLocationViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_location, parent, false);
    LocationViewHolder holder = new LocationViewHolder(view);
    return holder;
  }

  /**
   * Indexes locations by the position RecyclerView supplies, and builds and recolours the pin
   * drawable again on each bind.
   */
  public void bindLocation(LocationViewHolder holder, final int position) {
    holder.nameView.setText(locations.get(position).getName());
    holder.branchView.setText(locations.get(position).getBranch());
    holder.pinImage.setImageDrawable(
        Utility.reColorIt(ContextCompat.getDrawable(context, R.drawable.ic_location_red_24), ((HolderActivity) context).getAccentColor2()));
  }

  @Override
  public int getItemCount() {
    return locations.size();
  }

  public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView nameView;
    private TextView branchView;
    private RelativeLayout rowLayout;
    private ImageView pinImage;

    public LocationViewHolder(View view) {
      super(view);

      this.nameView = view.findViewById(R.id.row_wallet_loc_name);
      this.branchView = view.findViewById(R.id.row_wallet_loc_branch);
      this.rowLayout = view.findViewById(R.id.row_wallet_loc);
      this.pinImage = view.findViewById(R.id.ivLocationPin);
      // Only the row layout gets the listener, so onClick only has to handle the row_wallet_loc
      // id.
      rowLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.row_wallet_loc:
          // The position is read at click time, not captured at bind, so a moved row reports its
          // current index; NO_POSITION, for a row being removed or not yet laid out, sends
          // nothing.
          int adapterPosition = this.getAdapterPosition();
          if (adapterPosition != RecyclerView.NO_POSITION) {
            listener.onResult(locations.get(adapterPosition));
          }
          break;
      }
    }
  }
}

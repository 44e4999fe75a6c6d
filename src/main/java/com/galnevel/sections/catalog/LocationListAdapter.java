/*
 * Shows a list of locations in a RecyclerView and reports the tapped location through a
 * ResultCallback. An app-wide flag picks one of two row layouts. setLocations replaces the backing
 * list and rebinds, while refresh rebinds without changing the data. Each bind reads the distance
 * field that matches the adapter's fixed order type, asks CatalogTimingUtility whether the
 * location is open for that type, and loads the location image with Glide. The pin layout also
 * colours rows by pre-order availability when the cart's slot-booking flag is set, and by open or
 * closed state when it is not.
 */
package com.galnevel.sections.catalog;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped LocationDataModel through onSuccess. It may stay null, in which case
     * taps are ignored.
     */
    private ResultCallback listener;
    /**
     * Package-visible backing list owned by the adapter. setLocations copies elements into it, so
     * later changes to the caller's list do not reach the rows until setLocations is called again.
     */
    final List<LocationDataModel> locations = new ArrayList<>();
    private HolderActivity activity;
    /**
     * Fixed for the adapter's life. It decides which distance field is shown, and only DELIVERY
     * shows delivery time and the order-later label.
     */
    private CatalogFacade.OrderType orderType;

    LocationListAdapter(HolderActivity activity, CatalogFacade.OrderType orderType) {
        this.activity = activity;
        this.orderType = orderType;
    }

    public void setListener(ResultCallback callback) {
        listener = callback;
    }

    /**
     * A null list clears all rows instead of failing, so the screen shows an empty list.
     */
    public void setLocations(List<LocationDataModel> locations) {
        this.locations.clear();
        if (locations != null) this.locations.addAll(locations);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, so open / closed states follow the current time.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // View type 0 comes from getItemViewType when background images are enabled. Any other
        // value falls to the pin layout.
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.catalogue_new_location_filter_list_item_with_background_image, parent, false);
                holder = new BackgroundLocationViewHolder(view1);
                break;
            default:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.catalogue_new_location_filter_list_item, parent, false);
                // Pin rows get a rounded background built in code, radius 12 on each corner, which
                // replaces whatever background the layout declares.
                view2.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12, 12, 12, 12, -1));
                holder = new PinLocationViewHolder(view2);
                break;
        }

        // The click listener is set once per holder. It reads the position at tap time, so a
        // recycled holder reports the row it currently shows.
        final RecyclerView.ViewHolder itemHolder = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    int position = itemHolder.getAdapterPosition();
                    // Ignores taps while the row has no adapter position, or after the list shrank
                    // past it, so locations.get cannot go out of range.
                    if (position == RecyclerView.NO_POSITION || position >= locations.size()) return;
                    LocationDataModel location = locations.get(position);
                    listener.onSuccess(location);
                }
            }
        });
        return holder;
    }

    private LocationDataModel getLocation(int position) {
        return locations.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type. Because the flag is read on each call, a change only takes
        // effect when rows are rebound.
        return activity.app.isLocationBackgroundImageEnabled() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationDataModel item = getLocation(position);
        if (holder instanceof BackgroundLocationViewHolder) {
            BackgroundLocationViewHolder viewHolder = (BackgroundLocationViewHolder) holder;
            viewHolder.nameText.setText(item.getName());
            viewHolder.tagText.setText(item.getTags());
            // The time layout is always visible; only the delivery time inside it is toggled
            // below.
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            // The distance is looked up twice with the same result. For example, a delivery order
            // with actual distance 2.5 shows "2.5 Km". Zero, a negative value, or an order type
            // outside the three hides the text.
            if (getDistanceForOrderType(orderType, item) > 0) {
                viewHolder.distanceText.setVisibility(View.VISIBLE);
                viewHolder.distanceText.setText(getDistanceForOrderType(orderType, item) + " Km");
            } else {
                viewHolder.distanceText.setVisibility(View.GONE);
            }
            // Delivery time is shown only for delivery orders with a non-empty value; for example,
            // "30" becomes "30 min".
            if (orderType == CatalogFacade.OrderType.DELIVERY &&
                    !TextUtils.isEmpty(item.getLocationPropertyDataModel().getDelivery_time())) {
                viewHolder.deliveryTimeText.setVisibility(View.VISIBLE);
                viewHolder.deliveryTimeText.setText(item.getLocationPropertyDataModel().getDelivery_time() + " min");
            } else {
                viewHolder.deliveryTimeText.setVisibility(View.GONE);
            }
            // A closed location stays in the list and stays clickable; only the overlay marks it.
            if (CatalogTimingUtility.isStoreOpenAtServerForThisType(orderType, item)) {
                viewHolder.closingOverlay.setVisibility(View.GONE);
            } else {
                viewHolder.closingOverlay.setVisibility(View.VISIBLE);
            }

            if (orderType == CatalogFacade.OrderType.DELIVERY &&
                    item.isOrderLaterAvailable()) {
                viewHolder.orderLaterText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so row height does not
                // change with order-later availability.
                viewHolder.orderLaterText.setVisibility(View.INVISIBLE);
            }
            // The same drawable serves as placeholder and error image, and DiskCacheStrategy.ALL
            // caches both the source and the resized image.
            Glide.with(viewHolder.backgroundImage)
                    .load(item.getLocationImage())
                    .apply(new RequestOptions().placeholder(R.drawable.no_image_logo)
                            .error(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(viewHolder.backgroundImage);

        } else if (holder instanceof PinLocationViewHolder) {
            PinLocationViewHolder viewHolder = (PinLocationViewHolder) holder;
            viewHolder.nameText.setText(item.getName());
            // Builds "branch, city", or just the city when the trimmed branch is blank. For
            // example, " Main " and "Springfield" give "Main, Springfield". getBranch is
            // dereferenced directly, so it must not be null.
            viewHolder.addressText.setText((item.getBranch().trim().equals("") ? "" :
                    item.getBranch().trim() + ", ") + item.getCity());
            if (getDistanceForOrderType(orderType, item) > 0) {
                viewHolder.distanceText.setVisibility(View.VISIBLE);
                viewHolder.distanceText.setText(getDistanceForOrderType(orderType, item) + " Km");
            } else {
                viewHolder.distanceText.setVisibility(View.GONE);
            }

            // Set the color coding for Pre-Order option
            boolean preOrder = hasPreOrder(item);
            // In slot-booking mode, colour depends only on pre-order: locations with pre-order use
            // theme colours, and the rest are greyed.
            if (CartManager.getInstance(activity).getSlotBooking()) {
                if (preOrder) {
                    viewHolder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    viewHolder.pinImage.setColorFilter(this.activity.getTextColor());
                    viewHolder.circleImage.setColorFilter(this.activity.getBackgroundColor());
                } else {
                    viewHolder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.secondary_text));
                    viewHolder.pinImage.setColorFilter(ContextCompat.getColor(activity, R.color.grey_400));
                    viewHolder.circleImage.setColorFilter(ContextCompat.getColor(activity, R.color.grey_200));
                }
            } else {
                // Set normal color if not slot booking
                viewHolder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                viewHolder.pinImage.setColorFilter(this.activity.getTextColor());
                viewHolder.circleImage.setColorFilter(this.activity.getBackgroundColor());
                // In this branch the order-later label gets a fixed blue colour before its
                // visibility is chosen.
                viewHolder.orderLaterText.setTextColor(ContextCompat.getColor(activity,
                        R.color.closed_screen_blue));

                if (orderType == CatalogFacade.OrderType.DELIVERY &&
                        item.isOrderLaterAvailable()) {
                    viewHolder.orderLaterText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.orderLaterText.setVisibility(View.INVISIBLE);
                }

                // Set the color coding for closed state
                if (CatalogTimingUtility.isStoreOpenAtServerForThisType(orderType, item)) {
                    // INVISIBLE keeps the closed label's space, so open and closed rows line up.
                    viewHolder.closedLabel.setVisibility(View.INVISIBLE);
                    viewHolder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    viewHolder.addressText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                } else {
                    viewHolder.closedLabel.setVisibility(View.VISIBLE);
                    viewHolder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.grey_500));
                    viewHolder.addressText.setTextColor(ContextCompat.getColor(activity, R.color.grey_500));
                }
            }
            // A non-empty image replaces the pin. The pin is hidden and both tints are cleared so
            // the loaded photo shows untinted, overriding the colours set above.
            if (!TextUtils.isEmpty(item.getLocationImage())) {
                viewHolder.pinImage.setVisibility(View.GONE);
                viewHolder.pinImage.clearColorFilter();
                viewHolder.circleImage.clearColorFilter();
                Glide.with(viewHolder.circleImage)
                        .load(item.getLocationImage())
                        .apply(new RequestOptions().placeholder(R.drawable.no_image_logo)
                                .error(R.drawable.no_image_logo)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(viewHolder.circleImage);
            } else {
                // Without an image, the pin and circle drawables and their theme tints are
                // restored. A recycled holder may still hold a loaded photo with its filters
                // cleared. In slot-booking mode, this also overwrites the grey pre-order tint set
                // above.
                viewHolder.pinImage.setVisibility(View.VISIBLE);
                viewHolder.pinImage.setImageResource(R.drawable.catalog_location__list_pin);
                viewHolder.circleImage.setImageResource(R.drawable.location_circle);
                viewHolder.pinImage.setColorFilter(activity.getTextColor());
                viewHolder.circleImage.setColorFilter(activity.getBackgroundColor());
            }
        }
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    // True if any catalog of the location has pre-order enabled, or the location has no catalogs
    boolean hasPreOrder(LocationDataModel item) {
        // Stays true only if the loop body never runs. For example, catalogs with values "0" then
        // "1" return true on the second, while "0" alone returns false because the flag was
        // cleared on the first pass.
        boolean noCatalogs = true;
        for (CatalogDataModel catalogDataModel : item.getCatalogDataModels()) {
            if (!TextUtils.isEmpty(catalogDataModel.getPreOrderEnabled())
                    && catalogDataModel.getPreOrderEnabled().equals("1")) {
                return true;
            }
            noCatalogs = false;
        }
        return noCatalogs;
    }

    /**
     * Maps the order type to its distance field. Any other type returns 0, which makes the callers
     * hide the distance text.
     */
    private static double getDistanceForOrderType(CatalogFacade.OrderType orderType,
                                                  LocationDataModel item) {
        switch (orderType) {
            case DINE_IN: {
                return item.getActualDistanceDineIn();
            }
            case PICKUP: {
                return item.getActualDistancePickup();
            }
            case DELIVERY: {
                return item.getActualDistanceDelivery();
            }
            default:
                return 0;
        }
    }

    /**
     * Holds the views of the background-image row, looked up once when the row is inflated.
     */
    static class BackgroundLocationViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView tagText;
        private LinearLayout timeLayout;
        private TextView deliveryTimeText;
        private ImageView backgroundImage;
        private TextView distanceText;
        private View closingOverlay;
        private TextView orderLaterText;

        public BackgroundLocationViewHolder(View layoutView) {
            super(layoutView);
            nameText = (TextView) layoutView.findViewById(R.id.locationNameTV);
            tagText = (TextView) layoutView.findViewById(R.id.locationTag);
            backgroundImage = (ImageView) layoutView.findViewById(R.id.im_background);
            timeLayout = (LinearLayout) layoutView.findViewById(R.id.ll_time);
            deliveryTimeText = (TextView) layoutView.findViewById(R.id.tv_time);
            distanceText = (TextView) layoutView.findViewById(R.id.tv_km);
            closingOverlay = layoutView.findViewById(R.id.close_timing_overlay);
            orderLaterText = (TextView) layoutView.findViewById(R.id.tvOrderLaterAvailable);
        }
    }

    /**
     * Holds the views of the pin row; onBindViewHolder's pin branch writes to them on each bind.
     */
    static class PinLocationViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView addressText;
        private TextView tagText;
        private TextView distanceText;
        private TextView orderLaterText;
        private TextView closedLabel;
        private ImageView pinImage;
        private ImageView circleImage;
        private ImageView backgroundImage;

        public PinLocationViewHolder(View layoutView) {
            super(layoutView);
            nameText = (TextView) layoutView.findViewById(R.id.tvLocationName);
            addressText = (TextView) layoutView.findViewById(R.id.tvLocationAddress);
            circleImage = (ImageView) layoutView.findViewById(R.id.ivCircle);
            pinImage = (ImageView) layoutView.findViewById(R.id.pin);
            tagText = (TextView) layoutView.findViewById(R.id.locationTag);
            backgroundImage = (ImageView) layoutView.findViewById(R.id.im_background);
            distanceText = (TextView) layoutView.findViewById(R.id.tvDistance);
            orderLaterText = (TextView) layoutView.findViewById(R.id.tvOrderLaterAvailable);
            closedLabel = (TextView) layoutView.findViewById(R.id.tvClosedLabel);
        }
    }
}

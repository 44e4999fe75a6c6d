/*
 * Shows a vertical list of full-size photos and opens the tapped one in the gallery screen. The
 * fragment hands in its item list, the tab data and the holder activity, and each row binds one
 * PhotoDataModel through Glide. A tap collects every type-1 item into a new list and finds the
 * tapped photo's index in it. It then sends that list, the index and a clone of the tab data to
 * HomeTabNavigator for PhotoGalleryFragment.
 */
package com.galnevel.sections.photos;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;

import java.util.ArrayList;

public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ITypeData> items = new ArrayList<>();
    private final HolderActivity activity;
    private final HomeTabData tabData;

    /**
     * Keeps the caller's list itself, not a copy, so the adapter and the fragment share one list.
     */
    PhotoListAdapter(HolderActivity activity, HomeTabData tabData, ArrayList<ITypeData> items) {
        this.activity = activity;
        this.tabData = tabData;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_image, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bound item is cast to PhotoDataModel, so this adapter is only used when its list
        // holds photos; any other item type throws ClassCastException here.
        PhotoDataModel product = (PhotoDataModel) items.get(position);
        ((PhotoViewHolder) holder).bindPhoto(product);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Indexes are counted among photos only, so folder entries do not shift the position. Example:
     * items [album, photo id 7, photo id 9]; tapping id 9 gives tempList [7, 9] and selectedPos 1.
     * With duplicate ids the last match wins, and with no match the position stays 0.
     */
    private void openPhoto(PhotoDataModel pData) {
        int selectedPos = 0;

        ArrayList<IPhotoData> tempList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 1) {
                tempList.add((IPhotoData) items.get(i));
            }
        }
        for (int i = 0; i < tempList.size(); i++) {
            if (pData.getId() == ((PhotoDataModel) tempList.get(i)).getId()) {
                selectedPos = i;
            }
        }

        // The gallery gets its own cloned tab data; if cloning throws, the trace is printed and
        // null is passed on.
        HomeTabData tabdata = null;
        try {
            tabdata = tabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UiCommandBuilder builder = new UiCommandBuilder()
                .putParcelableList("PROPERTY_PHOTO_PHOTOLIST", tempList)
                .putInt("POSITION", selectedPos)
                .putBoolean("IS_ITSELF", true)
                .putString("heading", activity.navigationController.getTitle())
                .setHomeTabData(tabdata)
                .setTopBarTitle(activity.navigationController.getTitle());
        HomeTabNavigator.sendFragmentNameMessage(activity, builder.getBundle(), PhotoGalleryFragment.class);
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivImage);
        }

        void bindPhoto(final PhotoDataModel product) {
            String photoUrl = product.getLargeImg();
            Glide.with(activity).load(photoUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_image_logo)
                            .error(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
            // The listener is set again on every bind because holders are recycled, so a reused
            // row opens the photo it now shows.
            setClickListener(product);
        }

        void setClickListener(final PhotoDataModel product) {
            itemView.setOnClickListener((v) -> onPhotoClick(product, v));
        }

        private void onPhotoClick(PhotoDataModel product, View view) {
            openPhoto(product);
        }
    }
}

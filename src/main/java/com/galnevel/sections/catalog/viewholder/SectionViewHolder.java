/*
 * Binds a catalog section header row, which is a wide banner image with an optional description.
 * Rows whose menu name contains "Search" are hidden completely. Otherwise the banner height
 * follows the screen width, the image is loaded with Glide, and tapping it opens the photo gallery
 * on that single image. The description view is shown only when there is text.
 */
package com.galnevel.sections.catalog.viewholder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.sections.photos.PhotoGalleryFragment;

import java.util.ArrayList;

public class SectionViewHolder extends RecyclerView.ViewHolder {
    public SectionViewHolder(View view) {
        super(view);
    }


    public void bind(String description, final String imageUrl, String menuName, boolean isSearchActive) {

        // The check is case-sensitive and matches "Search" anywhere in the name, and menuName must
        // be non-null.
        if (menuName.contains("Search")) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            ImageView bg = ((ImageView) itemView.findViewById(R.id.icontop));
            ViewGroup.LayoutParams layoutParams = bg.getLayoutParams();
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            // The height comes from the full screen width, not the row width; for example, 1080 px
            // gives 1080 / 2.75 = 392.7, which is truncated to 392.
            layoutParams.height = (int) (width / 2.75);

            bg.setLayoutParams(layoutParams);

            if (!TextUtils.isEmpty(imageUrl)) {
                bg.setVisibility(View.VISIBLE);
                // A missing or failed image shows no_image_wide, and DiskCacheStrategy.ALL caches
                // both the source and the resized result.
                Glide.with(itemView.getContext()).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.no_image_wide).error(R.drawable.no_image_wide)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(bg);
                // Each bind replaces the click listener, so a recycled row opens its current URL.
                bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoGallery(imageUrl);
                    }
                });
            } else {
                // This row has no click listener to clear here, so a recycled row keeps the
                // listener from an earlier bind on its hidden banner.
                bg.setVisibility(View.GONE);
            }

            // An active search hides the banner even after its load has started.
            if (isSearchActive) {
                bg.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(description)) {
                // bringToFront draws the description above its sibling views, including the
                // banner.
                itemView.findViewById(R.id.tv_section_description).bringToFront();
                ((TextView) itemView.findViewById(R.id.tv_section_description)).setText(description);
                itemView.findViewById(R.id.tv_section_description).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.tv_section_description).setVisibility(View.GONE);
            }

        }
    }

    /**
     * The one URL serves as both the large and the thumbnail image, at position 0, and the view's
     * context must be a HolderActivity or the casts fail.
     */
    private void openPhotoGallery(String imageUrl) {

        PhotoDataModel photoDataModel = new PhotoDataModel();

        photoDataModel.setLargeImg(imageUrl);
        photoDataModel.setThumbImg(imageUrl);
        photoDataModel.setCaption("");

        final ArrayList<PhotoDataModel> photoList = new ArrayList<>();
        photoList.add(photoDataModel);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photoList);
        bundle.putInt("POSITION", 0);
        bundle.putParcelable("HOME_TAB_DATA", ((HolderActivity) itemView.getContext()).getHomeTabData());
        bundle.putString("heading", "");
        bundle.putBoolean("gallery_options", false);
        // The gallery opens with an empty heading and with the gallery options turned off.
        HomeTabNavigator.sendFragmentNameMessage((HolderActivity) itemView.getContext(), bundle, PhotoGalleryFragment.class);
    }

}

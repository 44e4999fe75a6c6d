/*
 * Shows a list of photo parcelables in a ViewPager with one inflated page per photo, and keeps the
 * caption and counter below in step with the selected page. onCreate copies the arguments and
 * settles the starting page before any view exists. onCreateView then builds the pager and the
 * share button, and the page listener keeps startPosition equal to the shown page so
 * onSaveInstanceState can store it. The list may mix PhotoDataModel and NewsPhotoDataModel items;
 * imageOf and captionOf alone tell them apart, and give null for any other type.
 */
package com.galnevel.sections.photos;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.SnapTextUtil;

import java.util.ArrayList;

/**
 * Swipes through the photos in "PROPERTY_PHOTO_PHOTOLIST" (photo-section or news photos),
 * starting at "POSITION", with the caption and "n / total" under the picture. A tap opens the
 * zoomable viewer; the share button, shown unless "gallery_options" is false, shares the photo's
 * link and caption.
 */
public class PhotoGalleryFragment extends TopBarScreen {
    /**
     * Filled once in onCreate and not changed afterwards; the adapter's count, the caption and the
     * share button all read it, so pager positions index straight into it.
     */
    private final ArrayList<Parcelable> photos = new ArrayList<>();
    private int startPosition;
    private String heading;
    /**
     * Defaults to true, so the share button shows when the argument is absent.
     */
    private boolean galleryOptions = true;
    private HomeTabData homeTabData;
    private TextView captionText;
    private TextView counterText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            ArrayList<Parcelable> list = b.getParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST");
            if (list != null) {
                photos.addAll(list);
            }
            startPosition = b.getInt("POSITION", 0);
            heading = b.getString("heading");
            galleryOptions = b.getBoolean("gallery_options", true);
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }
        // A saved position wins over the argument, so after a recreate the pager returns to the
        // page last shown rather than the one first opened.
        if (savedInstanceState != null) {
            startPosition = savedInstanceState.getInt("POSITION", startPosition);
        }
        // Out-of-range values fall back to 0, e.g. POSITION 7 with 5 photos; with an empty list
        // every value is out of range, so it is always 0 then.
        if (startPosition < 0 || startPosition >= photos.size()) {
            startPosition = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.photo_gallery_fragment, container, false);
        if (homeTabData != null) {
            mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        }
        if (!SnapTextUtil.isEmpty(heading)) {
            mActivity.navigationController.setTitle(heading);
        }
        captionText = (TextView) rootView.findViewById(R.id.photo_gallery_caption);
        counterText = (TextView) rootView.findViewById(R.id.photo_gallery_counter);
        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.photo_gallery_pager);
        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                startPosition = position;
                showCaption(position);
            }
        });
        // Jumps without animation, so the pager opens on the requested page instead of scrolling
        // there from page 0.
        pager.setCurrentItem(startPosition, false);
        // Filled in directly rather than through the listener, which is not told about the first
        // page when it is already page 0.
        showCaption(startPosition);

        View shareButton = rootView.findViewById(R.id.photo_gallery_share);
        // Hidden when the arguments turn sharing off or there is nothing to share, so the click
        // handler below never indexes an empty list.
        shareButton.setVisibility(galleryOptions && !photos.isEmpty() ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Parcelable photo = photos.get(pager.getCurrentItem());
                // With heading "Beach" the subject reads "Beach shared from <app name> app";
                // without a heading it starts at "shared from".
                String subject = (SnapTextUtil.isEmpty(heading) ? "" : heading + " ") + "shared from " + app.getAppName() + " app";
                SocialUtils.shareContent(mActivity, null, subject, captionOf(photo), false, imageOf(photo), 0);
            }
        });
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("POSITION", startPosition);
    }

    private void showCaption(int position) {
        // With no photos both lines are cleared and get(position) is never reached.
        if (photos.isEmpty()) {
            captionText.setText("");
            counterText.setText("");
            return;
        }
        String caption = captionOf(photos.get(position));
        // Captions are HTML, so tags and entities are rendered; a null or empty caption clears the
        // text.
        captionText.setText(SnapTextUtil.isEmpty(caption) ? "" : Html.fromHtml(caption));
        // One-based counter: position 0 of 5 photos shows "1 / 5".
        counterText.setText((position + 1) + " / " + photos.size());
    }

    private static String imageOf(Parcelable photo) {
        if (photo instanceof PhotoDataModel) {
            return ((PhotoDataModel) photo).getLargeImg();
        } else if (photo instanceof NewsPhotoDataModel) {
            return ((NewsPhotoDataModel) photo).getLargeImage();
        }
        return null;
    }

    private static String captionOf(Parcelable photo) {
        if (photo instanceof PhotoDataModel) {
            return ((PhotoDataModel) photo).getCaption();
        } else if (photo instanceof NewsPhotoDataModel) {
            return ((NewsPhotoDataModel) photo).getCaption();
        }
        return null;
    }

    /**
     * Creates each page on demand and uses the page's View itself as the key object, which is why
     * isViewFromObject compares by identity and destroyItem can remove the object directly.
     */
    private class GalleryAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.row_item_gallery_photo, container, false);
            ImageView image = (ImageView) page.findViewById(R.id.ivGalleryPhoto);
            final ProgressBar progress = (ProgressBar) page.findViewById(R.id.pbGalleryPhoto);
            final Parcelable photo = photos.get(position);
            // Glide.with on the fragment ties the load to the fragment's lifecycle; images are
            // cached on disk in all forms, and a failed load shows the wide no-image drawable.
            Glide.with(PhotoGalleryFragment.this).load(imageOf(photo))
                    .apply(new RequestOptions().error(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The spinner goes away on failure as well as on success; returning
                            // false leaves Glide to set the error drawable or the loaded image as
                            // usual.
                            progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(image);
            // Tapping a photo opens PhotoViewerFragment with the photo itself, the heading and the
            // photo's caption as extras.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, PhotoViewerFragment.class);
                    intent.putExtra("DATA_BUNDLE_TEAM_MEMBER", photo);
                    intent.putExtra("heading", heading);
                    intent.putExtra("content", captionOf(photo));
                    startActivity(intent);
                }
            });
            // The adapter has to add the page to the container itself before returning it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

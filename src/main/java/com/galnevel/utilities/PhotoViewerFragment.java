/*
 * Shows one image full screen in a zoomable view, with a heading, a fading info panel and a share
 * button, for an IPhotoData item passed in the launch intent. onCreate reads the item, the heading
 * and optional content from the extras, then initUI finds the views, wires the listeners and
 * starts a Glide load chosen by the item's getType() or getSection(). setupToolbar runs last and
 * tints the back arrow from the theme config. Every toggle call shares one isOpen flag, whichever
 * view it fades. Sharing downloads the image again as a bitmap and hands it to
 * Utility.imageShareOrSaveDialog.
 */
package com.galnevel.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.BaseActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoViewerFragment extends BaseActivity {
    protected static final String LOG_TAG = "ImageViewTouch";
    private static final String TAG = PhotoViewerFragment.class.getName();
    /**
     * The item on screen, set only from the launch extras; its getType() and getSection() decide
     * which concrete model class every branch below casts it to.
     */
    IPhotoData teamMember;
    ImageView n_info;
    RelativeLayout topbarLayout;
    /**
     * title comes from the "heading" extra; content starts as "" and is replaced only when a
     * "content" extra is present.
     */
    String title, content = "";
    /**
     * One flag shared by every toggle call, whatever view is passed; it starts false, so the first
     * toggle hides its view.
     */
    boolean isOpen = false;
    private android.support.v7.app.ActionBar actionBar;
    private ProgressBar menu_image_ProgressBar;
    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reloads the app data when the theme config is missing, since setupToolbar reads the
        // app style from it.
        if (app.getThemeConfig() == null) {
            app.loadAppData();
        }

        setContentView(R.layout.image_photo_viewer);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            teamMember = extras.getParcelable("DATA_BUNDLE_TEAM_MEMBER");
            title = extras.getString("heading");
            // containsKey keeps the "" default when the extra is absent, instead of the null
            // getString would return.
            if (extras.containsKey("content"))
                content = extras.getString("content");
        }

        // Runs after setContentView because it looks up views in the inflated layout.
        initUI();
    }

    /**
     * Empty BaseActivity hooks; all setup happens in onCreate and initUI instead.
     */
    @Override
    protected void initializeData(Bundle savedInstanceState) {
    }

    @Override
    protected void initializeView() {

    }

    /**
     * Wires the screen in order: log stored app data, bind views, set the heading, attach info and
     * share listeners, start the image load, attach tap listeners, then style the toolbar.
     */
    private void initUI() {
        SharedPreferences pref = getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        JSONObject json = null;
        try {
            // Falls back to "{}" when nothing is stored under "all"; the parsed object is only
            // logged below.
            json = new JSONObject(pref.getString("all", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogger.error(TAG, "initializeAppStyleData prefer: " + pref.getAll());
        AppLogger.error(TAG, "initializeAppStyleData json" + json.toString());

        TextView textView = (TextView) findViewById(R.id.photo_viewer_tv_description);
        menu_image_ProgressBar = (ProgressBar) findViewById(R.id.photo_viewer_progress_bar);
        final ImageViewTouch imageView = (ImageViewTouch) findViewById(R.id.photo_viewer_image_view);
        // FIT_TO_SCREEN scales the loaded image so it fits inside the view.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // SnapTextUtil.isEmpty also counts the literal "null" as empty, so a heading of "null"
        // hides this text view too.
        if (!SnapTextUtil.isEmpty(title)) {
            textView.setText(title);
        } else {
            textView.setVisibility(View.GONE);
        }

        n_info = (ImageView) findViewById(R.id.photo_viewer_infobtn);
        ImageView n_share = (ImageView) findViewById(R.id.photo_viewer_share_button);
        n_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false so only the info panel fades and the toolbar stays; because isOpen
                // is shared with single taps, whether this shows or hides the panel depends on
                // earlier taps as well.
                toggle(findViewById(R.id.photo_viewer_info_parent), false);
                TextView title = (TextView) findViewById(R.id.photo_viewer_info_title);
                TextView description = (TextView) findViewById(R.id.photo_viewer_info_description);

                // Type checks run before the section 26 check, so a type 10 or 8 item uses the
                // intent text even when its section is 26. Types 10, 8 and section 26 show the
                // heading and content extras; the other branches read the model's own fields, e.g.
                // type 1 puts its caption in both title and description.
                if (teamMember.getType() == 4) {
                    title.setText(((MultyBioDataModel) teamMember).getName());
                    description.setText(Html.fromHtml(((MultyBioDataModel) teamMember).getContent()));
                } else if (teamMember.getType() == 6) {
                    description.setText(Html.fromHtml(((NewsDataModel) teamMember).getContent()));
                    title.setText(((NewsDataModel) teamMember).getTitle());
                } else if (teamMember.getType() == 7) {
                    description.setText(Html.fromHtml(((EventDataModel) teamMember).getDescription()));
                    title.setText(((EventDataModel) teamMember).getTitle());
                } else if (teamMember.getType() == 1) {
                    description.setText(Html.fromHtml(((PhotoDataModel) teamMember).getCaption()));
                    title.setText(((PhotoDataModel) teamMember).getCaption());
                } else if (teamMember.getType() == 10) {
                    // Plain text here, unlike the HTML branches that go through Html.fromHtml.
                    description.setText(content);
                    title.setText(PhotoViewerFragment.this.title);
                } else if (teamMember.getType() == 8) {
                    description.setText(content);
                    title.setText(PhotoViewerFragment.this.title);
                } else if (teamMember.getSection() == 26) {
                    description.setText(content);
                    title.setText(PhotoViewerFragment.this.title);
                } else {
                    // Any type and section not matched above is treated as a PromotionDataModel.
                    description.setText(Html.fromHtml(((PromotionDataModel) teamMember).getContent()));
                    title.setText(((PromotionDataModel) teamMember).getTitle());
                }
            }
        });

        n_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // E.g. with app_name "Club" this gives "Shared from Club app".
                String subject = "Shared from " + getString(R.string.app_name) + " app";

                // Each branch picks the image URL and share text from its model; PhotoDataModel
                // and NewsPhotoDataModel share their large image rather than getImg.
                if (teamMember.getType() == 4) {
                    String content = ((MultyBioDataModel) teamMember).getContent();
                    showShareDialog(((MultyBioDataModel) teamMember).getImg(), subject, content);
                } else if (teamMember.getType() == 6) {
                    String content = ((NewsDataModel) teamMember).getContent();
                    showShareDialog(((NewsDataModel) teamMember).getImg(), subject, content);
                } else if (teamMember.getType() == 7) {
                    String content = ((EventDataModel) teamMember).getDescription();
                    showShareDialog(((EventDataModel) teamMember).getImg(), subject, content);
                } else if (teamMember.getType() == 1) {
                    String content = ((PhotoDataModel) teamMember).getCaption();
                    showShareDialog(((PhotoDataModel) teamMember).getLargeImg(), subject, content);
                } else if (teamMember.getType() == 10) {
                    String content = ((NewsPhotoDataModel) teamMember).getCaption();
                    showShareDialog(((NewsPhotoDataModel) teamMember).getLargeImage(), subject, content);
                } else if (teamMember.getSection() == 26) {
                    // Shares the heading extra as text, not a field of the model.
                    showShareDialog(((SpendLoyaltyGetRedeemsModel) teamMember).getImage(), subject, title);
                } else {
                    String content = ((PromotionDataModel) teamMember).getContent();
                    showShareDialog(((PromotionDataModel) teamMember).getImg(), subject, content);
                }
            }
        });

        // Independent ifs, not else-if, so the type checks and the section 26 check are each
        // tested. The progress bar is hidden only when a load delivers a non-null bitmap, so it
        // stays visible for items none of these checks matches.
        if (teamMember.getType() == 4) {
            // DiskCacheStrategy.ALL lets later loads of the same URL, such as the share download,
            // come from Glide's disk cache; setImageBitmap gets no matrix and min and max zoom
            // scales 1 and 2.
            Glide.with(PhotoViewerFragment.this).asBitmap().load(((MultyBioDataModel) teamMember).getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        imageView.setImageBitmap(resource, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Type 3 is loaded as a PromotionDataModel, the class the click handlers also reach
        // through their final else.
        if (teamMember.getType() == 3) {
            Glide.with(PhotoViewerFragment.this).asBitmap().load(((PromotionDataModel) teamMember).getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        imageView.setImageBitmap(resource, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (teamMember.getType() == 6) {
            Glide.with(PhotoViewerFragment.this).asBitmap().load(((NewsDataModel) teamMember).getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        imageView.setImageBitmap(resource, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
        // NewsPhotoDataModel exposes getLargeImage, not getImg.
        if (teamMember.getType() == 10) {
            Glide.with(PhotoViewerFragment.this).asBitmap().load(((NewsPhotoDataModel) teamMember).getLargeImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                imageView.setImageBitmap(resource, null, 1f, 2f);
                                menu_image_ProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });
        }

        if (teamMember.getType() == 7) {
            Glide.with(PhotoViewerFragment.this).asBitmap().load(((EventDataModel) teamMember).getImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        imageView.setImageBitmap(resource, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (teamMember.getType() == 1) {
            Glide.with(PhotoViewerFragment.this).asBitmap().load(((PhotoDataModel) teamMember).getLargeImg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        imageView.setImageBitmap(resource, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Tested regardless of the type checks above.
        if (teamMember.getSection() == 26) {
            Glide.with(PhotoViewerFragment.this).asBitmap().load(((SpendLoyaltyGetRedeemsModel) teamMember).getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        imageView.setImageBitmap(resource, null, 1f, 2f);
                        menu_image_ProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        // A single tap passes true, so the bottom layout and the toolbar fade together; the info
        // panel is then forced GONE at once, without a fade and without flipping isOpen.
        imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                toggle(findViewById(R.id.photo_viewer_bottom_layout), true);
                findViewById(R.id.photo_viewer_info_parent).setVisibility(View.GONE);
            }
        });

        imageView.setDoubleTapListener(new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

            @Override
            public void onDoubleTap() {
                AppLogger.info(LOG_TAG, "onDoubleTap");
            }
        });

        imageView.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {

            @Override
            public void onDrawableChanged(Drawable drawable) {
                AppLogger.warn(LOG_TAG, "onBitmapChanged: " + drawable);
            }
        });

        setupToolbar();
    }

    /**
     * Replaces the action bar with the layout's toolbar, hides its built-in title in favour of the
     * custom toolbar_title view and makes the back arrow close the screen.
     */
    private void setupToolbar() {

        Drawable backArrow = android.support.v4.content.ContextCompat.getDrawable(PhotoViewerFragment.this, R.drawable.abc_ic_ab_back_material);
        // The checkout theme's primary button text color tints the arrow; Color.parseColor throws
        // IllegalArgumentException if that string is not a color it recognises.
        backArrow.setColorFilter(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()), PorterDuff.Mode.SRC_ATOP);
        mToolbar = (Toolbar)findViewById(R.id.topbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView _title = (TextView) mToolbar.findViewById(R.id.toolbar_title);

        // With no usable heading, toolbar_title keeps whatever text the layout gives it.
        if (!SnapTextUtil.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
            _title.setText(title);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Flips isOpen, then fades out and hides the view when it becomes true, or fades in and shows
     * it when false; toolbar applies the same to mToolbar. E.g. a first single tap hides the
     * bottom layout and toolbar (isOpen true), and a following info tap flips it back to false and
     * shows the info panel.
     */
    public void toggle(View view, boolean toolbar){
        isOpen = !isOpen;

        // aniSlide fades in from alpha 0 to 1 and aniSlide1 fades out from 1 to 0, each over 500
        // ms.
        Animation aniSlide = new AlphaAnimation(0, 1);
        aniSlide.setDuration(500);

        Animation aniSlide1 = new AlphaAnimation(1, 0);
        aniSlide1.setDuration(500);
        if (isOpen) {
            view.startAnimation(aniSlide1);
            view.setVisibility(View.GONE);
            if(toolbar){
                mToolbar.startAnimation(aniSlide1);
                mToolbar.setVisibility(View.GONE);
            }
        } else {
            view.startAnimation(aniSlide);
            view.setVisibility(View.VISIBLE);
            if(toolbar){
                mToolbar.startAnimation(aniSlide);
                mToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the URL as a bitmap without blocking; the dialog opens only after a non-null bitmap
     * arrives, and nothing happens if the load yields none.
     */
    private void showShareDialog(String imgurl, final String subject, final String content) {
        Glide.with(PhotoViewerFragment.this).asBitmap().load(imgurl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    Utility.imageShareOrSaveDialog(PhotoViewerFragment.this, subject, content, resource);
                }
            }
        });
    }

    /**
     * Empty BaseActivity observer and binding hooks; this screen takes all its data from the
     * launch intent.
     */
    @Override
    protected void removeObserver() {

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    protected void addObserver() {

    }
}

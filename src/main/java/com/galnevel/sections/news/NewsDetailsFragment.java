/*
 * Shows the details of one news item passed in the fragment arguments. The screen has either a
 * single header image or a swipeable image pager with dot indicators, then the title, a formatted
 * date, the HTML body in a WebView, and share and external-link buttons. onCreate reads the news
 * item and home tab data from the arguments. onCreateView inflates the layout, sets the title and
 * background, then calls bindViews to wire every widget, so both fields must be set before views
 * are built. Theme colours come from the app's theme config as hex strings without '#'. Taps open
 * a photo viewer activity, a photo gallery fragment or a web browser fragment; the pager adapter
 * and its page listener share pagerIndicator.
 */
package com.galnevel.sections.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.sections.photos.PhotoGalleryFragment;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsDetailsFragment extends TopBarScreen {
    /**
     * Read from the arguments in onCreate; bindViews, the share text and every click handler
     * dereference it, so it must be non-null before onCreateView runs.
     */
    private NewsDataModel newsItem;
    /**
     * Only assigned when the item has a photo list; the adapter constructor fills it first and the
     * page listener rebuilds it on each selection.
     */
    private LinearLayout pagerIndicator;
    private ViewPager imagePager;
    private ImageView headerImage;
    /**
     * Supplies the title and background id in onCreateView and is forwarded to the gallery on a
     * photo tap.
     */
    private HomeTabData homeTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced here before the null check below, so arguments must
        // always be set on this fragment.
        newsItem = getArguments().getParcelable("DATA_BUNDLE_NEWS_DETAILS");
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTab = bundle.getParcelable("HOME_TAB_DATA");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // homeTab must have been found under "HOME_TAB_DATA"; if the key was absent it is null and
        // this call throws.
        mActivity.navigationController.setTitle(homeTab.getTabCustomName());
        rootView = inflater.inflate(R.layout.news_details_fragment, null, false);
        ImageView backgroundImage = (ImageView) rootView.findViewById(R.id.ivBackground);
        mActivity.setBackgroundImage(homeTab.get_id(), backgroundImage);
        // bindViews reads rootView, so it must run after the inflate above.
        bindViews();


        return rootView;
    }

    private void bindViews() {
        ((ImageView) rootView.findViewById(R.id.n_mail_button)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        LinearLayout shareLayout = (LinearLayout) rootView.findViewById(R.id.news_share_layout);

        // The share row and the link row get the same black-based gradient with pressed states and
        // no rounded corners.
        shareLayout.setBackground(Utility.getLightGradientDrawableWithStateListWithoutRoundCorners
                (6, GradientDrawable.Orientation.TOP_BOTTOM, this.getResources().getColor(R.color.black), true, 1));

        LinearLayout buyTicketLayout = (LinearLayout) rootView.findViewById(R.id.news_buy_tkt_layout);

        buyTicketLayout.setBackground(Utility.getLightGradientDrawableWithStateListWithoutRoundCorners
                (6, GradientDrawable.Orientation.TOP_BOTTOM, this.getResources().getColor(R.color.black), true, 1));

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        display.getWidth();

        String tempUrl = newsItem.getImg();
        RelativeLayout imageRL = (RelativeLayout) rootView.findViewById(R.id.imageParentRL);
        // With no photo list, or an empty one, the single URL from getImg() is shown in the header
        // area; otherwise that area is hidden and the pager shows every photo.
        if (newsItem.getListOfImages() == null || newsItem.getListOfImages().size() == 0) {
            imageRL.setVisibility(View.VISIBLE);
            imageRL.setBackgroundColor(Color.TRANSPARENT);
            // The header URL counts as absent when null, empty or the literal text "null" in any
            // case; in that case the whole header area is hidden.
            if (tempUrl != null && tempUrl != null && !tempUrl.equalsIgnoreCase("") && !tempUrl.equalsIgnoreCase("null")) {
                display.getWidth();
                headerImage = (ImageView) rootView.findViewById(R.id.ImageView_newsHeaderImage);

                Glide.with(this).load(tempUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(headerImage);
                // The tap starts PhotoViewerFragment as an activity through an Intent, passing the
                // whole news item and its title.
                headerImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", newsItem);
                        bundle.putString("heading", newsItem.getTitle());

                        i.putExtras(bundle);
                        i.setClass(getActivity(), PhotoViewerFragment.class);
                        startActivity(i);

                        // Swaps the default activity transition for a fade in and fade out.
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            } else
                imageRL.setVisibility(View.GONE);
        } else {
            imageRL.setVisibility(View.GONE);
            imagePager = (ViewPager) rootView.findViewById(R.id.ViewPager_topImage);
            imagePager.setVisibility(View.VISIBLE);
            imagePager.setBackgroundColor(Color.TRANSPARENT);
            pagerIndicator = (LinearLayout) rootView.findViewById(R.id.pagerIndicatorContainer);
            pagerIndicator.setVisibility(View.VISIBLE);
            // The adapter constructor draws the first set of dots into pagerIndicator, which is
            // why pagerIndicator is looked up before this line.
            imagePager.setAdapter(new ImagePagerAdapter(newsItem.getListOfImages()));
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // The dots are rebuilt from scratch on each selection; for example 3 photos
                    // with page 1 selected gives empty, filled, empty. Each dot is 10dp square
                    // with a 4dp right margin, converted to pixels for the screen density.
                    pagerIndicator.removeAllViews();
                    for (int i = 0; i < newsItem.getListOfImages().size(); i++) {
                        ImageView image = new ImageView(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                        image.setLayoutParams(params);
                        if (position != i) {
                            image.setImageResource(R.drawable.empty_circle);
                            // Theme colours are stored without '#', so it is prepended; a
                            // malformed theme value makes Color.parseColor throw.
                            image.setColorFilter(Color.parseColor("#" + app.getThemeConfig().getBottomBarTheme().getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            image.setImageResource(R.drawable.filled_circle);
                            image.setColorFilter(Color.parseColor("#" + app.getThemeConfig().getBottomBarTheme().getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                        }
                        pagerIndicator.addView(image);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // While pages scroll, the parent is asked not to intercept touches, so a
                    // horizontal swipe stays with the pager instead of being taken by the
                    // enclosing scroll container.
                    imagePager.getParent().requestDisallowInterceptTouchEvent(true);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            imagePager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Makes the same request on every touch; returning false still lets the pager
                    // process the event itself.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }

        TextView newsTitle = (TextView) rootView.findViewById(R.id.TextView_newsTitle);
        newsTitle.setText(newsItem.getTitle());

        TextView newsStartDate = (TextView) rootView.findViewById(R.id.TextView_newsStartDate);
        // A localized label and a tab precede the date, which Utility.convertDate formats with the
        // pattern "MMM dd,yyyy".
        newsStartDate.setText(getResources().getString(R.string.news_start_date_suffix) + "\t" + Utility.convertDate(newsItem.getDate(), "MMM dd,yyyy"));

        newsTitle.setTextColor(Color.parseColor("#" + app.getThemeConfig().getSectionTheme().getDetail_text_color()));
        // "80" is placed before the colour as an alpha byte, so for a six-digit colour the date is
        // drawn at 128 of 255 opacity, about half, as #80RRGGBB.
        newsStartDate.setTextColor(Color.parseColor("#" + "80" + app.getThemeConfig().getSectionTheme().getDetail_text_color()));


        // The theme gives transparency as a fraction; for example "0.5" becomes 50, and anything
        // above 99 is capped at 99 so the value fits in two digits.
        float dectrans = Float.parseFloat(app.getThemeConfig().getSectionTheme().getTransparency());
        float trans = dectrans * 100;

        if (trans > 99) {
            trans = 99.0f;
        }

        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.scrollView1);

        WebView tv_data = (WebView) rootView.findViewById(R.id.WebView_newsDetails);
        tv_data.setVerticalScrollBarEnabled(false);

        // Returning true consumes every touch, so the WebView neither scrolls nor reacts to taps
        // itself; its content moves only with the outer layout.
        tv_data.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        String content = newsItem.getContent();
        // Two-digit alpha prefix for the detail background colour
        String transparency = "" + (trans < 10 ? "0" + (int) trans : (int) trans);
        String finalTranspCode = transparency;
        if (finalTranspCode.length() > 2) {
            finalTranspCode = finalTranspCode.substring(0, 1);
        } else if (finalTranspCode.length() == 1) {
            finalTranspCode += "0";
        }

        // A fixed viewport meta tag that disables zoom, plus CSS that makes body text white, is
        // placed before the item's raw HTML.
        String contentString = "<meta name=\"viewport\" content=\"width=device-width; "
                + "initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" />"
                + "<style type=\"text/css\">" + "body{color: #ffffff;}" + "</style>" + content;

        // With a null base URL and null encoding, the WebView loads the string as text/html.
        tv_data.loadDataWithBaseURL(null, contentString, "text/html", null, null);

        // A transparent WebView lets the translucent themed background of news_sub_bg show
        // through.
        tv_data.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout scrollLayout = (LinearLayout) rootView.findViewById(R.id.news_sub_bg);
        // The two alpha digits are joined with the theme background colour; for example "50" and
        // "000000" give #50000000.
        scrollLayout.setBackgroundColor(Color.parseColor("#" + finalTranspCode + app.getThemeConfig().getSectionTheme().getDetail_background_color()));

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareNews();
            }
        });

        // The link row and its divider appear only when the item URL is present, meaning not null,
        // not empty and not "null" in any case.
        if (newsItem.getUrl() != null && !newsItem.getUrl().equals("") && !newsItem.getUrl().equalsIgnoreCase("null")) {
            rootView.findViewById(R.id.verticalLine).setVisibility(View.VISIBLE);
            buyTicketLayout.setVisibility(View.VISIBLE);
            buyTicketLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNewsUrl();
                }
            });

        } else {
            buyTicketLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.verticalLine).setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume scrolls the details back to the top, including returns from the viewer,
        // gallery or browser.
        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollBarNewsDetails);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    public void openNewsUrl() {
        // The browser is not opened directly; a message carrying
        // ACTION_OPEN_SECTION_CHILD_FRAGMENT and a bundle with WebBrowserFragment's class name and
        // the item URL goes to the host activity's handler.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle data = new Bundle();
        data.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
        data.putString("DATA_BUNDLE_WEB_URL", newsItem.getUrl());
        msg.obj = data;
        mActivity.handler.sendMessage(msg);
    }

    public void shareNews() {

        // The subject joins the current navigation title and the app name. The body is the item
        // title, two blank lines, then the HTML content converted to text by Html.fromHtml.
        String subject = mActivity.navigationController.getTitle() + " shared from " + app.getAppName() + " app";
        String body = newsItem.getTitle() + "\n\n\n" + Html.fromHtml(newsItem.getContent());

        // The share link is built by appending the item id to a fixed share path.
        SocialUtils.shareContent(getActivity(), null, subject, body, false,
                "https://share-host.example/news/" + newsItem.getId(), 0);
    }

    /**
     * Holds the item's photo list and creates one inflated page per photo; the page view itself is
     * the key object the pager tracks.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        ArrayList<NewsPhotoDataModel> photos;

        public ImagePagerAdapter(ArrayList<NewsPhotoDataModel> list) {
            photos = list;
            // The first dots are drawn only when there is more than one photo: index 0 is filled
            // in the selected icon colour and the rest are empty in the plain icon colour.
            if (photos.size() > 1) {
                for (int i = 0; i < photos.size(); i++) {
                    ImageView image = new ImageView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                    params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                            getResources().getDisplayMetrics());
                    image.setLayoutParams(params);
                    if (i > 0) {
                        image.setImageResource(R.drawable.empty_circle);
                        image.setColorFilter(Color.parseColor("#" + app.getThemeConfig().getBottomBarTheme().getIconcolor()),
                                PorterDuff.Mode.SRC_ATOP);
                    } else {
                        image.setImageResource(R.drawable.filled_circle);
                        image.setColorFilter(Color.parseColor("#" + app.getThemeConfig().getBottomBarTheme().getSelectediconcolor()),
                                PorterDuff.Mode.SRC_ATOP);
                    }
                    pagerIndicator.addView(image);
                }
            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item_details_top_image_gallery_item,
                    null);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.parentImageRL);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            final ImageView image = (ImageView) view.findViewById(R.id.ImageView_galleryImageView);
            ProgressBar progress = (ProgressBar) view.findViewById(R.id.ProgressBar_galleryImageLoader);
            // getLargeImage() must not return null here, because equalsIgnoreCase is called on the
            // result.
            String tempUrl = photos.get(position).getLargeImage();

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int w = metrics.widthPixels;

            // For the "noimage" marker the parent layout is hidden, and an empty load makes Glide
            // show the noimage drawable as its placeholder and error image.
            if (tempUrl.equalsIgnoreCase("noimage")) {
                relativeLayout.setVisibility(View.GONE);
                Glide.with(NewsDetailsFragment.this).load("")
                        .apply(new RequestOptions().placeholder(R.drawable.noimage).error(R.drawable.noimage).diskCacheStrategy(DiskCacheStrategy.ALL)).into(image);
            } else {

                // The image is loaded as a bitmap into a SimpleTarget instead of straight into the
                // view, so the page's image is set by hand in showBitmap.
                Glide.with(NewsDetailsFragment.this).asBitmap().load(tempUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget() {

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        showBitmap((Bitmap) resource, transition);
                    }

                    public void showBitmap(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                        if (loadedImage != null) {
                            // Writes the loaded bitmap into this page's image view and then
                            // notifies the adapter; pages keep their positions.
                            image.setImageBitmap(loadedImage);
                            ImagePagerAdapter.this.notifyDataSetChanged();
                        }
                    }


                });
            }

            // A tap opens PhotoGalleryFragment through HomeTabNavigator, passing the full photo
            // list, the tapped position, the home tab and its name as the heading.
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photos);
                    bundle.putInt("POSITION", position);

                    bundle.putParcelable("HOME_TAB_DATA", homeTab);

                    bundle.putString("heading", homeTab.getTabCustomName());

                    HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, PhotoGalleryFragment.class);

                }
            });
            // The page is inserted at child index 0 and then returned, and isViewFromObject
            // matches it by identity.
            container.addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned, so removing it takes the page
            // out of the container.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_UNCHANGED;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter stores no state of its own across configuration
            // changes.
            return null;
        }
    }
}

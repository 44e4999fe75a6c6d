/*
 * Shows the home screen's images in a ViewPager and turns a tap on one into navigation. The
 * constructor parses the saved JSON array into image models once. instantiateItem builds each
 * page, a WebView for ".gif" URLs and a Glide-loaded ImageView otherwise, and attaches a click
 * handler. That handler looks the linked tab up in GalneVelDatabase and, by the tab's feature id,
 * opens a matching video, news, promotion or event item, shows a login prompt or invite screen, or
 * falls back to opening the tab itself. Navigation goes through Message objects sent to the
 * hosting HolderActivity's handler, so the adapter's context must be that activity.
 */
package com.galnevel.sections.home.images;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeImageDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.events.EventDetailsFragment;
import com.galnevel.sections.news.NewsDetailsFragment;
import com.galnevel.sections.promos.PromotionDetailFragment;
import com.galnevel.sections.videos.VideoDetailsFragment;
import com.galnevel.sections.videos.VideosFragment;
import com.galnevel.user.ContactInviteFragment;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pager for the home screen images, backed by the JSON array stored under "HomeimageNew" in the
 * "GALNEVEL_APP_DATA" preferences. Each page's click routes to a home tab or to a detail item
 * inside it, chosen by the image's link_apptab_id and link_id.
 */
public class HomeImagePagerAdapter extends PagerAdapter {

    /**
     * Filled once in the constructor and never reassigned afterwards, so the page count is fixed
     * for the adapter's lifetime; it is never null after construction.
     */
    private ArrayList<HomeImageDataModel> homeImages;
    /**
     * Cast to Activity for display metrics and to HolderActivity for its handler, navigation
     * controller and settings, so a plain application context would fail at those casts.
     */
    Context context;

    /**
     * Pages reflect only what was saved before the adapter was created; later changes to the
     * preference need a new adapter.
     */
    public HomeImagePagerAdapter(Context context) {
        this.context = context;
        // The stored string is read three times here, for logging, for the null-and-empty check
        // and for parsing.
        SharedPreferences sharedPreferences = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            AppLogger.error("GET", "GET" + sharedPreferences.getString("HomeimageNew", null));
            // A missing or empty preference skips parsing, leaving homeImages null until the
            // fallback below.
            if (sharedPreferences.getString("HomeimageNew", null) != null &&
                    !sharedPreferences.getString("HomeimageNew", null).equals("")) {
                // The application's JSON parsing helper turns the array into image models; a
                // malformed string throws JSONException before the assignment, so nothing partial
                // is kept.
                homeImages = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParsingData().setHomeImageData
                        (new JSONArray(sharedPreferences.getString("HomeimageNew",
                                null)));
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and the adapter carries on with no images.
            e.printStackTrace();
        }
        // Guarantees a non-null list, so getCount returns 0 instead of throwing when nothing was
        // stored or parsing failed.
        if (homeImages == null)
            homeImages = new ArrayList<HomeImageDataModel>();
    }

    @Override
    public int getCount() {
        // Zero pages when the preference was absent or unparseable.
        return homeImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough here.
        return view == object;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Stays null when the list is empty, which also skips attaching the click listener below.
        View imageView = null;
        if (homeImages.size() > 0) {
            // The choice rests only on the URL suffix and is case-sensitive, so "banner.gif" goes
            // to a WebView and "banner.GIF" goes to Glide as a bitmap.
            if (homeImages.get(position).getImage().endsWith(".gif")) {
                // A WebView plays animated GIFs, which a Glide request made with asBitmap would
                // show only as a single frame.
                WebView googleWebView = new WebView(container.getContext());
                imageView = googleWebView;
                googleWebView.getSettings().setUseWideViewPort(true);
                googleWebView.getSettings().setBuiltInZoomControls(false);
                googleWebView.getSettings().setSupportZoom(false);
                // The annotation alone does not guard the call at runtime, so the version check
                // keeps setDisplayZoomControls off older platforms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    googleWebView.getSettings().setDisplayZoomControls(false);
                }
                googleWebView.getSettings().setJavaScriptEnabled(false);
                googleWebView.getSettings().setLoadWithOverviewMode(false);
                // This later false call overrides the true set a few lines above, so the wide
                // viewport ends up disabled.
                googleWebView.getSettings().setUseWideViewPort(false);
                // The page is sized to the whole display rather than the container, taking the
                // dimensions of the activity's default display.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay()
                        .getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                // The image URL is put straight into an inline img tag at 100% width, and also
                // used as the alt text, then loaded as HTML data.
                googleWebView.loadData("<img align=\"left\" " + "src=\"" + homeImages.get(position).getImage() +
                        "\" width=100% " + "alt=\"" + homeImages.get(position).getImage() + "\"/>", "text/html",
                        "UTF-8");
                googleWebView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            } else {
                // Inflated without attaching to the container because addView below attaches it at
                // index 0.
                imageView = LayoutInflater.from(container.getContext()).inflate(R.layout.home_image_view, container, false);
                ImageView homeImageView = (ImageView) imageView.findViewById(R.id.image_view);
                // DATA caches the downloaded source bytes, centerCrop fills the view, and
                // sizeMultiplier 0.5 decodes at half the target size, so a 1080x600 view gets a
                // 540x300 bitmap.
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .centerCrop()
                        .sizeMultiplier(0.5f);
                // Glide is bound to the adapter's context, so requests follow that activity's
                // lifecycle.
                Glide.with(context)
                        .asBitmap()
                        .apply(requestOptions)
                        .load(homeImages.get(position).getImage())
                        .into(homeImageView);
            }
        } else {
            // Shown from instantiateItem, so it appears whenever the pager asks for a page while
            // the list is empty.
            Toast.makeText(context, "No images for home screen.", Toast.LENGTH_SHORT).show();
        }
        if (imageView != null)
            imageView.setOnClickListener(new View.OnClickListener() {
                // position is captured as final, so each page's handler always acts on the image
                // it was built for.
                @Override
                public void onClick(View v) {
                    // A link tab id that is null, empty or the literal text "null" in any case
                    // means the image has no link, so the tap does nothing.
                    if (homeImages.get(position).getLink_apptab_id() != null &&
                            !homeImages.get(position).getLink_apptab_id().equalsIgnoreCase("") &&
                            !homeImages.get(position).getLink_apptab_id().equalsIgnoreCase("null")) {
                        //Get the home tab data
                        GalneVelDatabase sdbGalneVel = GalneVelDatabase.getInstance();
                        // Opened on every tap before the lookup; the handler never closes it.
                        sdbGalneVel.open();
                        // A null result, such as an id with no matching tab, ends the tap after
                        // only the default hide call below.
                        HomeTabData homeTabData = sdbGalneVel.getTableSections().getTabById(homeImages.get(position).getLink_apptab_id());
                        UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
                        // Hidden by default; when a tab is found, the branch below hides it again
                        // or shows it, depending on the feature id.
                        uiCommandBuilder.hideMenuIcon();
                        // Everything past this point, including the feature switch, runs only for
                        // a tab that exists in the database.
                        if (homeTabData != null) {
                            // Feature ids 18, 17 and 1000 always keep the menu icon hidden, and 26
                            // does so only when the activity's settings enable the wallet.
                            if (homeTabData.getFeatureId().equalsIgnoreCase("18") ||
                                    homeTabData.getFeatureId().equalsIgnoreCase("17") ||
                                    homeTabData.getFeatureId().equalsIgnoreCase("1000") ||
                                    (((HolderActivity) context).getMobAppSettings().isWalletEnabled() &&
                                            homeTabData.getFeatureId().equalsIgnoreCase("26"))) {
                                uiCommandBuilder.hideMenuIcon();
                            } else {
                                // This flag travels in the builder's bundle only on paths that use
                                // uiCommandBuilder; sendHomeTabMessage builds its own bundle
                                // without it.
                                uiCommandBuilder.showMenuIcon();
                            }
                            // message arg1: 2002 shows a details fragment, 2004 selects a home tab
                            ArrayList datum;
                            // The feature id string is parsed as an int to pick the branch; ids
                            // without a case go to the default branch.
                            switch (Integer.parseInt(homeTabData.getFeatureId())) {
                                // Video tab: the string returned by getTabLogoUnselected for the
                                // tab's id is parsed as a JSON array of video items.
                                case 7:
                                    GalneVelDatabase dbGalneVel = GalneVelDatabase.getInstance();
                                    dbGalneVel.open();
                                    try {
                                        datum = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParsingData()
                                                .setVideoData(new JSONArray(dbGalneVel.getTableSections().getTabLogoUnselected(homeTabData.get_id())));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        datum = null;
                                    }
                                    // With no items the tap ends silently, without even the
                                    // fallback of opening the tab.
                                    if (datum == null || datum.size() == 0)
                                        return;

                                    boolean isVideoFound = false;
                                    if (homeImages.get(position).getLink_id() != null &&
                                            !homeImages.get(position).getLink_id().equalsIgnoreCase("null") &&
                                            !homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                                        // The loop does not stop at the first match, so every item
                                        // whose id equals the link id is dispatched.
                                        for (int i = 0; i < datum.size(); i++) {
                                            // Item ids are compared as ints with the parsed link
                                            // id, so link id "42" matches the video whose getId()
                                            // is 42.
                                            if (((VideoDataModel) datum.get(i)).getId() == Integer
                                                    .parseInt
                                                            (homeImages.get(position).getLink_id())) {
                                                // sIsVideoInterstitial chooses between opening
                                                // VideoDetailsFragment through the handler and
                                                // playing the video at once through
                                                // VideosFragment.playVideo.
                                                if (AppConstants.sIsVideoInterstitial) {
                                                    Message msg = new Message();
                                                    msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                                    uiCommandBuilder.setPropertyFragmentName(VideoDetailsFragment.class.getName()).setHomeTabData(homeTabData);
                                                    Bundle bundle = uiCommandBuilder.getBundle();
                                                    // The matched item goes into the builder's bundle
                                                    // under the key the video details screen reads.
                                                    bundle.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", (Parcelable) datum.get(i));
                                                    msg.obj = bundle;
                                                    ((HolderActivity) context).handler.sendMessage(msg);
                                                } else {
                                                    VideosFragment.playVideo(((VideoDataModel) datum.get(i)), (HolderActivity) context);
                                                }
                                                isVideoFound = true;
                                            }
                                        }
                                    }
                                    // isVideoFound can only become true inside the guarded branch
                                    // above, so in effect this fallback runs whenever no item
                                    // matched, including when there is no link id.
                                    if (!isVideoFound || homeImages.get(position).getLink_id() == null ||
                                            homeImages.get(position).getLink_id().equalsIgnoreCase("null") ||
                                            homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                                        Message msg = new Message();
                                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;

                                        // Here the bundle carries only the tab data and the menu
                                        // icon flag, with no fragment name, so the section itself
                                        // opens.
                                        Bundle bundle = uiCommandBuilder.setHomeTabData(homeTabData).getBundle();
                                        // The navigator selection is made before the message is
                                        // sent, so the chosen tab is already marked selected when
                                        // the section message is queued.
                                        msg.obj = bundle;
                                        ((HolderActivity) context).navigationController.selectNavigatorItem(homeTabData.get_id());
                                        ((HolderActivity) context).handler.sendMessage(msg);
                                    }
                                    break;
                                // News tab: the same lookup as the video case but against news
                                // items, and a match always opens NewsDetailsFragment with no
                                // direct-play path.
                                case 8:
                                    GalneVelDatabase dbSnapLionv = GalneVelDatabase.getInstance();
                                    dbSnapLionv.open();
                                    try {
                                        datum = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParsingData()
                                                .setNewsData(new JSONArray(dbSnapLionv.getTableSections().getTabLogoUnselected(homeTabData.get_id())));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        datum = null;
                                    }
                                    if (datum == null || datum.size() == 0)
                                        return;

                                    boolean isFound = false;
                                    if (homeImages.get(position).getLink_id() != null &&
                                            !homeImages.get(position).getLink_id().equalsIgnoreCase("") &&
                                            !homeImages.get(position).getLink_id().equalsIgnoreCase("null")) {
                                        for (int i = 0; i < datum.size(); i++) {
                                            if (((NewsDataModel) datum.get(i)).getId() == Integer.parseInt(homeImages.get(position).getLink_id())) {
                                                // Set before dispatch; as with videos, more than one
                                                // matching item would send more than one message.
                                                isFound = true;
                                                NewsDataModel newsDataModel = (NewsDataModel) datum.get(i);
                                                Message msg = new Message();
                                                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                                uiCommandBuilder.setHomeTabData(homeTabData).setPropertyFragmentName(NewsDetailsFragment.class
                                                        .getName());
                                                Bundle bundle = uiCommandBuilder.getBundle();
                                                bundle.putParcelable("DATA_BUNDLE_NEWS_DETAILS", newsDataModel);
                                                msg.obj = bundle;
                                                ((HolderActivity) context).handler.sendMessage(msg);
                                            }
                                        }
                                    }
                                    if (!isFound || homeImages.get(position).getLink_id() == null ||
                                            homeImages.get(position).getLink_id().equalsIgnoreCase("null") ||
                                            homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                                        Message msg = new Message();
                                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;

                                        Bundle bundle = uiCommandBuilder.setHomeTabData(homeTabData).getBundle();
                                        msg.obj = bundle;
                                        ((HolderActivity) context).navigationController.selectNavigatorItem(homeTabData.get_id());
                                        ((HolderActivity) context).handler.sendMessage(msg);
                                    }
                                    break;
                                // Promotion tab: the same lookup again, with matches opening
                                // PromotionDetailFragment under the promotions details key.
                                case 16:
                                    GalneVelDatabase dbSnapLiona = GalneVelDatabase.getInstance();
                                    dbSnapLiona.open();
                                    try {
                                        datum = ((MyGalneVelApplication) context.getApplicationContext()).getJsonParsingData()
                                                .setPromotionData(new JSONArray(dbSnapLiona.getTableSections().getTabLogoUnselected(homeTabData
                                                        .get_id())));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        datum = null;
                                    }
                                    if (datum == null || datum.size() == 0)
                                        return;

                                    boolean isPromoFound = false;
                                    if (homeImages.get(position).getLink_id() != null &&
                                            !homeImages.get(position).getLink_id().equalsIgnoreCase("null") &&
                                            !homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                                        for (int i = 0; i < datum.size(); i++) {
                                            // The raw list element is cast to Parcelable when
                                            // added to the bundle, so promotion items must
                                            // implement Parcelable.
                                            if (((PromotionDataModel) datum.get(i)).getId() == Integer.parseInt(homeImages.get(position).getLink_id())) {
                                                Message msg = new Message();
                                                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                                Bundle bundle = uiCommandBuilder.setHomeTabData(homeTabData).setPropertyFragmentName(PromotionDetailFragment
                                                        .class.getName()).getBundle();
                                                bundle.putParcelable("DATA_BUNDLE_PROMOS_DETAILS",
                                                        (Parcelable) datum.get(i));
                                                msg.obj = bundle;
                                                ((HolderActivity) context).handler.sendMessage(msg);
                                                isPromoFound = true;
                                            }
                                        }
                                    }
                                    // Same fallback rule as the other list cases: opens the
                                    // promotions tab whenever no item matched.
                                    if (!isPromoFound || homeImages.get(position).getLink_id() == null ||
                                            homeImages.get(position).getLink_id().equalsIgnoreCase("null") ||
                                            homeImages.get(position).getLink_id().equalsIgnoreCase("")) {
                                        Message msg = new Message();
                                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;

                                        Bundle bundle = uiCommandBuilder.setHomeTabData(homeTabData).getBundle();
                                        msg.obj = bundle;
                                        ((HolderActivity) context).navigationController.selectNavigatorItem(homeTabData.get_id());
                                        ((HolderActivity) context).handler.sendMessage(msg);
                                    }
                                    break;
                                // Event tab: no item list is loaded here; the link id alone
                                // decides between the tab and one event.
                                case 10:
                                    // With no link id, the tab is selected through
                                    // onHomeTabSelected rather than the navigation controller used
                                    // in the other cases, then the section message is sent.
                                    if (SnapTextUtil.isEmpty(homeImages.get(position).getLink_id())) {
                                        Message msg = new Message();
                                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;

                                        Bundle bundle = uiCommandBuilder.setHomeTabData(homeTabData).getBundle();
                                        msg.obj = bundle;
                                        ((HolderActivity) context).onHomeTabSelected(homeTabData);
                                        ((HolderActivity) context).handler.sendMessage(msg);
                                        break;
                                    }
                                    // The link id is passed on as a string, and event lookup is
                                    // left to EventDetailsFragment.openEventDetails.
                                    EventDetailsFragment.openEventDetails(((HolderActivity) context), homeTabData, homeImages.get(position).getLink_id()
                                            + "");
                                    break;
                                case 26:
                                    // Without a logged-in user, a dialog asks the user to log in,
                                    // and no navigation happens whatever is chosen.
                                    if (!UserController.getInstance(context).isUserLoggedIn(context)) {
                                        Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(
                                                context, "Login Required!"
                                                , context.getString(R.string.login_to_see_feature),
                                                new ActionListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        // Confirming opens the login screen as a section of
                                                        // the holder activity.
                                                        UserController.getInstance(context).openLoginScreenAsSection((HolderActivity)
                                                                context);
                                                    }

                                                    // Cancelling just dismisses the dialog.
                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                },
                                                context.getString(R.string.btn_label_take_me),
                                                        context.getString(R.string.btn_label_skip_it));
                                        break;
                                    }
                                    // Only a link id of exactly "1" opens the invite screen; any
                                    // other value, or none, opens the tab itself.
                                    if (!TextUtils.isEmpty(homeImages.get(position).getLink_id())
                                            && homeImages.get(position).getLink_id().equals("1")) {
                                        Bundle bundle = new Bundle();
                                        HomeTabData hometabData = null;
                                        try {
                                            // The copy is renamed, so the tab object returned by
                                            // the database lookup keeps its own name.
                                            hometabData = homeTabData.clone();
                                        } catch (CloneNotSupportedException e) {
                                            e.printStackTrace();
                                        }
                                        // The name contains the HTML entity "&amp;", so it
                                        // presumably gets rendered as HTML further on.
                                        hometabData.setTabCustomName("Refer &amp; Earn");
                                        bundle.putParcelable("HOME_TAB_DATA", hometabData);
                                        // The invite screen is opened through HomeTabNavigator
                                        // with the copied tab data and these two flags, rather
                                        // than through the handler path used by the other cases.
                                        bundle.putBoolean("DOADD", true);
                                        bundle.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", false);
                                        HomeTabNavigator.sendFragmentNameMessage((HolderActivity) context, bundle,
                                                ContactInviteFragment.class);
                                    } else
                                        sendHomeTabMessage(homeTabData);

                                    break;
                                default:
                                    // Feature ids without their own case open their tab directly.
                                    sendHomeTabMessage(homeTabData);
                                    break;
                            }
                        }

                    }
                }
            });

        // Index 0 puts the page first among the container's children; the pager positions pages
        // itself, so the index does not set their order.
        container.addView(imageView, 0);
        // The view doubles as the page key, matching the identity check in isViewFromObject.
        return imageView;
    }

    /**
     * Selects the tab in the navigator, then queues the section message; the new bundle holds only
     * the tab data, so menu icon settings from uiCommandBuilder are not passed on.
     */
    private void sendHomeTabMessage(HomeTabData homeTabData1) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        Bundle bundle = new Bundle();
        bundle.putParcelable("HOME_TAB_DATA", homeTabData1);
        msg.obj = bundle;
        ((HolderActivity) context).navigationController.selectNavigatorItem(homeTabData1.get_id());
        ((HolderActivity) context).handler.sendMessage(msg);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The key object is the page view returned by instantiateItem, so removing it detaches
            // that page.
            container.removeView((View) object);
        } catch (Exception e) {
            // Any failure while removing is printed and ignored, so destroying a page never
            // throws.
            e.printStackTrace();
        }
    }
}

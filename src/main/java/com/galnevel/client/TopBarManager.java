/*
 * Wraps the navigation layout chosen by LayoutType together with the top bar that the layout owns.
 * The constructor builds the navigator, initialises it, takes its top bar and registers it as an
 * observer of the activity's homeTabHolder. After that, most methods forward either to the
 * navigator (drawer, tabs, menu icon) or to the top bar (title, image, back button, visibility).
 * The title comes from AppConstants and the application mode, and the top bar image URL comes from
 * the activity's settings.
 */
package com.galnevel.client;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.navigation.LayoutType;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.contract.BottomLayoutController;
import com.galnevel.navigation.bottomdoublerow.BottomDoubleLayout;
import com.galnevel.navigation.bottomsinglerow.BottomSingleLayout;
import com.galnevel.navigation.bottomsinglerow.OldBottomSingleLayout;
import com.galnevel.navigation.defaultbottom.DefaultNavigator;
import com.galnevel.navigation.layouts.TopDoubleRowLayout;
import com.galnevel.navigation.leftlayout.LeftLayoutImpl;
import com.galnevel.utilities.AppConstants;

/**
 * Controls the top bar.
 */
public class TopBarManager {

    private final HolderActivity activity;

    private final LayoutType navigationType;

    private final BottomLayoutController navigator;

    private final TopbarLayout topBar;


    /**
     * Order matters: createNavigator reads the activity and navigationType fields, and getTopbar
     * is read only after initLayout. The cast requires that the top bar of every navigator is a
     * TopbarLayout.
     */
    TopBarManager(HolderActivity activity, LayoutType navigationType) {
        this.activity = activity;
        this.navigationType = navigationType;
        navigator = createNavigator();
        navigator.initLayout();
        topBar = (TopbarLayout) navigator.getTopbar();
        activity.homeTabHolder.addObserver(navigator);
    }

    public View getContentView() {
        return activity.findViewById(android.R.id.content);
    }

    public LayoutType getNavigationType() {
        return navigationType;
    }

    public void startNavigator() {
        navigator.showMenuIcon();
    }

    public void hideMenuIcon() {
        navigator.hideMenuIcon();
    }

    /**
     * Priority: a non-empty image constant loads the image, then a non-empty message becomes the
     * title, then "Home" in mode 200, and otherwise the app name. Both constants must be non-null,
     * or equalsIgnoreCase throws.
     */
    public void updateTitle() {
        if (!AppConstants.topBarMessageImg.equalsIgnoreCase("")) {
            loadTopBarImage();
        } else if (!AppConstants.topBarMessage.equalsIgnoreCase("")) {
            topBar.setTitle(AppConstants.topBarMessage);
        } else if (activity.app.isMode200()) {
            topBar.setTitle("Home");
        } else {
            topBar.setTitle(activity.app.getAppName());
        }
    }

    /**
     * Opens or closes the drawer depending on its current state, as the navigator decides.
     */
    public void toggleDrawer() {
        navigator.toggleNav();
    }

    public boolean isNavigatorActive() {
        return navigator.isNavOpen();
    }

    public void showNavigatorBar() {
        navigator.openNav();
    }


    public void hideNavigatorBar() {
        navigator.closeNav();
    }

    /**
     * Switches the bar into image mode; it does not change the bar's visibility, which
     * showTopBarView does.
     */
    public void showTopBar() {
        topBar.showTopBarImage();

    }

    /**
     * Switches the bar into title mode rather than hiding it; hideTopBarView is the call that
     * actually removes the view.
     */
    public void hideTopBar() {
        topBar.showTitle();

    }

    public ImageView getBackButtonView() {
        return topBar.getBackButton();
    }

    public ImageView getTopBarImageView() {
        return topBar.getTopBarImg();
    }

    void loadTopBarImage() {
        // The URL comes from the activity's settings, not from the AppConstants image constant
        // checked in updateTitle.
        String topbar = activity.getMobAppSettings().getTopbar_msg_img();
        // A blank or whitespace-only URL skips loading and leaves the image view as it was. Glide
        // shows the placeholder while it loads and caches the image on disk.
        if (topbar.trim().length() > 0) {
            Glide.with(activity).load(topbar)
                    .apply(new RequestOptions().placeholder(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(getTopBarImageView());
        }
    }

    public void setTitle(String title) {
        topBar.setTitle(title);
    }

    public String getTitle() {
        return topBar.getTitle();
    }

    public void hideTopBarView() {
        topBar.setVisibility(View.GONE);
    }

    public void showTopBarView() {
        topBar.setVisibility(View.VISIBLE);
    }

    public void hideWithAnimation(Animation animation) {
        topBar.startAnimation(animation);
        // Visibility is set right after the animation starts, not when it ends.
        topBar.setVisibility(View.GONE);
    }

    public void showWithAnimation(Animation animation) {
        topBar.startAnimation(animation);
        topBar.setVisibility(View.VISIBLE);
    }

    public void showBackButton() {
        topBar.showBackButton();
    }

    public void hideBackButton() {
        topBar.hideBackButton();
    }

    /**
     * Puts the icon in the top bar's right slot, replacing the one there.
     */
    public void addTopBarView(ImageView view) {
        topBar.setRightView(view);
    }

    public void setTopBarImage(ImageView imageView) {
        topBar.setTopBarImage(imageView);
    }

    /**
     * Unlisted types fall back to the left slider, the same as LEFT_SLIDER.
     */
    private BottomLayoutController createNavigator() {
        switch (navigationType) {
            case DEFAULT:
                return new DefaultNavigator(activity);
            case LEFT_SLIDER:
                return new LeftLayoutImpl(activity);
            case DOUBLE_BOTTOM_BAR:
                return new BottomDoubleLayout(activity);
            case SINGLE_BOTTOM_SCROLL:
                // The single-scroll flag is set on the application before choosing between the old
                // and the new single-row layout.
                activity.app.setSingleBottomScroll(true);
                if (activity.app.useOldBottomSingleLayout()) {
                    return new OldBottomSingleLayout(activity);
                }
                return new BottomSingleLayout(activity);
            case TOP_DOUBLE_BAR:
                return new TopDoubleRowLayout(activity);
            default:
                return new LeftLayoutImpl(activity);
        }
    }

    public void refreshNavigator() {
        // Returns the navigator to its home selection.
        navigator.selectHome();
    }

    public void selectNavigatorItem(String windowId) {
        // windowId must be a decimal integer string: "12" selects tab 12, and a non-numeric value
        // throws NumberFormatException.
        navigator.setAppTabSelected(Integer.parseInt(windowId));
    }

    public void refreshLeftSlider() {
        // Only the left slider layout supports reloadTabs; with other navigators this does
        // nothing.
        if (navigator instanceof LeftLayoutImpl) {
            ((LeftLayoutImpl) navigator).reloadTabs();
        }
    }

    /**
     * The same call as showTopBar, so the bar goes into image mode.
     */
    public void showTopBarExtra() {
        topBar.showTopBarImage();
    }

    /**
     * The same call as hideTopBar, so the bar goes into title mode.
     */
    public void hideTopBarExtra() {
        topBar.showTitle();

    }
}

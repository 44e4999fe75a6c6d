/*
 * Runs the single-row bottom panel with the same open, close and toggle flow as the double-row
 * layout, but tints the drawer with the theme's bottom-bar color instead of black. initLayout must
 * run first: it sets the content view, reads that color into bgColor and finds the top bar, panel,
 * spacer, drawer and BottomSingleRowPagerWithGridFragment. Opening and closing slide the panel
 * over 500 ms and track opened. Selecting home and reacting to observed HomeTabData are handed to
 * the pager fragment's selectTab and selectTabById.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.View;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.contract.BottomLayoutController;
import com.galnevel.navigation.contract.TopbarHandle;

import java.util.Observable;

public class BottomSingleLayout implements BottomLayoutController {

    private TopbarLayout topbar;
    private HolderActivity activity;
    private BottomSingleRowPagerWithGridFragment pagerFragment;
    private boolean opened;
    private View parentLayout;
    private View drawer;
    private View bottomSpace;
    /**
     * Black until initLayout replaces it with the theme color; every closeNav paints the drawer
     * with it as the slide begins.
     */
    private int bgColor = Color.BLACK;

    public BottomSingleLayout(HolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hideMenuIcon() {
        topbar.showBackButton();
        // Closes unconditionally, so the slide-out runs and the panel ends GONE even if it was
        // already closed.
        closeNav();
        drawer.setVisibility(View.GONE);
        bottomSpace.setVisibility(View.GONE);
        AppLogger.info("BottomSingleLayoutNewImpl", "hideMenuIcon: ");
    }

    @Override
    public void showMenuIcon() {
        topbar.hideBackButton();
        drawer.setVisibility(View.VISIBLE);
        bottomSpace.setVisibility(View.VISIBLE);
        AppLogger.info("BottomSingleLayoutNewImpl", "showMenuIcon: ");
    }

    @Override
    public void closeNav() {
        opened = false;
        // The drawer gets bgColor when the slide starts; the panel is set GONE only after the
        // animation ends.
        parentLayout.animate().translationY(parentLayout.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                drawer.setBackgroundColor(bgColor);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                parentLayout.setVisibility(View.GONE);
            }
        }).start();
        AppLogger.info("BottomSingleLayoutNewImpl", "closeNav: ");
    }

    @Override
    public void openNav() {
        opened = true;
        // The panel is made visible as the slide starts and the drawer becomes transparent once it
        // has settled at zero offset.
        parentLayout.animate().translationY(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                parentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                drawer.setBackgroundColor(Color.TRANSPARENT);
            }
        }).start();
        AppLogger.info("BottomSingleLayoutNewImpl", "openNav: ");
    }

    @Override
    public void toggleNav() {
        if (parentLayout.getVisibility() == View.VISIBLE) {
            closeNav();
        } else {
            openNav();
        }
    }

    @Override
    public void initLayout() {
        activity.setContentView(R.layout.holder_layout_new_bottom_single_row);
        topbar = (TopbarLayout) activity.findViewById(R.id.topBar);
        // The theme stores the color without a leading '#', so one is prefixed; Color.parseColor
        // throws IllegalArgumentException if the result is not a valid color string.
        bgColor = Color.parseColor("#" +
                        activity.app.getThemeConfig().getBottomBarTheme().getBackground_color());

        parentLayout = activity.findViewById(R.id.parentRLTwoRow);
        bottomSpace = activity.findViewById(R.id.virtualBottomDrawerSpace);
        drawer = activity.findViewById(R.id.drawer);
        pagerFragment = (BottomSingleRowPagerWithGridFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);

        drawer.setOnClickListener(new View.OnClickListener() {
            //event to show and hide the tab
            @Override
            public void onClick(View v) {
                toggleNav();
            }
        });
    }

    @Override
    public TopbarHandle getTopbar() {
        return topbar;
    }

    @Override
    public void selectHome() {
        // Index 0 takes selectTab's special first-tab path, which also tells the activity about
        // the tab.
        pagerFragment.selectTab(0);
    }



    @Override
    public boolean isNavOpen() {
        return opened;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof HomeTabData) {
            // Parses the id as an int, which selectTabById then compares back as text against each
            // tab's id.
            pagerFragment.selectTabById(Integer.parseInt(((HomeTabData) data).get_id()));
        }
    }

    @Override
    public void setAppTabSelected(int appTabId) {
        //not implemented.
        AppLogger.info("BottomSingleLayoutNewImpl", "setAppTabSelected NOT IMPLEMENTED: ");
    }
}

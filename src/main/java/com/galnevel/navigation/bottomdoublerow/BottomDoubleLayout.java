/*
 * Drives a bottom navigation panel for the holder activity. initLayout sets the content view and
 * looks up the pager fragment, sliding panel, top bar, drawer handle and bottom spacer; it must
 * run before any other method, because they all dereference those fields. A tap on the drawer
 * calls toggleNav, which picks closeNav or openNav from the panel's visibility, and both slide the
 * panel over 500 ms while tracking navOpen. hideMenuIcon and showMenuIcon switch the top bar
 * between back button and menu, hiding or showing the drawer and spacer with it. update moves the
 * pager to the tab named by observed HomeTabData.
 */
package com.galnevel.navigation.bottomdoublerow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.PagerWithGridFragment;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.contract.BottomLayoutController;
import com.galnevel.navigation.contract.TopbarHandle;
import com.galnevel.navigation.ui.NavigationUICommand;

import java.util.Observable;

public class BottomDoubleLayout implements BottomLayoutController {

    private HolderActivity activity;
    private View parentLayout;
    private PagerWithGridFragment pagerFragment;
    private TopbarLayout topbar;
    private View drawer;
    private View bottomSpace;
    /**
     * Set at the very start of openNav and closeNav, before the animation runs, so isNavOpen
     * reports the target state while the panel is still sliding.
     */
    private boolean navOpen;

    public BottomDoubleLayout(HolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hideMenuIcon() {
        topbar.showBackButton();
        // Closing first starts the slide-out, whose end listener sets the panel GONE, so it does
        // not stay open after the drawer handle disappears.
        if (navOpen) {
            closeNav();
        }
        drawer.setVisibility(View.GONE);
        bottomSpace.setVisibility(View.GONE);
        AppLogger.info("BottomDoubleLayoutImpl", "hideMenuIcon: ");
    }

    @Override
    public void showMenuIcon() {
        topbar.hideBackButton();
        drawer.setVisibility(View.VISIBLE);
        bottomSpace.setVisibility(View.VISIBLE);
        AppLogger.info("BottomDoubleLayoutImpl", "showMenuIcon: ");
    }

    @Override
    public void closeNav() {
        navOpen = false;
        // The drawer turns black as the slide starts, and the panel becomes GONE only when the
        // animation ends, so it stays drawn while it moves.
        parentLayout.animate().translationY(parentLayout.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                drawer.setBackgroundColor(Color.BLACK);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                parentLayout.setVisibility(View.GONE);
            }
        }).start();
        AppLogger.info("BottomDoubleLayoutImpl", "closeNav: ");
    }

    @Override
    public void openNav() {
        navOpen = true;
        // Visibility is restored at animation start so the panel is drawn as it slides back to
        // zero offset; the drawer turns transparent only once the slide has finished.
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
        AppLogger.info("BottomDoubleLayoutImpl", "openNav: ");
    }

    @Override
    public void toggleNav() {
        // Decides by visibility, not navOpen; during a slide-out the panel is still VISIBLE until
        // the animation ends, so a tap in that window calls closeNav again.
        if (parentLayout.getVisibility() == View.VISIBLE) {
            closeNav();
        } else {
            openNav();
        }
    }

    @Override
    public void selectHome() {
        pagerFragment.setCurrentPosition(0);
    }



    @Override
    public void setAppTabSelected(int position) {
        //not implemented.
        AppLogger.info("BottomDoubleLayoutImpl", "setAppTabSelected NOT IMPLEMENTED: ");

    }

    @Override
    public boolean isNavOpen() {
        return navOpen;
    }

    @Override
    public void initLayout() {
        activity.setContentView(R.layout.holder_layout_new_bottom_double_row);
        pagerFragment = (PagerWithGridFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        parentLayout = activity.findViewById(R.id.parentRLTwoRow);
        topbar = (TopbarLayout) activity.findViewById(R.id.topBar);
        bottomSpace = activity.findViewById(R.id.virtualBottomDrawerSpace);
        drawer = activity.findViewById(R.id.drawer);

        // The pager fragment receives a not-navigable NavigationUICommand under the
        // "NAVIGATION_UI_COMMAND" key before any tab is selected.
        Bundle singleBottomRowBundles = new Bundle();
        singleBottomRowBundles.putParcelable("NAVIGATION_UI_COMMAND",
                NavigationUICommand.createNotNavigable());
        pagerFragment.setArguments(singleBottomRowBundles);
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
    public void update(Observable observable, Object data) {
        if (data instanceof HomeTabData) {
            // The tab id string is parsed as an int, so a non-numeric id throws
            // NumberFormatException here.
            pagerFragment.setCurrentPositionByTabId(Integer.parseInt(((HomeTabData) data).get_id()));
        }
    }

}

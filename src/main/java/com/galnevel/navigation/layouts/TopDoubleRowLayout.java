/*
 * Implements the bottom-layout contract for a screen whose navigation panel slides down from the
 * top over the holder activity. initLayout must run first, because it inflates the activity
 * content and looks up the pager fragment, the sliding panel view and the top bar that every other
 * method uses; called earlier, those methods dereference null fields. The app drawer button
 * toggles the panel through openNav and closeNav, which animate its vertical translation and
 * switch its visibility. update moves the pager to a tab id pushed by an observed source.
 */
package com.galnevel.navigation.layouts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

public class TopDoubleRowLayout implements BottomLayoutController {

    private HolderActivity activity;
    private View navView;
    private TopbarLayout topBar;
    private PagerWithGridFragment pagerFragment;

    public TopDoubleRowLayout(HolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hideMenuIcon(){
        topBar.showBackButton();
        topBar.hideDrawerButton();
    }


    @Override
    public void showMenuIcon(){
        topBar.hideBackButton();
        topBar.showDrawerButton();
    }

    @Override
    public void toggleNav() {
        if (navView.getVisibility() == View.VISIBLE) {
            closeNav();
        } else {
            openNav();
        }
    }

    @Override
    public void closeNav() {
        // The panel stays VISIBLE while it slides up over 500 ms and becomes GONE only in
        // onAnimationEnd, so toggleNav treats it as open until the slide finishes.
        navView.animate()
                .translationY(-navView.getWidth())
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        navView.setVisibility(View.GONE);
                    }
                })
                .start();
        AppLogger.info(TAG, "closeNav: ");
    }

    private final static String TAG = "TopDoubleLayoutImpl";

    @Override
    public void openNav() {
        // Visibility is restored in onAnimationStart, before the slide back to translationY 0, so
        // the panel is on screen for the whole 500 ms movement.
        navView.animate()
                .translationY(0)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        navView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                    }
                })
                .start();
        AppLogger.info(TAG, "openNav: ");

    }

    @Override
    public void initLayout() {
        // The content view must be set before any findViewById or fragment lookup, because the IDs
        // below belong to this layout.
        activity.setContentView(R.layout.holder_layout_new_top_double_row);
        pagerFragment = (PagerWithGridFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.bottomTwoRowSlider);
        navView = activity.findViewById(R.id.bottomTwoRowSliderRL);
        topBar = (TopbarLayout) activity.findViewById(R.id.topBar);
        Bundle args = new Bundle();
        // The pager fragment comes from the inflated layout, and the command placed in its
        // arguments marks it as not navigable.
        args.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand.createNotNavigable());
        pagerFragment.setArguments(args);
        // Each tap on the app drawer button goes through toggleNav, so the current visibility
        // picks open or close.
        activity.findViewById(R.id.appDrawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNav();
            }
        });
    }

    @Override
    public TopbarHandle getTopbar() {
        return topBar;
    }

    @Override
    public void selectHome() {
        // Position 0 of the pager is treated as home.
        pagerFragment.setCurrentPosition(0);
    }

    @Override
    public boolean isNavOpen() {
        return false;
    }

    @Override
    public void setAppTabSelected(int mCurrentAppTab) {
        AppLogger.info(TAG, "setAppTabSelected: not implemented ");
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof HomeTabData) {
            // The tab id arrives as a string, so Integer.parseInt throws NumberFormatException for
            // a non-numeric id; any other kind of update object is ignored.
            pagerFragment.setCurrentPositionByTabId(Integer.parseInt(((HomeTabData) o).get_id()));
        }
    }
}

/*
 * Runs a bottom panel that has no animation: opening and toggling just switch the panel's
 * visibility, closeNav only logs, and isNavOpen is always false. initLayout sets the content view,
 * finds the top bar, panel, spacer and pager fragment, then sizes the fragment's view, the panel
 * and the spacer to one of two heights depending on whether the pager has more than one page. The
 * fragment's view must already exist then, because getView() is dereferenced there. Home
 * selection, observed HomeTabData and setAppTabSelected are all passed on to the pager fragment.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.view.View;
import android.view.ViewGroup;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.contract.BottomLayoutController;
import com.galnevel.navigation.contract.TopbarHandle;

import java.util.Observable;

public class OldBottomSingleLayout implements BottomLayoutController {

    private TopbarLayout topbar;
    private HolderActivity activity;
    private BottomSingleRowPagerWithGridFragment pagerFragment;
    private View parentLayout;
    private View bottomSpace;

    public OldBottomSingleLayout(HolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hideMenuIcon() {
        topbar.showBackButton();
        // Hides the panel directly instead of going through closeNav, which does nothing but log
        // here.
        hideParent();
        bottomSpace.setVisibility(View.GONE);
        AppLogger.info("BottomSingleLayoutNewImpl", "hideMenuIcon: ");
    }

    @Override
    public void showMenuIcon() {
        topbar.hideBackButton();
        showParent();
        bottomSpace.setVisibility(View.VISIBLE);
        AppLogger.info("BottomSingleLayoutNewImpl", "showMenuIcon: ");
    }

    @Override
    public void closeNav() {
        AppLogger.info("BottomSingleLayoutNewImpl", "closeNav: ");
    }

    @Override
    public void openNav() {
        showParent();
        AppLogger.info("BottomSingleLayoutNewImpl", "openNav: ");
    }

    private void showParent() {
        parentLayout.setVisibility(View.VISIBLE);
    }

    private void hideParent() {
        parentLayout.setVisibility(View.GONE);
    }

    @Override
    public void toggleNav() {
        if (parentLayout.getVisibility() == View.VISIBLE) {
            hideParent();
        } else {
            showParent();
        }
    }

    @Override
    public void initLayout() {
        activity.setContentView(R.layout.holder_layout_old_bottom_single_row);
        topbar = (TopbarLayout) activity.findViewById(R.id.topBar);
        parentLayout = activity.findViewById(R.id.parentRLTwoRow);
        bottomSpace = activity.findViewById(R.id.virtualBottomDrawerSpace);
        pagerFragment = (BottomSingleRowPagerWithGridFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);

        ViewGroup.LayoutParams bottomSpaceParams = bottomSpace.getLayoutParams();
        ViewGroup.LayoutParams parentRLPParams = parentLayout.getLayoutParams();
        ViewGroup.LayoutParams pagerFragmentParams = pagerFragment.getView()
                .getLayoutParams();
        float height_single = activity.getResources().getDimension(
                R.dimen.spacing_single_bottom_scroll);
        // The reduced height is the single-row spacing minus the drawer height; for example, 120
        // px and 40 px give 80 px for a one-page bar, while a multi-page bar keeps 120 px. The
        // (int) casts drop any fractional pixels.
        float heightExpanded = (height_single - activity.getResources()
                .getDimension(R.dimen.bottom_drawer_height));
        AppLogger.info("BottomSingleLayoutNewImpl", "initLayout: " + heightExpanded);
        if (pagerFragment.isPagerEnabled()) {
            pagerFragmentParams.height = (int) height_single;
            parentRLPParams.height = (int) height_single;
            bottomSpaceParams.height = (int) height_single;
        } else {
            pagerFragmentParams.height = (int) heightExpanded;
            parentRLPParams.height = (int) heightExpanded;
            bottomSpaceParams.height = (int) heightExpanded;
        }
        // Each view gets its changed params back so the new height is laid out, and is then
        // invalidated to redraw.
        bottomSpace.setLayoutParams(bottomSpaceParams);
        bottomSpace.invalidate();
        parentLayout.setLayoutParams(parentRLPParams);
        parentLayout.invalidate();
        pagerFragment.getView()
                .setLayoutParams(pagerFragmentParams);
        pagerFragment.getView().invalidate();

    }

    @Override
    public TopbarHandle getTopbar() {
        return topbar;
    }

    @Override
    public void selectHome() {
        pagerFragment.selectTab(0);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof HomeTabData) {
            pagerFragment.selectTabById(Integer.parseInt(((HomeTabData) data).get_id()));
        }
    }

    @Override
    public boolean isNavOpen() {
        // No open state is tracked, so callers always see the panel as closed.
        return false;
    }

    @Override
    public void setAppTabSelected(int appTabId) {
        AppLogger.info("BottomSingleLayoutNewImpl", "setAppTabSelected NOT IMPLEMENTED: ");
        // Despite the log text, this variant forwards the id to the pager fragment's
        // selectTabById.
        pagerFragment.selectTabById(appTabId);
    }
}

/*
 * Fragment base that applies the screen's uiCommand to the host activity's navigation controller.
 * It sets the navigator bar, top bar visibility, the box below the top bar, the title and whether
 * a back button or a menu icon shows. When uiCommand is missing or does not apply, the title and
 * image come from the activity's settings instead. The keyboard is hidden when the fragment is
 * destroyed.
 */
package com.galnevel.client;

import android.text.TextUtils;
import android.view.View;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.util.AppLogger;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

public class TopBarScreen extends BaseFragment {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void addObservers() {

    }

    @Override
    public void removeObservers() {
    }

    @Override
    public final void updateActivityView() {
        // With no uiCommand, or navigation not applicable, nothing changes and the bar keeps its
        // current state.
        if (this.uiCommand != null && this.uiCommand.getNavigationApplicable()) {
            if (this.uiCommand.isShowNavigationBar()) {
                this.mActivity.navigationController.showNavigatorBar();
            } else {
                this.mActivity.navigationController.hideNavigatorBar();
            }
            if (this.uiCommand.getShowTopBar()) {
                this.mActivity.navigationController.showTopBarView();
            } else {
                this.mActivity.navigationController.hideTopBarView();
            }
            if (this.uiCommand.getShowBoxBelowTopBar()) {
                AppLogger.info(this.TAG, "updateActivityView: isShowBoxBelowTopBar() :" + this.uiCommand.getShowBoxBelowTopBar());
                this.mActivity.findViewById(R.id.box_below_topbar).setVisibility(View.VISIBLE);
            } else {
                AppLogger.info(this.TAG, "updateActivityView: isShowBoxBelowTopBar() :" + this.uiCommand.getShowBoxBelowTopBar());
                this.mActivity.findViewById(R.id.box_below_topbar).setVisibility(View.GONE);
            }

            // hideTopBar first puts the bar into title mode; an empty title leaves the previous
            // title in place.
            if (!SnapTextUtil.isEmpty(this.uiCommand.getTopBarTitle())) {
                this.mActivity.navigationController.hideTopBar();
                this.mActivity.navigationController.setTitle(this.uiCommand.getTopBarTitle());
            }

            // The two icons exclude each other: showing the menu icon hides the back button, and
            // otherwise the back button is shown.
            if (this.uiCommand.getShowMenuIcon()) {
                this.mActivity.navigationController.hideBackButton();
            } else {
                this.mActivity.navigationController.showBackButton();
            }
        }

    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        // Both calls run in order, so the bar ends in title mode; showTitle is the last call made.
        if (this.uiCommand != null && this.uiCommand.getNavigationApplicable() && this.uiCommand.getShowTopBarTitle()) {
            this.mActivity.navigationController.showTopBarExtra();
            this.mActivity.navigationController.hideTopBarExtra();
        } else {
            // Image mode needs the section image setting to equal "1" and a non-empty image URL.
            if (this.mActivity.getMobAppSettings().getSectionTopBarImage().equals("1") && !TextUtils.isEmpty(this.mActivity.getMobAppSettings().getTopbar_msg_img())) {
                this.mActivity.navigationController.showTopBar();
            } else {
                String msg = this.mActivity.getMobAppSettings().getTopbar_msg();
                if (!TextUtils.isEmpty(msg)) {
                    // The message becomes the title only when the home tab's feature id equals
                    // "3", compared ignoring case; for any other feature id the bar is left
                    // unchanged.
                    if (this.mActivity.getHomeTabData().getFeatureId().equalsIgnoreCase(String.valueOf(3))) {
                        this.mActivity.navigationController.hideTopBar();
                        this.mActivity.navigationController.setTitle(msg);
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and uses the host activity to close the soft keyboard.
        Utility.hideKeyBoard(mActivity);
    }

}

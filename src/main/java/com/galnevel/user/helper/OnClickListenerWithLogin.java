/*
 * Runs the subclass's click action only when the hosting HolderActivity reports a logged-in user;
 * otherwise it opens the login section as a child of that activity.
 */
package com.galnevel.user.helper;

import android.view.View;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;

public abstract class OnClickListenerWithLogin implements View.OnClickListener {

    private HomeTabData homeTabData;

    public OnClickListenerWithLogin(HomeTabData mHomeTabData) {
        try {
            // If clone throws, homeTabData stays null; a null mHomeTabData throws
            // NullPointerException here.
            homeTabData = mHomeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClick(View view) {
        // onClick is final so subclasses cannot skip this check; the view's context must be a
        // HolderActivity or the cast throws ClassCastException.
        if (((HolderActivity) view.getContext()).isUserLoggedIn()) {
            onClickWithLogin(view);
        } else {
            UserController.getInstance(view.getContext()).openLoginSectionAsChild((HolderActivity) view.getContext());
        }
    }

    public abstract void onClickWithLogin(View view);
}

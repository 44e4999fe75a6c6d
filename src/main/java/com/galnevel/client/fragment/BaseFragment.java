/*
 * Base for fragments hosted in HolderActivity. On attach it keeps the host activity and the
 * application, and on create it reads a navigation UI command from the arguments. Subclasses
 * supply the abstract hooks, and the lifecycle drives them: observers are added in onStart and
 * removed in onStop. The activity view and top bar are refreshed in onResume before the superclass
 * call.
 */
package com.galnevel.client.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.AppLogger;
import com.galnevel.navigation.ui.NavigationUICommand;

public abstract class BaseFragment extends Fragment {

    public static final String TAG = "com.galnevel.client.a.a";

    protected MyGalneVelApplication app;
    protected HolderActivity mActivity;
    protected View rootView;

    /**
     * Only stored here and read back through doForceOnActivityResult.
     */
    protected boolean mNeedForceOnActivityResult;
    protected NavigationUICommand uiCommand;
    private boolean overrideBackutton=false;


    public boolean doForceOnActivityResult() {
        return mNeedForceOnActivityResult;
    }

    public void setForceOnActivityResult(boolean forceOnActivityResult) {
        mNeedForceOnActivityResult = forceOnActivityResult;
    }

    public boolean isOverrideBackutton() {
        return overrideBackutton;
    }

    public void setOverrideBackutton(boolean overrideBackutton) {
        this.overrideBackutton = overrideBackutton;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a HolderActivity.
        // mActivity stays null until attach, so getRes cannot be used before then.
        mActivity = (HolderActivity) context;
        app = (MyGalneVelApplication) context.getApplicationContext();
    }

    /**
     * update the Activity view according to the fragment care about
     */
    protected abstract void updateActivityView();
    protected abstract void addObservers();
    protected abstract void removeObservers();
    protected abstract void updateTopBarImageAndTitleVisibility();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // uiCommand stays null when there are no arguments or no entry under this key.
            uiCommand = bundle.getParcelable("NAVIGATION_UI_COMMAND");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null leaves the animation choice to the framework's default handling.
        return null;
    }

    public void onBackPressed() {
        // Only logs here; subclasses override it to react to back presses.
        AppLogger.info("" + getClass().getName(), "fragment on backpressed called");
    }

    public Resources getRes() {
        return mActivity.getResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        updateActivityView();
        updateTopBarImageAndTitleVisibility();
        super.onResume();
    }

    @Override
    public void onStart() {
        addObservers();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Paired with addObservers in onStart, so observers are registered only while the fragment
        // is started.
        removeObservers();
        super.onStop();
    }
}

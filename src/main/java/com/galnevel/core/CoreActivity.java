/*
 * Base activity that tracks its lifecycle state, runs a fixed setup sequence on creation and
 * leaves observer registration to subclasses. onCreate calls initializeData, then the framework's
 * onCreate, then initializeView and bindViewWithData, so subclasses fill in those three hooks in
 * that order. addObserver runs on every resume and removeObserver on every pause, which keeps the
 * two paired. Resuming and receiving an activity result both clear the application's background
 * flag, which CoreApplication sets when memory trimming reports the UI hidden.
 */
package com.galnevel.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.widgets.LoaderDialog;

public abstract class CoreActivity extends AppCompatActivity {

    private static final String TAG = "a";
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private ActivityState mActivityState;
    private CoreApplication app;


    /**
     * Each call builds a fresh handler with its own LoaderDialog, so hideProgress only affects the
     * dialog shown through that same handler instance.
     */
    public ProgressHandler getProgressHandler() {
        return new ProgressHandler() {
            private LoaderDialog loaderDialog = new LoaderDialog();

            @Override
            public void showProgress(Object object) {
                // The dialog is re-initialised on every show, and a null argument falls back to a
                // fixed waiting message instead of the object's text.
                loaderDialog.init(CoreActivity.this, "", null, false, false);
                if (object != null) {
                    loaderDialog.setMessage(object.toString());
                } else {
                    loaderDialog.setMessage("Please Wait****");
                }
                AppLogger.info(TAG, "showProgress: ");
                loaderDialog.show(getFragmentManager(),"tag");
            }

            @Override
            public void hideProgress(Object obj) {
                AppLogger.info(TAG, "hideProgress: ");
                loaderDialog.hideLoader();
            }
        };
    }

    public ActivityState getActivityState() {
        return mActivityState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivityState = ActivityState.CREATED;
        // The cast requires the application class to extend CoreApplication; otherwise it throws
        // ClassCastException.
        app = (CoreApplication) getApplicationContext();
        // Data is initialised before the framework's onCreate and the views after it.
        initializeData(savedInstanceState);
        super.onCreate(savedInstanceState);
        initializeView();
        bindViewWithData();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        mActivityState = ActivityState.RESTARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityState = ActivityState.RESUMED;
        app.setInBackground(false);
        addObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityState = ActivityState.PAUSED;
        removeObserver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityState = ActivityState.STARTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityState = ActivityState.STOPPED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityState = ActivityState.DESTROYED;
    }

    protected abstract void addObserver();

    protected abstract void removeObserver();

    protected abstract void initializeData(Bundle savedInstanceState);

    protected abstract void initializeView();

    protected abstract void bindViewWithData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from another activity marks the app as in the foreground before the result is
        // dispatched.
        app.setInBackground(false);
        super.onActivityResult(requestCode, resultCode, data);
    }
}

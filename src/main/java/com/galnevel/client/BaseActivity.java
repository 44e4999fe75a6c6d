/*
 * Base activity for the client screens: it keeps the application object and shows or hides the
 * progress overlay with id rl_main_screen_progress. Hiding always runs one second later and looks
 * the overlay up again at that time, so a missing overlay is skipped quietly.
 */
package com.galnevel.client;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.bigfishventures.bigfish.R;
import com.galnevel.core.CoreActivity;
import com.galnevel.core.api.ProgressHandler;

public abstract class BaseActivity extends CoreActivity implements
        ProgressHandler {
    /**
     * Tag constant.
     */
    private static final String TAG = "c";

    /**
     * Set in onCreate by casting the application context, so the application class must be
     * MyGalneVelApplication or the cast throws.
     */
    public MyGalneVelApplication app;

    static {
        // Runs once when the class loads, before any subclass is created, so every subclass layout
        // can use vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        app = (MyGalneVelApplication) getApplicationContext();
        // Runs before super.onCreate, when no layout has been set yet; the null check in
        // hideProgress then makes it do nothing.
        hideProgress(null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgress(null);
    }

    @Override
    public void showProgress(final Object source) {
        findViewById(R.id.rl_main_screen_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress(final Object source) {
        final View view = findViewById(R.id.rl_main_screen_progress);
        if (null != view) {
            // A hide posted here still runs after one second even if showProgress was called in
            // between, so a show that comes right after a hide is undone.
            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    final View view = findViewById(R.id.rl_main_screen_progress);
                    if (null != view) {
                        view.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }
    }
}

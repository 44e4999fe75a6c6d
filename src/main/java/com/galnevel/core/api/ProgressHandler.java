/*
 * Callback pair that shows and hides a progress indicator, each given an optional key object.
 */
package com.galnevel.core.api;

public interface ProgressHandler {

    void showProgress(Object key);
    void hideProgress(Object key);
}

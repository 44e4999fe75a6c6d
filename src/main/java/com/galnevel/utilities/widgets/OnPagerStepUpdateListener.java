package com.galnevel.utilities.widgets;

/**
 * Told when a step of a paged flow (such as checkout) is reached, with that step's data.
 */
public interface OnPagerStepUpdateListener {

    /**
     * The data is typed Object, so a listener has to know the calling step's type and cast to it.
     */
    void onPagerStepUpdated(Object data);
}

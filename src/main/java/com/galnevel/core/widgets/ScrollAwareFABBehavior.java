/*
 * Hides a floating action button when a nested scroll moves toward the end of the content and
 * shows it again when the scroll reverses. The coordinator links the button to sibling
 * FloatingActionButtons through isFabDependency, starts a scroll through onStartNestedScroll, then
 * hands each scroll step to onNestedScroll.
 */
package com.galnevel.core.widgets;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return isFabDependency(parent,child,dependency);
    }

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Purely vertical scrolls are accepted outright; any other axes are left to the parent
        // class.
        boolean shouldScroll = nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        return shouldScroll;
    }

    public boolean isFabDependency(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Every sibling FloatingActionButton becomes a dependency, in addition to the parent
        // class's own dependencies.
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof FloatingActionButton;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, final FloatingActionButton fab, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyConsumed > 0) {
            fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // Leaving the hidden button INVISIBLE rather than GONE keeps it among the
                    // children CoordinatorLayout sends nested scroll events to, so a later upward
                    // scroll can still reach show().
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0) {
            fab.show();
        }
    }
}

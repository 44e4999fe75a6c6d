/*
 * Lays out a scrolling view below an app bar and hides or shows each direct FloatingActionButton
 * child of the same CoordinatorLayout as vertical nested scrolls are consumed. The coordinator
 * asks layoutDependsOn to link the view to an AppBarLayout, starts a scroll through
 * onStartNestedScroll, then routes each scroll step through onNestedScroll.
 */
package com.galnevel.core.widgets;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class CustomBehaviour extends AppBarLayout.ScrollingViewBehavior {
    public CustomBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The extra instanceof check makes every AppBarLayout sibling a dependency, whatever the
        // parent class answers.
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof AppBarLayout;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A positive dyConsumed (scrolling toward the end of the content) hides the buttons, a
        // negative one shows them, and zero changes nothing.
        if (dyConsumed > 0) {
            for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
                View view = coordinatorLayout.getChildAt(i);
                if (view instanceof FloatingActionButton) {
                    ((FloatingActionButton) view).hide();
                }
            }
        } else if (dyConsumed < 0) {
            for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
                View view = coordinatorLayout.getChildAt(i);
                if (view instanceof FloatingActionButton) {
                    ((FloatingActionButton) view).show();
                }
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Comparing the whole axes mask for equality accepts only purely vertical scrolls, so a
        // scroll reporting both axes is refused.
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL);
    }
}

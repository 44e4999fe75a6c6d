/*
 * A ScrollView that never intercepts touch events from its children, yet feeds down and cancel
 * events into its own scroll handling. It returns true for every event that reaches its own
 * onTouchEvent, so it keeps receiving the rest of any gesture delivered to it directly.
 */
package com.galnevel.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.galnevel.core.util.AppLogger;

public class VerticalScrollView extends ScrollView {

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // DOWN and CANCEL reach super.onTouchEvent so the scroll state starts and resets with the
        // gesture; MOVE is ignored, and returning false keeps drags with the child.
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                AppLogger.warn("VerticalScrollview", "onInterceptTouchEvent: " + "DOWN super false");
                super.onTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                AppLogger.warn("VerticalScrollview", "onInterceptTouchEvent: " + "UP super false");
                break;

            case MotionEvent.ACTION_CANCEL:
                AppLogger.warn("VerticalScrollview", "onInterceptTouchEvent: " + "CANCEL super false");
                super.onTouchEvent(ev);
                break;

            default:
                AppLogger.warn("VerticalScrollview", "onInterceptTouchEvent: " + action);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true whatever the base class reported, so later events of the gesture keep
        // arriving here.
        super.onTouchEvent(ev);
        AppLogger.warn("VerticalScrollview", "onTouchEvent. action: " + ev.getAction());
        return true;
    }
}

/*
 * Watches layout passes of an activity's content view and shrinks that view to the visible window
 * height while the soft keyboard takes more than a quarter of the screen, restoring the full root
 * height otherwise. assistActivity builds the helper, which registers itself as a layout listener
 * on creation; each pass recomputes the visible height, and only a change from the last recorded
 * height sets a new height and requests relayout. removeListener detaches it.
 */
package com.galnevel.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Helper that resizes the current screen's content view when the soft keyboard shows or hides
 */

public class AdjustResizeOnKeyBoardPopup implements ViewTreeObserver.OnGlobalLayoutListener {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    public static AdjustResizeOnKeyBoardPopup assistActivity(Activity activity) {
        return new AdjustResizeOnKeyBoardPopup(activity);
    }

    private AdjustResizeOnKeyBoardPopup(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Assumes the content frame already has a child, so this must run after setContentView;
        // otherwise the next line throws on a null view.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Holds the view's own params object, so setting height on it later changes the live
        // layout.
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a 2000 px root and 1200 px visible, the 800 px gap exceeds 500, so height
            // becomes 1200; a 100 px gap stays under the limit and height returns to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
            	frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Recording the height stops repeat work: requestLayout fires this listener again, and
            // the unchanged height then skips the branch.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);

        return r.bottom - r.top;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) public void removeListener(){
        if(mChildOfContent != null){
            try{
                // Before API 16 only the older removeGlobalOnLayoutListener method exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    mChildOfContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }else {
                    mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}

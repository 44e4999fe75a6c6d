package com.galnevel.core.widgets.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of full-size images that wraps around: moving past the last page goes back to the first,
 * so a timer that keeps advancing it cycles through the images.
 */
public class ImagePager extends ViewPager {

    public ImagePager(Context context) {
        super(context);
    }

    public ImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Only an index at or past the count wraps, and only to 0: with 5 pages, item 5 shows page
        // 0. Negative indexes and an empty or absent adapter pass through unchanged.
        if (getAdapter() != null && getAdapter().getCount() > 0 && item >= getAdapter().getCount()) {
            item = 0;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        if (getAdapter() != null && getAdapter().getCount() > 0 && item >= getAdapter().getCount()) {
            item = 0;
        }
        super.setCurrentItem(item);
    }
}

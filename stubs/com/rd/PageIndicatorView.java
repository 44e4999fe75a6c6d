// Stand-in for com.rd.PageIndicatorView (PageIndicatorView library, not served): a row of dots, one per page, the selected one filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws one dot per page (setCount) of the given radius in dp (setRadius) in a horizontal row,
 * centred; the dot at the selection (setSelection) is white, the others half-transparent white.
 */
public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;
    private int radiusDp = 6;
    private final int paddingDp = 8;
    private final int selectedColor = Color.parseColor("#FFFFFF");
    private final int unselectedColor = Color.parseColor("#66FFFFFF");

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (selection >= this.count) {
            selection = Math.max(0, this.count - 1);
        }
        requestLayout();
        invalidate();
    }

    /** The selection is kept within 0 .. count-1. */
    public void setSelection(int position) {
        if (count == 0) {
            selection = 0;
        } else {
            selection = Math.max(0, Math.min(position, count - 1));
        }
        invalidate();
    }

    /** Dot radius in dp. */
    public void setRadius(int radiusDp) {
        this.radiusDp = Math.max(0, radiusDp);
        requestLayout();
        invalidate();
    }

    private int px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int radius = px(radiusDp);
        int gap = px(paddingDp);
        int width = getPaddingLeft() + getPaddingRight() + (count == 0 ? 0 : count * 2 * radius + (count - 1) * gap);
        int height = getPaddingTop() + getPaddingBottom() + 2 * radius;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        int radius = px(radiusDp);
        int gap = px(paddingDp);
        int rowWidth = count * 2 * radius + (count - 1) * gap;
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}

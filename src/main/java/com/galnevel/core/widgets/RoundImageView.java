/*
 * Draws the image view's content clipped to a circle centred in the view, then strokes an optional
 * ring just inside it. clipPath and borderPaint are reused on every draw, and setBorderColor
 * changes the ring colour and requests a redraw.
 */
package com.galnevel.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that shows its picture cut to the largest centred circle, with a thin ring in the
 * border colour (transparent, so not visible, until one is set).
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The stroke is 2 dp converted to pixels; onDraw treats the transparent colour as a sign to
     * skip the ring.
     */
    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side; for a 200 by 120 view the centre is (100, 60) and
        // the radius is 60.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The path is rebuilt on every draw, so size changes take effect without a separate size
        // callback.
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Save and restore limit the clip to the image, so the ring drawn afterwards is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderPaint.getColor() != Color.TRANSPARENT) {
            // Inset by half the stroke width so the whole ring stays inside the circle; with a 4
            // px stroke and radius 60, it is centred at 58 and covers 56 to 60.
            canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2f, borderPaint);
        }
    }
}

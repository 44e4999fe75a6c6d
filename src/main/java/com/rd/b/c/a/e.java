/*
 * Draws a stroke-style indicator dot as two outlined circles of one color. The first circle uses
 * b's c() radius and i() width, and the second uses the radius and width picked from the animation
 * value for the dot being animated.
 */
package com.rd.b.c.a;

import android.graphics.Canvas;
import android.graphics.Paint;

public class e extends a_2 {
    /**
     * A separate stroke paint, so setting the style here leaves the fill paint passed to the
     * constructor unchanged.
     */
    private Paint c = new Paint();

    public e(Paint paint, com.rd.b.b.a_2 indicatorConfig) {
        super(paint, indicatorConfig);
        this.c.setStyle(Paint.Style.STROKE);
        this.c.setAntiAlias(true);
    }

    public void a(Canvas canvas, com.rd.a.b.a_2 indicatorValue, int position, int coordX, int coordY) {
        if (!(indicatorValue instanceof com.rd.a.b.a.c_2)) {
            return;
        }
        com.rd.a.b.a.c_2 strokeValue = (com.rd.a.b.a.c_2) indicatorValue;
        int color = this.b.k();
        float radius = this.b.c();
        int strokeWidth = this.b.i();
        int selectedPosition = this.b.q();
        int lastSelectedPosition = this.b.r();
        int selectingPosition = this.b.s();
        // When b.m() is true, the last selected dot takes the a/c/e values and the selected dot
        // takes the b/d/f values. Otherwise the selected dot takes a/c/e and the selecting dot
        // takes b/d/f. Any other position keeps b's defaults.
        if (this.b.m()) {
            if (position == lastSelectedPosition) {
                color = strokeValue.a();
                radius = strokeValue.c();
                strokeWidth = strokeValue.e();
            } else if (position == selectedPosition) {
                color = strokeValue.b();
                radius = strokeValue.d();
                strokeWidth = strokeValue.f();
            }
        } else if (position == selectedPosition) {
            color = strokeValue.a();
            radius = strokeValue.c();
            strokeWidth = strokeValue.e();
        } else if (position == selectingPosition) {
            color = strokeValue.b();
            radius = strokeValue.d();
            strokeWidth = strokeValue.f();
        }
        // Both circles use the chosen color, and the second is drawn over the first with the
        // chosen width.
        this.c.setColor(color);
        this.c.setStrokeWidth(this.b.i());
        canvas.drawCircle(coordX, coordY, this.b.c(), this.c);
        this.c.setStrokeWidth(strokeWidth);
        canvas.drawCircle(coordX, coordY, radius, this.c);
    }
}

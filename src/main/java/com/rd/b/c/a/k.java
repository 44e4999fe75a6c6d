/*
 * Draws an indicator dot, then a rounded bar over it that spans the animation value's start and
 * end along the layout axis.
 */
package com.rd.b.c.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class k extends a_2 {
    /**
     * Reused on every draw instead of allocating a new rectangle.
     */
    public RectF c = new RectF();

    public k(Paint paint, com.rd.b.b.a_2 indicatorConfig) {
        super(paint, indicatorConfig);
    }

    public void a(Canvas canvas, com.rd.a.b.a_2 indicatorValue, int coordX, int coordY) {
        if (!(indicatorValue instanceof com.rd.a.b.a.h)) {
            return;
        }
        com.rd.a.b.a.h rectValue = (com.rd.a.b.a.h) indicatorValue;
        int start = rectValue.b();
        int end = rectValue.c();
        int radius = this.b.c();
        int color = this.b.k();
        int selectedColor = this.b.l();
        // Horizontal: for example, radius 6, coordY 20, start 10 and end 50 give left 10, right
        // 50, top 14 and bottom 26. Otherwise, the same spans apply on the swapped axes.
        if (this.b.u() == com.rd.b.b.b_2.HORIZONTAL) {
            RectF rectF = this.c;
            rectF.left = start;
            rectF.right = end;
            rectF.top = coordY - radius;
            rectF.bottom = coordY + radius;
        } else {
            RectF rectF2 = this.c;
            rectF2.left = coordX - radius;
            rectF2.right = coordX + radius;
            rectF2.top = start;
            rectF2.bottom = end;
        }
        // The corner radius equals the dot radius, which rounds the bar's ends.
        this.a.setColor(color);
        float f = radius;
        canvas.drawCircle(coordX, coordY, f, this.a);
        this.a.setColor(selectedColor);
        canvas.drawRoundRect(this.c, f, f, this.a);
    }
}

/*
 * Dispatches indicator drawing to one drawer per style, all built with a single anti-aliased fill
 * Paint and the same config. A caller first records the dot's position and coordinates with a(int,
 * int, int). Each draw method then forwards those stored values, along with the animation value,
 * to its drawer, so the coordinates must be set before each dot is drawn.
 */
package com.rd.b.c;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.b.c.a.b_2;
import com.rd.b.c.a.c_2;
import com.rd.b.c.a.d_2;
import com.rd.b.c.a.e;
import com.rd.b.c.a.f;
import com.rd.b.c.a.g;
import com.rd.b.c.a.h;
import com.rd.b.c.a.i;
import com.rd.b.c.a.j;
import com.rd.b.c.a.k;

public class a_2 {
    private h e;
    /**
     * l and m hold the current x and y, and k holds the position; all three are set by a(int, int,
     * int) and read by every draw call until replaced.
     */
    private int l;
    private int m;
    private d_2 h;
    private k d;
    private f j;
    private int k;
    private j g;
    private b_2 a;
    private g c;
    private e f;
    private i i;
    private c_2 b;

    public a_2(com.rd.b.b.a_2 indicatorConfig) {
        // One Paint instance is shared by every drawer, so any color or setting one drawer changes
        // on it is still in place when another drawer uses it.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        this.a = new b_2(paint, indicatorConfig);
        this.b = new c_2(paint, indicatorConfig);
        this.c = new g(paint, indicatorConfig);
        this.d = new k(paint, indicatorConfig);
        this.e = new h(paint, indicatorConfig);
        this.f = new e(paint, indicatorConfig);
        this.g = new j(paint, indicatorConfig);
        this.h = new d_2(paint, indicatorConfig);
        this.i = new i(paint, indicatorConfig);
        this.j = new f(paint, indicatorConfig);
    }

    public void a(int position, int coordX, int coordY) {
        this.k = position;
        this.l = coordX;
        this.m = coordY;
    }

    /**
     * Forwards the selected flag instead of an animation value to drawer a, along with the stored
     * position and coordinates.
     */
    public void a(Canvas canvas, boolean selected) {
        if (this.b != null) {
            this.a.a(canvas, this.k, selected, this.l, this.m);
        }
    }

    public void a(Canvas canvas, com.rd.a.b.a_2 indicatorValue) {
        c_2 drawer = this.b;
        if (drawer != null) {
            drawer.a(canvas, indicatorValue, this.k, this.l, this.m);
        }
    }

    public void b(Canvas canvas, com.rd.a.b.a_2 indicatorValue) {
        g drawer = this.c;
        if (drawer != null) {
            drawer.a(canvas, indicatorValue, this.k, this.l, this.m);
        }
    }

    /**
     * Drawers d, e, g and h receive only the stored coordinates, not the position.
     */
    public void c(Canvas canvas, com.rd.a.b.a_2 indicatorValue) {
        k drawer = this.d;
        if (drawer != null) {
            drawer.a(canvas, indicatorValue, this.l, this.m);
        }
    }

    public void d(Canvas canvas, com.rd.a.b.a_2 indicatorValue) {
        h drawer = this.e;
        if (drawer != null) {
            drawer.a(canvas, indicatorValue, this.l, this.m);
        }
    }

    public void e(Canvas canvas, com.rd.a.b.a_2 indicatorValue) {
        e drawer = this.f;
        if (drawer != null) {
            drawer.a(canvas, indicatorValue, this.k, this.l, this.m);
        }
    }

    public void f(Canvas canvas, com.rd.a.b.a_2 indicatorValue) {
        j drawer = this.g;
        if (drawer != null) {
            drawer.a(canvas, indicatorValue, this.l, this.m);
        }
    }

    public void g(Canvas canvas, com.rd.a.b.a_2 indicatorValue) {
        d_2 drawer = this.h;
        if (drawer != null) {
            drawer.a(canvas, indicatorValue, this.l, this.m);
        }
    }

    public void h(Canvas canvas, com.rd.a.b.a_2 indicatorValue) {
        i drawer = this.i;
        if (drawer != null) {
            drawer.a(canvas, indicatorValue, this.k, this.l, this.m);
        }
    }

    public void i(Canvas canvas, com.rd.a.b.a_2 indicatorValue) {
        f drawer = this.j;
        if (drawer != null) {
            drawer.a(canvas, indicatorValue, this.k, this.l, this.m);
        }
    }
}

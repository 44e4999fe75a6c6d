/*
 * Draws a ring centred in the view: a thin full circle in the boundary colour, a thicker arc over
 * it in the fill colour running from a start angle through a sweep angle, and a bold text label in
 * the middle. Colours, label, angles and text size come from XML attributes when inflated, or from
 * setters later. Each setter stores a changed value and calls invalidate so onDraw repaints, and
 * does neither when the value is the same.
 */
package com.galnevel.sections.cricket;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bigfishventures.bigfish.R;

public class DynamicRing extends View {

    private int fillColor = Color.BLACK;
    private int boundaryColor = Color.BLACK;
    private int labelColor = Color.BLACK;
    private String label = "XI";
    private int startAngle = 0;
    /**
     * The defaults give a quarter-circle arc that starts at the right-hand side, since Android
     * measures arc angles in degrees, clockwise from three o'clock.
     */
    private int sweepAngle = 90;
    private int labelSize = 30;
    private Context context;

    public DynamicRing(Context context) {
        super(context);
        this.context = context;
    }

    public DynamicRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The reads below use positions in the DynamicRing styleable array, and each default
        // matches the field's initial value, so an attribute left unset gives the same result as
        // the one-argument constructor.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DynamicRing, 0, 0);
        fillColor = attributes.getColor(1, Color.BLACK);
        boundaryColor = attributes.getColor(0, Color.BLACK);
        labelColor = attributes.getColor(5, Color.BLACK);
        // A missing label attribute gives null, which is ignored so that onDraw always has a label
        // to measure.
        String attrLabel = attributes.getString(2);
        if (attrLabel != null) {
            label = attrLabel;
        }
        startAngle = attributes.getInt(3, 0);
        sweepAngle = attributes.getInt(4, 90);
        labelSize = attributes.getDimensionPixelSize(6, 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float x = getWidth();
        float y = getHeight();
        // The radius is the shorter side divided by 2.5; for a 200 x 100 view it is 100 / 2.5 =
        // 40, giving an 80-pixel circle centred at (100, 50).
        float radius = 0.0f;
        if (x > y) {
            radius = y / 2.5f;
        } else {
            radius = x / 2.5f;
        }
        Paint filledArcPaint = new Paint();
        filledArcPaint.setColor(fillColor);
        filledArcPaint.setStrokeWidth(15);
        filledArcPaint.setStyle(Paint.Style.FILL);
        RectF oval = new RectF();
        // The style set last wins, so the arc is drawn as a 15-pixel stroke along the oval, not as
        // a filled wedge.
        filledArcPaint.setStyle(Paint.Style.STROKE);
        float cx = x / 2.0f;
        float cy = y / 2.0f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        Paint arcPaintForBoundary = new Paint();
        arcPaintForBoundary.setColor(boundaryColor);
        arcPaintForBoundary.setStrokeWidth(5);
        arcPaintForBoundary.setStyle(Paint.Style.STROKE);
        // The full boundary circle is drawn first so that the thicker arc paints over it.
        canvas.drawArc(oval, 0, 360f, false, arcPaintForBoundary);
        canvas.drawArc(oval, startAngle, sweepAngle, false, filledArcPaint);

        Paint textPaint = new Paint();
        textPaint.setColor(labelColor);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextSize(labelSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Rect rect = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), rect);
        int height = rect.height();
        // drawText puts the baseline at y, so adding half the measured text height moves the label
        // down to sit roughly centred on cy, while CENTER alignment centres it on cx.
        canvas.drawText(label, cx, cy + height / 2, textPaint);
    }


    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        if (this.fillColor != fillColor) {
            this.fillColor = fillColor;
            invalidate();
        }
    }

    public int getBoundaryColor() {
        return boundaryColor;
    }

    public void setBoundaryColor(int boundaryColor) {
        if (this.boundaryColor != boundaryColor) {
            this.boundaryColor = boundaryColor;
            invalidate();
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        // The comparison ignores letter case, so a label that differs only in case is neither
        // stored nor redrawn.
        if (!this.label.equalsIgnoreCase(label)) {
            this.label = label;
            invalidate();
        }
    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(int startAngle) {
        if (this.startAngle != startAngle) {
            this.startAngle = startAngle;
            invalidate();
        }
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(int sweepAngle) {
        if (this.sweepAngle != sweepAngle) {
            this.sweepAngle = sweepAngle;
            invalidate();
        }
    }

    public int getLabelSize() {
        return labelSize;
    }

    public void setLabelSize(int labelSize) {
        if (this.labelSize != labelSize) {
            this.labelSize = labelSize;
            invalidate();
        }
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        if (this.labelColor != labelColor) {
            this.labelColor = labelColor;
            invalidate();
        }
    }
}

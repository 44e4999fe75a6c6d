package com.galnevel.core.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

/**
 * Screen sizes and dp conversion from the system display metrics (no context needed), plus the
 * tinting helpers the screens use to paint icons, buttons and backgrounds in theme colours.
 */
public class DimensionUtil {

    /**
     * Alpha for a dimmed image: 40% opacity.
     */
    private static final float DIMMED_ALPHA = 0.4F;

    /**
     * Uses the system display metrics, not an activity's. For example, density 1.5 turns 15 dp
     * into 22.5, which rounds to 23 px.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Width of the whole display in pixels, not of a view or window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Tints the drawable itself, so every view sharing this drawable instance shows the colour.
     */
    public static void setDrawableTint(Drawable drawable, int color) {
        if (drawable == null)
            return;
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * SRC_IN keeps the image's alpha and replaces its colours, so icon shapes stay and take on the
     * one colour.
     */
    public static void tintImage(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void setBackgroundTint(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void setButtonTint(CompoundButton button, int color) {
        CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(color));
    }

    /**
     * Shows the image faded while dimmed, at full strength otherwise.
     */
    public static void setDimmed(ImageView imageView, boolean dimmed) {
        imageView.setAlpha(dimmed ? DIMMED_ALPHA : 1F);
    }

    /**
     * Crops the bitmap to the circle inscribed in its centre square; the corners are transparent.
     */
    public static Bitmap toCircularBitmap(Bitmap bitmap) {
        // A null bitmap gives null back instead of an exception.
        if (bitmap == null)
            return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The oval is drawn first as the mask, and with SRC_IN the bitmap then shows only where
        // the oval is. These two steps cannot be swapped.
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the square crop: a 300x200 bitmap gives size 200, left 50, top 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}

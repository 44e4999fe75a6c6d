// Stand-in for com.like.LikeButton of the LikeButton library (not served here).
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A heart-like toggle: a tap flips it between liked and unliked and tells the listener. The two
 * states are drawn as a filled red dot (liked) and a grey ring (unliked).
 */
public class LikeButton extends ImageView {

    private static final int LIKED_COLOR = Color.rgb(0xE5, 0x39, 0x35);
    private static final int UNLIKED_COLOR = Color.rgb(0x9E, 0x9E, 0x9E);

    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> toggle());
        showState();
    }

    private void toggle() {
        liked = !liked;
        showState();
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
    }

    /**
     * Sets the state without telling the listener, as when a list row is bound.
     */
    public void setLiked(Boolean status) {
        liked = status != null && status;
        showState();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.onLikeListener = likeListener;
    }

    /**
     * This draws a plain dot or ring with no animation, unlike the library's animated icon.
     */
    private void showState() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setSize(48, 48);
        if (liked) {
            shape.setColor(LIKED_COLOR);
        } else {
            shape.setColor(Color.TRANSPARENT);
            shape.setStroke(4, UNLIKED_COLOR);
        }
        setImageDrawable(shape);
        setContentDescription(liked ? "liked" : "not liked");
    }
}

// Stand-in for com.like.OnLikeListener of the LikeButton library (not served here).
package com.like;

/**
 * Told when a LikeButton is toggled by a tap.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}

/*
 * Abstract base for catalog list rows that adds a vertical slide-and-fade effect. Subclasses fill
 * their views in bind, using a weak reference to the adapter and the row's Item. animateSlide
 * drives the alpha and translationY of the given view with ObjectAnimators.
 */
package com.galnevel.sections.catalog.viewholder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnevel.sections.catalog.entity.Item;

import java.lang.ref.WeakReference;

public abstract class AnimatedViewHolder extends RecyclerView.ViewHolder {

    public AnimatedViewHolder(View view) {
        super(view);
    }

    /**
     * The adapter is held through a WeakReference, so a bound holder does not by itself keep the
     * adapter reachable.
     */
    abstract void bind(WeakReference<CatalogAdapter> catalogAdapter, Item item);

    /**
     * Each animator is started as soon as it is created, so the fade-out (1 to 0) and fade-in (0
     * to 1) both run over 700 ms on the same alpha property.
     */
    public void animateSlide(View itemView, boolean right) {
        ValueAnimator opcatylAnim1 = ObjectAnimator.ofFloat(itemView, "alpha", 1f, .0f);
        opcatylAnim1.setDuration(700);
        opcatylAnim1.start();
        ValueAnimator opcatylAnim = ObjectAnimator.ofFloat(itemView, "alpha", .0f, 1f);
        opcatylAnim.setDuration(700);
        opcatylAnim.start();

        AnimatorSet setPreScaleSet = new AnimatorSet();
        AnimatorSet setNextScaleSet = new AnimatorSet();
        AnimatorSet setScaleSet = new AnimatorSet();
        // For right, the view moves 200 px down and comes in from 200 px above over 200 ms;
        // otherwise it moves 200 px up and comes in from 200 px below over 350 ms.
        if (right) {

            ValueAnimator slideAnimiation = ObjectAnimator.ofFloat(itemView, "translationY", 0, 200).setDuration(200);
            slideAnimiation.start();
            ValueAnimator slideAnimiation1 = ObjectAnimator.ofFloat(itemView, "translationY", -200, 0).setDuration(200);
            slideAnimiation1.start();

            setPreScaleSet.play(opcatylAnim1).with(slideAnimiation);
            setNextScaleSet.play(opcatylAnim).with(slideAnimiation1);
            setScaleSet.play(slideAnimiation).before(slideAnimiation1);
        } else {

            ValueAnimator slideAnimiation = ObjectAnimator.ofFloat(itemView, "translationY", 0, -200).setDuration(350);
            slideAnimiation.start();
            ValueAnimator slideAnimiation1 = ObjectAnimator.ofFloat(itemView, "translationY", 200, 0).setDuration(350);
            slideAnimiation1.start();


            setPreScaleSet.play(opcatylAnim1).with(slideAnimiation);
            setNextScaleSet.play(opcatylAnim).with(slideAnimiation1);
            setScaleSet.play(slideAnimiation).before(slideAnimiation1);
        }


    }
}

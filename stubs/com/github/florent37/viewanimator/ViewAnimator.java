// Stand-in for florent37's ViewAnimator (not served): a view's alpha animation on Android's ObjectAnimator.
package com.github.florent37.viewanimator;

import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {
    private final View view;
    private float[] alphaValues;
    private long duration = 300;
    private ObjectAnimator animator;

    private ViewAnimator(View view) {
        this.view = view;
    }

    /**
     * This stub's animate returns the ViewAnimator itself, unlike the library, where animate
     * returns an AnimationBuilder that chains alpha and duration.
     */
    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator alpha(float... values) {
        alphaValues = values;
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator start() {
        animator = ObjectAnimator.ofFloat(view, View.ALPHA, alphaValues);
        animator.setDuration(duration);
        animator.start();
        return this;
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}

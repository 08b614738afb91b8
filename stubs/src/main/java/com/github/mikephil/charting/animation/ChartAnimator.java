// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/**
 * Holds how much of the data a chart shows while it animates; the listener redraws the chart.
 */
public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener listener;
    private ValueAnimator animator;
    private float phaseX = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Reveals the data from left to right over the given time. A new call restarts the reveal.
     */
    public void animateX(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        phaseX = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseX = (float) animation.getAnimatedValue();
            listener.onAnimationUpdate(animation);
        });
        animator.start();
    }

    public float getPhaseX() {
        return phaseX;
    }

    /**
     * No caller animates along y, so values are always drawn at their full height.
     */
    public float getPhaseY() {
        return 1f;
    }
}

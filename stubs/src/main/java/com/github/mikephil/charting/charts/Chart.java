// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * What any chart keeps apart from its data: content area, animation, marker, listeners and the
 * description and legend settings.
 */
public abstract class Chart extends View {

    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final ChartAnimator animator = new ChartAnimator(animation -> invalidate());
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected IMarker marker;
    protected OnChartValueSelectedListener selectionListener;
    protected OnChartGestureListener gestureListener;
    /**
     * Left, top, right and bottom margins of the content area in pixels, or null for defaults.
     */
    protected float[] customViewPortOffsets;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public void animateX(int durationMillis) {
        animator.animateX(durationMillis);
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /**
     * Fixes the margins around the content area, in pixels.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        customViewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }
}

// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Turns touches on a line chart into taps, drags and pinches: a tap highlights the nearest entry
 * and tells the selection listener, a drag pans and a pinch zooms. The gesture listener hears of
 * each.
 */
public class ChartTouchListener {

    /**
     * This stub has only four gestures, so it never reports the library enum's other values, such
     * as DOUBLE_TAP, LONG_PRESS and FLING.
     */
    public enum ChartGesture { NONE, DRAG, PINCH_ZOOM, SINGLE_TAP }

    private final LineChart chart;
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private MotionEvent currentEvent;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public ChartTouchListener(LineChart chart) {
        this.chart = chart;
        touchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(chart.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector);
                return true;
            }
        });
    }

    /**
     * Takes only the event, unlike the library, whose touch listener implements
     * View.OnTouchListener with onTouch(View, MotionEvent).
     */
    public boolean onTouch(MotionEvent event) {
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        currentEvent = event;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastGesture = ChartGesture.NONE;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                if (listener != null) {
                    listener.onChartGestureStart(event, lastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastGesture == ChartGesture.NONE && event.getPointerCount() == 1
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    lastGesture = ChartGesture.DRAG;
                    ViewParent parent = chart.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (lastGesture == ChartGesture.DRAG) {
                    pan(event, event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (lastGesture == ChartGesture.NONE) {
                    lastGesture = ChartGesture.SINGLE_TAP;
                    if (listener != null) {
                        listener.onChartSingleTapped(event);
                    }
                    chart.highlightValue(chart.getHighlightByTouchPoint(event.getX(), event.getY()), true);
                }
                if (listener != null) {
                    listener.onChartGestureEnd(event, lastGesture);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onChartGestureEnd(event, lastGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void pan(MotionEvent event, float dX, float dY) {
        Matrix matrix = new Matrix(chart.getViewPortHandler().getMatrixTouch());
        matrix.postTranslate(dX, dY);
        chart.getViewPortHandler().refresh(matrix, chart, true);
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartTranslate(event, dX, dY);
        }
    }

    private void zoom(ScaleGestureDetector detector) {
        lastGesture = ChartGesture.PINCH_ZOOM;
        float scaleX = detector.getScaleFactor();
        float scaleY = scaleX;
        if (!chart.isPinchZoomEnabled()) {
            scaleX = spreadRatio(detector.getCurrentSpanX(), detector.getPreviousSpanX());
            scaleY = spreadRatio(detector.getCurrentSpanY(), detector.getPreviousSpanY());
        }
        RectF content = chart.getViewPortHandler().getContentRect();
        Matrix matrix = new Matrix(chart.getViewPortHandler().getMatrixTouch());
        matrix.postScale(scaleX, scaleY, detector.getFocusX() - content.left, detector.getFocusY() - content.top);
        chart.getViewPortHandler().refresh(matrix, chart, true);
        OnChartGestureListener listener = chart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartScale(currentEvent, scaleX, scaleY);
        }
    }

    private static float spreadRatio(float current, float previous) {
        return previous > 0f && current > 0f ? current / previous : 1f;
    }
}

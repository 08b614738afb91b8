// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The area of a chart that shows data, and the pan and zoom applied inside it.
 */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();
    private final Matrix matrixTouch = new Matrix();
    private final float[] values = new float[9];

    /**
     * Places the content area inside a chart of the given size, leaving the given margins.
     */
    public void restrainViewPort(float chartWidth, float chartHeight,
                                 float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }

    /**
     * Pan and zoom, in pixels relative to the content area's top left corner.
     */
    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    /**
     * Takes over the given pan and zoom, kept to at least full size and within the data, and
     * redraws the chart if asked.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        matrixTouch.set(newMatrix);
        matrixTouch.getValues(values);
        float scaleX = Math.max(1f, values[Matrix.MSCALE_X]);
        float scaleY = Math.max(1f, values[Matrix.MSCALE_Y]);
        values[Matrix.MSCALE_X] = scaleX;
        values[Matrix.MSCALE_Y] = scaleY;
        values[Matrix.MTRANS_X] = Math.min(0f, Math.max(values[Matrix.MTRANS_X], -contentRect.width() * (scaleX - 1f)));
        values[Matrix.MTRANS_Y] = Math.min(0f, Math.max(values[Matrix.MTRANS_Y], -contentRect.height() * (scaleY - 1f)));
        matrixTouch.setValues(values);
        newMatrix.set(matrixTouch);
        if (invalidate) {
            chart.invalidate();
        }
        return newMatrix;
    }

    // The bounds checks allow one pixel for rounding.

    public boolean isInBoundsLeft(float x) {
        return contentRect.left <= x + 1f;
    }

    public boolean isInBoundsRight(float x) {
        return x <= contentRect.right + 1f;
    }

    public boolean isInBoundsY(float y) {
        return contentRect.top <= y + 1f && y <= contentRect.bottom + 1f;
    }
}

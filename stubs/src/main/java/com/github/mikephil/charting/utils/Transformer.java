// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Turns values into pixels of the chart and back: the value ranges fill the content area, then
 * the pan and zoom apply.
 */
public class Transformer {

    private final ViewPortHandler viewPortHandler;
    private final Matrix valueToContent = new Matrix();
    private final Matrix valueToPixel = new Matrix();
    private final Matrix pixelToValue = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /**
     * Fits x from xMin over xRange and y from yMin over yRange into the content area, y upwards.
     */
    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        RectF content = viewPortHandler.getContentRect();
        valueToContent.setTranslate(-xMin, -yMin);
        valueToContent.postScale(content.width() / xRange, -content.height() / yRange);
        valueToContent.postTranslate(0f, content.height());
    }

    /**
     * Replaces each x, y pair of values with its pixel position.
     */
    public void pointValuesToPixel(float[] points) {
        valueToPixel().mapPoints(points);
    }

    /**
     * Replaces each x, y pair of pixels with the values shown there.
     */
    public void pixelsToValue(float[] pixels) {
        valueToPixel().invert(pixelToValue);
        pixelToValue.mapPoints(pixels);
    }

    private Matrix valueToPixel() {
        RectF content = viewPortHandler.getContentRect();
        valueToPixel.set(valueToContent);
        valueToPixel.postConcat(viewPortHandler.getMatrixTouch());
        valueToPixel.postTranslate(content.left, content.top);
        return valueToPixel;
    }
}

// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.utils;

/**
 * A point or an offset in pixels.
 */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

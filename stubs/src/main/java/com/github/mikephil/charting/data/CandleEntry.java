// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.data;

/**
 * An entry spanning a low and a high value; it is plotted at their middle.
 */
public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(float x, float high, float low, Object data) {
        super(x, (high + low) / 2f, data);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}

// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.highlight;

/**
 * Marks the entry of one data set whose x is nearest to the given x.
 */
public class Highlight {

    private final float x;
    private final int dataSetIndex;

    /**
     * Line charts have no stacked values, so the stack index is not kept.
     */
    public Highlight(float x, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}

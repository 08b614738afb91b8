// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    /**
     * The axis data sets are drawn against; only the left one is used.
     */
    public enum AxisDependency { LEFT }

    private float spaceTop = 10f;

    /**
     * The labels are drawn beside the content area, the one position there is.
     */
    public void setPosition(YAxisLabelPosition position) {
    }

    /**
     * Room above the largest value, in percent of the value range.
     */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}

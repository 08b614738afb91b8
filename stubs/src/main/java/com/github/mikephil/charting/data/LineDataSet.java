// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Entries drawn as straight segments, with an optional circle on each entry. The entries must be
 * in ascending x.
 */
public class LineDataSet implements ILineDataSet {

    /**
     * Straight segments between entries, the one mode this stand-in draws.
     */
    public enum Mode { LINEAR }

    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private List<Integer> circleColors;
    private boolean highlightEnabled = true;
    private float highlightLineWidth = 0.5f;
    private boolean drawHorizontalHighlightIndicator = true;
    private int highLightColor = Color.rgb(255, 187, 115);

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Lines are always drawn straight, the only mode there is.
     */
    public void setMode(Mode mode) {
    }

    /**
     * This stand-in never fills the area under a line.
     */
    public void setDrawFilled(boolean filled) {
    }

    /**
     * This stand-in never writes values beside the entries.
     */
    public void setDrawValues(boolean enabled) {
    }

    /**
     * This stand-in draws circles solid, without a hole.
     */
    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    /**
     * One colour per entry, reused from the start when there are fewer colours than entries.
     */
    public void setCircleColors(List<Integer> colors) {
        this.circleColors = colors;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setHighlightLineWidth(float width) {
        this.highlightLineWidth = width;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        this.drawHorizontalHighlightIndicator = enabled;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * No caller hides a data set.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    /**
     * Every data set is drawn against the left axis.
     */
    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return YAxis.AxisDependency.LEFT;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getEntryIndex(float xValue) {
        int low = 0;
        int high = entries.size() - 1;
        if (high < 0) {
            return -1;
        }
        // Finds the first entry whose x is not below xValue, then takes its left neighbour when
        // that one is at least as near.
        while (low < high) {
            int middle = (low + high) >>> 1;
            if (entries.get(middle).getX() < xValue) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        if (low > 0 && xValue - entries.get(low - 1).getX() <= Math.abs(entries.get(low).getX() - xValue)) {
            return low - 1;
        }
        return low;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    @Override
    public int getCircleColor(int index) {
        if (circleColors == null || circleColors.isEmpty()) {
            return color;
        }
        return circleColors.get(index % circleColors.size());
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    @Override
    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlightIndicator;
    }
}

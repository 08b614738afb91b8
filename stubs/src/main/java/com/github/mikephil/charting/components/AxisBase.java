// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels and grid lines along one direction of a chart.
 */
public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter = new ValueFormatter();
    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;
    private DashPathEffect gridDashPathEffect;
    private int labelCount = 6;
    private float granularity;
    private boolean granularityEnabled;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    /**
     * Draws the grid lines as dashes of lineLength pixels with spaceLength pixels between them.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * The smallest step between two labels.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    /**
     * The granularity, or 0 while it is turned off.
     */
    public float getGranularity() {
        return granularityEnabled ? granularity : 0f;
    }
}

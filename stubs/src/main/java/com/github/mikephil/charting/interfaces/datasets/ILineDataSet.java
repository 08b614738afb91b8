// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

/**
 * How a data set is drawn as a line with circles. Widths and radii are in dp.
 */
public interface ILineDataSet extends IBarLineScatterCandleBubbleDataSet {

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    int getCircleColor(int index);

    int getHighLightColor();

    float getHighlightLineWidth();

    boolean isHorizontalHighlightIndicatorEnabled();
}

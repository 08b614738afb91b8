// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * A data set of entries in ascending x.
 */
public interface IBarLineScatterCandleBubbleDataSet {

    String getLabel();

    boolean isVisible();

    boolean isHighlightEnabled();

    YAxis.AxisDependency getAxisDependency();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /**
     * The index of the entry whose x is nearest to the given x, or -1 when there are no entries.
     */
    int getEntryIndex(float xValue);
}

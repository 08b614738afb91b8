// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

/**
 * The data sets of one line chart. The list is kept as given, not copied; the ranges of its
 * entries are taken when it is made and on notifyDataChanged().
 */
public class LineData {

    private final List<ILineDataSet> dataSets;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    public LineData(ILineDataSet... dataSets) {
        this(Arrays.asList(dataSets));
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet dataSet : dataSets) {
            count += dataSet.getEntryCount();
        }
        return count;
    }

    /**
     * Takes the ranges of the entries anew, after the data sets have changed.
     */
    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet dataSet : dataSets) {
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                Entry entry = dataSet.getEntryForIndex(i);
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
    }

    public float getXMin() {
        return xMin;
    }

    /**
     * The largest x of all entries, or -Float.MAX_VALUE when there are none.
     */
    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    /**
     * The entry of the highlighted data set whose x is nearest to the highlight's x, or null when
     * that data set is missing or empty.
     */
    public Entry getEntryForHighlight(Highlight highlight) {
        int index = highlight.getDataSetIndex();
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        ILineDataSet dataSet = dataSets.get(index);
        int entryIndex = dataSet.getEntryIndex(highlight.getX());
        return entryIndex < 0 ? null : dataSet.getEntryForIndex(entryIndex);
    }
}

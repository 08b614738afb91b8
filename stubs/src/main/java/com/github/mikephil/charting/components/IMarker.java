// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Drawn by the chart at its highlighted entry.
 */
public interface IMarker {

    /**
     * Where the marker's top left corner goes, relative to the entry's pixel position.
     */
    MPPointF getOffset();

    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}

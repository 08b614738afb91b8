// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    /**
     * The labels are drawn below the data, the one position there is.
     */
    public void setPosition(XAxisPosition position) {
    }
}

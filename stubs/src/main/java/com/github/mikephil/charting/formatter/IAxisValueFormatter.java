// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.formatter;

public interface IAxisValueFormatter {

    String getFormattedValue(float value);
}

// Stand-in for MPAndroidChart (not available here): only the members this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Writes axis values as text; subclasses choose their own format.
 */
public class ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("0.##");

    public String getFormattedValue(float value) {
        return format.format(value);
    }
}

/*
 * Formats chart values and axis labels as decimals, first rounding by unit through MathUtils and
 * then printing without trailing zeros.
 */
package com.landetix.mpd.utils.data;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class CustomFormatterUtils extends ValueFormatter implements IValueFormatter, IAxisValueFormatter {

    private final DecimalFormat mFormat;
    private String yUnit;

    /**
     * With a unit, up to three fraction digits can print, but only "g" rounds to three: 1.23456
     * shows as "1.235" for "g" and "1.23" for any other unit.
     */
    public CustomFormatterUtils(String yUnit) {
        mFormat = new DecimalFormat("###.###");
        this.yUnit = yUnit;
    }

    /**
     * yUnit stays null here, which roundByUnit treats as two decimal places, matching this
     * pattern.
     */
    public CustomFormatterUtils() {
        mFormat = new DecimalFormat("###.##");
    }

    @Override
    public String getFormattedValue(float value) {
        super.getFormattedValue(value);
        // 2 decimal places if not G Acceleration; otherwise 3 decimal places
        value = MathUtils.roundByUnit(value, yUnit);
        return mFormat.format(value);
    }
}

/*
 * Formats chart values as dates or times, reading each value as hours elapsed after a base instant
 * given in epoch milliseconds. Day mode shows hours and minutes; otherwise the calendar date.
 */
package com.landetix.mpd.utils.data;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateCustomFormatterUtils extends ValueFormatter implements IValueFormatter, IAxisValueFormatter {

    private SimpleDateFormat sdf;
    private long minTimeLong = 0;

    public DateCustomFormatterUtils(boolean isDay) {
        // SimpleDateFormat uses the default locale and time zone, so the same value can print
        // differently on devices set differently.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (isDay) {
            sdf = new SimpleDateFormat("HH:mm");
        }
    }

    public DateCustomFormatterUtils(boolean isDay, long minTimeLong) {
        this(isDay);
        this.minTimeLong = minTimeLong;
    }

    @Override
    public String getFormattedValue(float value) {
        super.getFormattedValue(value);
        // hours to milliseconds, offset from the minimum time
        float f = 60 * 60 * 1000f;
        // Hours become milliseconds in float arithmetic and the cast truncates; 1.5 hours gives
        // 5,400,000 ms added to minTimeLong, and with the default base of 0 the time counts from
        // the epoch.
        value = value * f;
        long l = (long) value;
        l = minTimeLong + l;
        Date date = new Date(l);
        return sdf.format(date);
    }
}

/*
 * Filter option for a measurement location; it only forwards constructor arguments to BaseFilter.
 */
package com.landetix.mpd.entity.filter;

public class MeasureLocation extends BaseFilter {

    public MeasureLocation() {
    }

    public MeasureLocation(String name) {
        super(name);
    }

    public MeasureLocation(boolean checked, String name) {
        super(checked, name);
    }
}

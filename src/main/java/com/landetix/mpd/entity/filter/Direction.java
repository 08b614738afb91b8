/*
 * Filter option for a measurement direction, adding nothing beyond BaseFilter's constructors.
 */
package com.landetix.mpd.entity.filter;

public class Direction extends BaseFilter {

    public Direction() {
    }

    public Direction(String name) {
        super(name);
    }

    public Direction(boolean checked, String name) {
        super(checked, name);
    }
}

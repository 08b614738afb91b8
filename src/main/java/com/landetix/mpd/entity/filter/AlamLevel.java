/*
 * Filter option for an alarm level; constructors only forward checked and name to BaseFilter.
 */
package com.landetix.mpd.entity.filter;

public class AlamLevel extends BaseFilter{
    public AlamLevel() {
    }

    public AlamLevel(String name) {
        super(name);
    }

    public AlamLevel(boolean checked, String name) {
        super(checked, name);
    }
}

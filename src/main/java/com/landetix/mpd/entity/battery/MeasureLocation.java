/*
 * A TreeNode with no fields of its own, passing alias and name to the parent; SensorBattery uses
 * it as its measure location.
 */
package com.landetix.mpd.entity.battery;

public class MeasureLocation extends TreeNode{
    public MeasureLocation(String alias, String name) {
        super(alias, name);
    }

    public MeasureLocation() {
    }
}

/*
 * A TreeNode with an added region string, which SensorBattery uses as its machine set; alias and
 * name are kept in TreeNode.
 */
package com.landetix.mpd.entity.battery;

public class MachineSet extends TreeNode{

    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public MachineSet(String alias, String name, String region) {
        super(alias, name);
        this.region = region;
    }

    /**
     * Only region is set; alias and name stay as TreeNode's no-arg constructor leaves them.
     */
    public MachineSet(String region) {
        this.region = region;
    }

    public MachineSet(String alias, String name) {
        super(alias, name);
    }

    public MachineSet() {
    }
}

package com.landetix.mpd.entity.battery;

/**
 * Alias and name of the machine set or measure location a sensor battery belongs to.
 */
public class TreeNode {
    private String alias;
    private String name;

    public TreeNode() {
    }

    public TreeNode(String alias, String name) {
        this.alias = alias;
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }
}

/*
 * Six tree node levels, declared from Site down to Alarm.
 */
package com.landetix.mpd.entity.tree;

/**
 * 树形节点的等级
 */
public enum TreeNodeLevel {
    Site, Region, MachineSet, MeasureLocation, MeasureDirection, Alarm
}

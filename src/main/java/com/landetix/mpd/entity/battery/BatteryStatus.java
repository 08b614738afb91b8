/*
 * Holds the battery state of one measuring point: last communication time as a string, the charge
 * value and an AlarmSeverity for the charge level. SensorBattery keeps one of these as its status.
 */
package com.landetix.mpd.entity.battery;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

/**
 * 测点电池状态信息类
 */
public class BatteryStatus {
    private String latestComm;      // 最后工作时间
    /**
     * Boxed Integer, so an unknown charge can be null rather than 0; unboxing it into an int
     * without a check throws.
     */
    private Integer battery;        // 电池电量
    private AlarmSeverity batteryLevel; // 电池电量状态

    public String getLatestComm() {
        return latestComm;
    }

    public void setLatestComm(String latestComm) {
        this.latestComm = latestComm;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public AlarmSeverity getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(AlarmSeverity batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public BatteryStatus(String latestComm, Integer battery, AlarmSeverity batteryLevel) {
        this.latestComm = latestComm;
        this.battery = battery;
        this.batteryLevel = batteryLevel;
    }

    /**
     * Leaves every field null.
     */
    public BatteryStatus() {
    }
}

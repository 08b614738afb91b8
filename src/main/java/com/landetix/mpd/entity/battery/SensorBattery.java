/*
 * Ties one sensor serial number to its BatteryStatus and to the MachineSet and MeasureLocation it
 * belongs to. It is a plain bean; the nested objects are stored by reference, so changes made to
 * them show through this object.
 */
package com.landetix.mpd.entity.battery;

/**
 * 传感器电池信息
 */
public class SensorBattery {
    private String sn;                  // sn号
    private BatteryStatus status;       // 电池状态
    private MachineSet machineSet;     // 设备位置树
    private MeasureLocation measureLocation; // 测点位置树

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public BatteryStatus getStatus() {
        return status;
    }

    public void setStatus(BatteryStatus status) {
        this.status = status;
    }

    public MachineSet getMachineSet() {
        return machineSet;
    }

    public void setMachineSet(MachineSet machineSet) {
        this.machineSet = machineSet;
    }

    public MeasureLocation getMeasureLocation() {
        return measureLocation;
    }

    public void setMeasureLocation(MeasureLocation measureLocation) {
        this.measureLocation = measureLocation;
    }

    /**
     * No null checks: any part may be null, so readers of status or the location nodes must check
     * before use.
     */
    public SensorBattery(String sn, BatteryStatus status, MachineSet machineSet, MeasureLocation measureLocation) {
        this.sn = sn;
        this.status = status;
        this.machineSet = machineSet;
        this.measureLocation = measureLocation;
    }

    /**
     * Leaves every field null.
     */
    public SensorBattery() {
    }
}
